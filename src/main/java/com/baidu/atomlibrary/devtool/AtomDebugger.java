package com.baidu.atomlibrary.devtool;

import android.content.Context;

import com.baidu.atomlibrary.devtools.debug.DebugServerProxy;

/**
 * The engine's debug switch. While it is on, the engine logs its debug lines, loads the framework
 * asset (or /sdcard/framework.js when present) and gives a debug proxy a fresh engine per page.
 * The host also hands in the maker of the debugger's websocket clients and creates the proxies.
 */
public class AtomDebugger {
    private static volatile boolean sEnable = false;
    private static volatile IWebSocketClientCreator sInspectorWSClientCreator;

    public static boolean isEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    /**
     * null takes the creator away: proxies created later cannot connect.
     */
    public static void setInspectorWSClientCreator(IWebSocketClientCreator creator) {
        sInspectorWSClientCreator = creator;
    }

    public static IWebSocketClientCreator getInspectorWSClientCreator() {
        return sInspectorWSClientCreator;
    }

    /**
     * Starts connecting to the debug server at debugServerUrl (e.g. ws://host:port); the proxy is
     * connecting until its main socket opens. Pages rendered with it run their JS in the debugger.
     */
    public static IDebugProxy createDebugProxy(Context context, String debugServerUrl) {
        return new DebugServerProxy(context, debugServerUrl);
    }
}
