/*
 * Holds one process-wide Context: AppInitializer, or any caller, stores it through attachContext,
 * and getContext falls back to reflection into android.app.ActivityThread when nothing has been
 * stored. The fallback first obtains the ActivityThread object, which is cached in a volatile
 * field and is only looked up on the main thread. It then asks that object for its Application,
 * reading the mInitialApplication field if getApplication returns null. Every failure in the
 * fallback reaches the caller as an IllegalStateException.
 */
package com.baidu.duer.common.global;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Global application context.
 */
public final class AppScope {
    private final static String TAG = "AppScope";
    private static volatile Object sActivityThread;
    private static Context context;

    private AppScope() {
    }

    /**
     * Overwrites any earlier value; storing null makes the next getContext resolve the Application
     * through reflection again.
     */
    public static void attachContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        if (context != null) {
            return context;
        }
        // The reflected Application is cached here, so the reflection runs at most until the first
        // successful lookup.
        context = reflectActivityThread();
        return context;
    }

    private static Context reflectActivityThread() {
        // The IllegalStateException thrown for a null app is itself caught below and wrapped, so
        // callers see the outer message with the inner one as its cause.
        try {
            final Object app = reflectAttachApplication();
            Log.d(TAG, "reflectActivityThread: app=" + app);
            if (app == null) {
                throw new IllegalStateException(
                        "Can not get Application context, pls make sure that you didn't call this method " +
                                "before or inner Application#attachBaseContext(Context)");
            }
            return (Application) app;
        } catch (Throwable e) {
            throw new IllegalStateException("Can not access Application context by magic code, boom!", e);
        }
    }

    private static Object reflectAttachApplication() throws Exception {
        final Object thread = getActivityThread();
        final Class<?> at = Class.forName("android.app.ActivityThread");
        Method getApplicationMethod = at.getMethod("getApplication");
        // getThread comes from getActivityThread, so this path throws when called off the main
        // thread before the thread object has been cached.
        getApplicationMethod.setAccessible(true);
        Object app = getApplicationMethod.invoke(thread);
        if (app == null) {
            final Field mInitialApplication = at.getField("mInitialApplication");
            mInitialApplication.setAccessible(true);
            app = mInitialApplication.get(thread);
        }
        return app;
    }

    public static Object getActivityThread() {
        if (sActivityThread != null) {
            return sActivityThread;
        }
        // Double-checked locking: the volatile field lets the unsynchronized fast path above see a
        // value published inside this block.
        synchronized (AppScope.class) {
            if (sActivityThread != null) {
                return sActivityThread;
            }
            // The lookup only runs on the main looper's thread; from any other thread with nothing
            // cached, control falls through to the exception below.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                sActivityThread = getActivityThreadFromUIThread();
                if (sActivityThread != null) {
                    return sActivityThread;
                }
            }
        }
        throw new IllegalStateException("Unable to obtain ActivityThread.");
    }

    /**
     * Reflection errors are logged and swallowed, so callers get null rather than an exception.
     */
    private static Object getActivityThreadFromUIThread() {
        Object activityThread = null;
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Method m = at.getMethod("currentActivityThread");
            m.setAccessible(true);
            activityThread = m.invoke(null);
        } catch (Exception e) {
            Log.w(TAG,
                    "Failed to get ActivityThread from ActivityThread#currentActivityThread. In some "
                            + "case, this method return null in worker thread.",
                    e);
        }
        return activityThread;
    }
}
