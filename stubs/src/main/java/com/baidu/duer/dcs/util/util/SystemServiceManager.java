// Stand-in for the vendor voice SDK: the application's context, taken from the running ActivityThread.
package com.baidu.duer.dcs.util.util;

import android.content.Context;

public final class SystemServiceManager {
    private SystemServiceManager() {
    }

    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
