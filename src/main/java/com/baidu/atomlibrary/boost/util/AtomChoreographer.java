package com.baidu.atomlibrary.boost.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Frame callbacks of the engine on the main thread's Choreographer, by kind. A posted callback runs
 * once, at the next frame.
 */
public class AtomChoreographer {

    public enum CallbackType {
        DISPATCH_UI
    }

    private static AtomChoreographer sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void initialize() {
        if (sInstance == null) {
            sInstance = new AtomChoreographer();
        }
    }

    public static AtomChoreographer getInstance() {
        initialize();
        return sInstance;
    }

    public void postFrameCallback(CallbackType type, final Choreographer.FrameCallback callback) {
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().postFrameCallback(callback);
            }
        });
    }

    public void removeFrameCallback(CallbackType type, final Choreographer.FrameCallback callback) {
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().removeFrameCallback(callback);
            }
        });
    }
}
