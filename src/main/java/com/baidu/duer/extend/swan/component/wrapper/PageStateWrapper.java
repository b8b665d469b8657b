/*
 * Bridges page state between the host and script code. onPause and onResume are sent to the
 * runtime as events under this wrapper's id. Script calls can start a shell input command or
 * report whether screen-off is allowed. That flag goes to a callback, which
 * removeScreenOffCallback detaches.
 */
package com.baidu.duer.extend.swan.component.wrapper;

import android.util.Log;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.io.IOException;

public class PageStateWrapper extends Wrapper {

    private static String TAG = "PageStateWrapper";

    private ScreenOffCallback mScreenOffCallback;

    public interface ScreenOffCallback {
        /**
         * 通知锁屏开关的状态
         * @param enable
         */
        public void onScreenOffEnableChanged(boolean enable);
    }

    public PageStateWrapper(ScreenOffCallback callback) {
        super();
        this.mScreenOffCallback = callback;
        Log.v(TAG, "PageStateWrapper()");
    }

    public void onPause() {
        String eventName = "onPause";
        // Before a runtime is attached, the event is dropped.
        if (getRuntime() != null) {
            Log.v(TAG, "onEvent eventName：" + eventName);
            getRuntime().onEvent(getId(), eventName, null);
        }
    }

    public void onResume() {
        String eventName = "onResume";
        if (getRuntime() != null) {
            Log.v(TAG, "onEvent eventName：" + eventName);
            getRuntime().onEvent(getId(), eventName, null);
        }
    }

    @AtomMethod("backToHome")
    public void backToHome() {
        Log.v(TAG, "backToHome");
        // Starts a separate process for the shell command and does not wait for it. Only a failure
        // to start the process is caught and logged.
        Runtime runTime = Runtime.getRuntime();
        try {
            runTime.exec("input keyevent 3");
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
    }

    @AtomMethod("enableScreenOff")
    public void enableScreenOff(boolean enable) {
        Log.v(TAG, "enableScreenOff, enable:" + enable);
        // After removeScreenOffCallback, script calls are logged and otherwise ignored.
        if (mScreenOffCallback != null) {
            mScreenOffCallback.onScreenOffEnableChanged(enable);
        }
    }

    public void removeScreenOffCallback() {
        mScreenOffCallback = null;
    }
}
