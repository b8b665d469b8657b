/*
 * Carries page lifecycle events and page-state reports between the host and the Atom runtime. The
 * host calls onPause and onResume to push lifecycle events into the runtime under this wrapper's
 * id. getSSRPageEndTime triggers an event that carries the current time as JSON. The Atom-callable
 * methods pass screen-off, push-stack and timing reports to the PageStateCallback. After onDestroy
 * the callback is null, and these methods then do nothing.
 */
package com.baidu.duer.swan.wrapper;

import android.util.Log;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.wrapper.Wrapper;
import com.baidu.duer.common.util.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class PageStateWrapper extends Wrapper {
    private static String TAG = "PageStateWrapper";

    private PageStateCallback mPageStateCallback;

    private static final String CHILD_SUB_LAUNCHPAD_ACTIVITY = "com.baidu.duer.child.activity.ChildSubLaunchpadActivity";

    /**
     * Event name used by getSSRPageEndTime when it calls triggerEvent; it is public so other code
     * can match the same name.
     */
    public static final String GET_SSR_PAGE_END_TIME = "getSSRPageEndTime";

    public PageStateWrapper(PageStateCallback callback) {
        mPageStateCallback = callback;
        Log.v(TAG, "PageStateWrapper()");
    }

    public void onPause() {
        Log.v(TAG, "onEvent eventName：onPause");
        // When no runtime is attached, the event is dropped with a warning rather than kept for
        // later.
        if (getRuntime() != null) {
            getRuntime().onEvent(getId(), "onPause", null);
        } else {
            Logs.w(TAG, "onPause: runtime is NULL");
        }
    }

    public void onResume() {
        Log.v(TAG, "onEvent eventName：onResume");
        if (getRuntime() != null) {
            // Same null-runtime rule as onPause: without a runtime the resume event is only
            // logged.
            getRuntime().onEvent(getId(), "onResume", null);
        } else {
            Logs.w(TAG, "onResume: runtime is NULL");
        }
    }

    /**
     * 将是否允许息屏的设置转交给 PageStateCallback。
     *
     * @param enable 是否允许息屏
     */
    @AtomMethod("enableScreenOff")
    public void enableScreenOff(boolean enable) {
        Log.v(TAG, "enableScreenOff, enable:" + enable);
        if (mPageStateCallback != null) {
            mPageStateCallback.onScreenOffEnableChanged(enable);
        }
    }

    @AtomMethod("setUserSceneState")
    public void setUserSceneState(String scene,String type){
    }


    @AtomMethod("setPushStack")
    public void setPushStack(boolean pushStack) {
        Log.v(TAG, "setPushStack");
        if (mPageStateCallback != null) {
            mPageStateCallback.setPushStack(pushStack);
        }
    }

    /**
     * Sends a JSON string with a single "time" key holding System.currentTimeMillis(); a
     * JSONException on put is printed and the event is still triggered with whatever the object
     * holds.
     */
    public void getSSRPageEndTime() {
        JSONObject object = new JSONObject();
        try {
            object.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        triggerEvent(GET_SSR_PAGE_END_TIME, object.toString());
    }

    @AtomMethod("setFullScreenImagesLoadedInfo")
    public void setFullScreenImagesLoadedInfo(long time) {
        if (mPageStateCallback != null) {
            mPageStateCallback.setFullScreenImagesLoadedInfo(time);
        }
    }

    @AtomMethod("setScreenInteractivityTime")
    public void setScreenInteractivityTime() {
        if (mPageStateCallback != null) {
            mPageStateCallback.setScreenInteractivityTime();
        }
    }


    /**
     * super.onDestroy runs first, then the callback is dropped so the host object is no longer
     * referenced from here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPageStateCallback != null) {
            mPageStateCallback = null;
        }
    }

    public interface PageStateCallback {
        void onScreenOffEnableChanged(boolean enable);

        void setPushStack(boolean pushStack);

        void setFullScreenImagesLoadedInfo(long time);

        void setScreenInteractivityTime();
    }
}
