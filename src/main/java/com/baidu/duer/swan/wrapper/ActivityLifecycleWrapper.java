/*
 * Forwards Activity lifecycle changes to the script side as events. The constructor registers one
 * ActivityLifecycleCallbacks on the Application, so callbacks arrive for every activity in the
 * process, not only the one hosting this wrapper. Each callback calls sendEvent, which triggers an
 * event named after the stage with the activity's class name under the key "name". onDestroy
 * unregisters the callbacks, so events keep coming until the wrapper is destroyed.
 */
package com.baidu.duer.swan.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.atomlibrary.wrapper.Wrapper;

/**
 * Activity 生命周期事件监听 Wrapper
 */
public class ActivityLifecycleWrapper extends Wrapper {

    /**
     * These are the event types passed as the first argument of triggerEvent, one for each of the
     * seven lifecycle callbacks.
     */
    private static final String LIFECYCLE_TYPE_CREATED = "activityCreated";
    private static final String LIFECYCLE_TYPE_STARTED = "activityStarted";
    private static final String LIFECYCLE_TYPE_RESUMED = "activityResumed";
    private static final String LIFECYCLE_TYPE_PAUSED = "activityPaused";
    private static final String LIFECYCLE_TYPE_STOPPED = "activityStopped";
    private static final String LIFECYCLE_TYPE_SAVE_INSTANCE_STATE = "activitySaveInstanceState";
    private static final String LIFECYCLE_TYPE_DESTROYED = "activityDestroyed";
    private static final String LIFECYCLE_EVENT_KEY_NAME = "name";

    private Application mApplication = null;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks = null;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ActivityLifecycleWrapper(Context context) {
        // The Application is the object that registerActivityLifecycleCallbacks belongs to, so the
        // context is cast to it here.
        mApplication = (Application) context.getApplicationContext();
        registerCallbacks();
    }

    /**
     * 注册页面生命周期监听
     */
    private void registerCallbacks() {
        // The null check stops a second call from registering a duplicate listener.
        if (mLifecycleCallbacks == null) {
            mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    sendEvent(LIFECYCLE_TYPE_CREATED, activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    sendEvent(LIFECYCLE_TYPE_STARTED, activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    sendEvent(LIFECYCLE_TYPE_RESUMED, activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    sendEvent(LIFECYCLE_TYPE_PAUSED, activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    sendEvent(LIFECYCLE_TYPE_STOPPED, activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    sendEvent(LIFECYCLE_TYPE_SAVE_INSTANCE_STATE, activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    sendEvent(LIFECYCLE_TYPE_DESTROYED, activity);
                }
            };
            mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }

    }

    private void unregisterCallbacks() {
        if (mLifecycleCallbacks != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            // Cleared so that a repeated onDestroy skips unregistering and a later
            // registerCallbacks could register again.
            mLifecycleCallbacks = null;
        }
    }

    /**
     * For example, resuming an activity of class a.b.MainActivity triggers "activityResumed" with
     * name set to "a.b.MainActivity".
     */
    private void sendEvent(String type, Activity activity) {
        // 增加一个Activity类名作为标识
        triggerEvent(type, LIFECYCLE_EVENT_KEY_NAME, activity.getClass().getName());
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no lifecycle callback can reach sendEvent once the base
        // teardown starts.
        unregisterCallbacks();
        super.onDestroy();
    }

}
