/*
 * Provides a HandlerThread that starts itself and builds its Handler in the constructor, so
 * getHandler is usable as soon as construction returns. The static secure methods wrap runnables
 * and Handler callbacks so that a throwable is logged with its message and then rethrown
 * unchanged; JsRuntimeManager passes its posted tasks and its callback through them. quit drops
 * every pending message before stopping the looper.
 */
package com.baidu.atomlibrary.boost.bridge;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.baidu.atomlibrary.util.LogUtils;

public class JsThread extends HandlerThread {
    private static final String SYSTEM_ACTION_PREFIX = "android.view.";
    private static String TAG = JsThread.class.getSimpleName();
    private Handler mHandler;

    /**
     * Returns the same object for null, already wrapped runnables and classes whose canonical name
     * starts with android.view.; anonymous and local classes have no canonical name and are always
     * wrapped.
     */
    public static Runnable secure(Runnable runnable) {
        if (runnable == null || runnable instanceof SafeRunnable) {
            return runnable;
        }
        String className = runnable.getClass().getCanonicalName();
        if (className != null
               && className.startsWith(SYSTEM_ACTION_PREFIX)) {
            return runnable;
        }
        return new SafeRunnable(runnable);
    }

    public static Handler.Callback secure(Handler.Callback callback) {
        if (callback == null || callback instanceof SafeCallback) {
            return callback;
        }
        return new SafeCallback(callback);
    }

    public JsThread(String name) {
        super(name);
        start();
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // bound to this thread.
        mHandler = new Handler(getLooper());
    }

    public JsThread(String name, Handler.Callback callback) {
        super(name);
        start();
        mHandler = new Handler(getLooper(), secure(callback));
    }

    public JsThread(String name, int priority, Handler.Callback callback) {
        super(name, priority);
        start();
        mHandler = new Handler(getLooper(), secure(callback));
    }

    public JsThread(String name, int priority) {
        super(name, priority);
        start();
        mHandler = new Handler(getLooper());
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean isThreadAlive() {
        return mHandler != null && getLooper() != null && isAlive();
    }

    /**
     * Clears pending runnables and messages, then nulls the handler so isThreadAlive turns false,
     * before stopping the looper.
     */
    @Override
    public boolean quit() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            Log.i(TAG, "remove all jsThread runnable");
        }
        mHandler = null;
        return super.quit();
    }

    static class SafeCallback implements Handler.Callback {
        static final String TAG = "SafeCallback";
        final Handler.Callback mCallback;

        SafeCallback(Handler.Callback callback) {
            mCallback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                // A null wrapped callback reports the message as unhandled.
                return mCallback != null && mCallback.handleMessage(msg);
            } catch (Throwable e) {
                LogUtils.e(TAG, "SafeCallback enQueueMessage throw expection:" + e.getMessage());
                throw e;
            }
        }
    }

    static class SafeRunnable implements Runnable {
        static final String TAG = "SafeRunnable";
        final Runnable mTask;

        SafeRunnable(Runnable task) {
            mTask = task;
        }

        @Override
        public void run() {
            try {
                if (mTask != null) {
                    mTask.run();
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, "SafeRunnable run throw expection:" + e.getMessage());
                throw e;
            }
        }
    }
}
