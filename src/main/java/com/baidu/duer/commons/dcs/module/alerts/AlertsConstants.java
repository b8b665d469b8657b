/*
 * Identifiers for the alerts namespace. They cover the directive names the device receives,
 * SetAlert and DeleteAlert, and the event names it sends back for results, ringing state, focus
 * changes and context state. AlertsDeviceModule matches incoming names against Directives and
 * builds event headers from Events.
 */
package com.baidu.duer.commons.dcs.module.alerts;

public final class AlertsConstants {

    /**
     * Used in every alerts directive, event and context header.
     */
    public static final String NAMESPACE = "ai.dueros.device_interface.alerts";

    public static final String NAME = "AlertsInterface";

    /**
     * Compared against the incoming directive name in both AlertDirectiveHandler and
     * AlertsDeviceModule.
     */
    public static final class Directives {
        /**
         * AlertsInterface模块，SetAlert指令
         */
        public static final String SET_ALERT = "SetAlert";
        /**
         * AlertsInterface模块，DeleteAlert指令
         */
        public static final String DELETE_ALERT = "DeleteAlert";
    }

    /**
     * ALERTS_STATE names the client context header rather than a sent event; each of the other
     * eight is passed to sendAlertsRequest as an event name.
     */
    public static final class Events {
        /**
         * AlertsInterface模块，AlertStarted事件
         */
        public static final String ALERT_STARTED = "AlertStarted";
        /**
         * AlertsInterface模块，AlertStopped事件
         */
        public static final String ALERT_STOPPED = "AlertStopped";
        /**
         * AlertsInterface模块，SetAlertSucceeded事件
         */
        public static final String SET_ALERT_SUCCEEDED = "SetAlertSucceeded";
        /**
         * AlertsInterface模块，SetAlertFailed事件
         */
        public static final String SET_ALERT_FAILED = "SetAlertFailed";
        /**
         * AlertsInterface模块，DeleteAlertSucceeded事件
         */
        public static final String DELETE_ALERT_SUCCEEDED = "DeleteAlertSucceeded";
        /**
         * AlertsInterface模块，DeleteAlertFailed事件
         */
        public static final String DELETE_ALERT_FAILED = "DeleteAlertFailed";
        /**
         * AlertsInterface模块，AlertsState事件
         */
        public static final String ALERTS_STATE = "AlertsState";
        /**
         * AlertsInterface模块，AlertEnteredForeground事件
         */
        public static final String ALERT_ENTERED_FOREGROUND = "AlertEnteredForeground";
        /**
         * AlertsInterface模块，AlertEnteredBackground事件
         */
        public static final String ALERT_ENTERED_BACKGROUND = "AlertEnteredBackground";
    }

}
