package com.baidu.duer.commons.dcs.module.bot;

/**
 * 技能调用Demo常量
 */

public final class BotAppConstants {
    /**
     * Namespace
     */
    public static final String NAMESPACE = "ai.dueros.device_interface.bot_app_sdk";
    /**
     * CLIENT_CONTEXT_NAME
     */
    public static final String CLIENT_CONTEXT_NAME = "BotAppState";
    /**
     * NAME
     */
    public static final String NAME = "Open";
}
