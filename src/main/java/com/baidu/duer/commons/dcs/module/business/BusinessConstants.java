package com.baidu.duer.commons.dcs.module.business;

/**
 * 处理业务
 */
public final class BusinessConstants {
    /**
     * NAMESPACE
     */
    public static final String NAMESPACE = "ai.dueros.device_interface.extensions.business";

    /**
     * EVENTS
     */
    public static final class Events {
        /** TV Bind Status Sync Succeeded */
        public static final String TV_BIND_STATUS_SYNC_SUCCEEDED = "TvBindStatusSyncSucceeded";

        /** TV Bind Status Sync Failed */
        public static final String TV_BIND_STATUS_SYNC_FAILED = "TvBindStatusSyncFailed";
    }

    /**
     * Directives
     */
    public static final class Directives {
        /** TV Bind Status Sync */
        public static final String TV_BIND_STATUS_SYNC = "TvBindStatusSync";
    }
}
