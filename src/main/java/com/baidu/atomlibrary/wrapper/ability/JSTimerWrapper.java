package com.baidu.atomlibrary.wrapper.ability;

import com.baidu.atomlibrary.boost.bridge.JsRuntimeManager;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.wrapper.Wrapper;

/**
 * js setTimeout，setInterval支持
 *
 */

public class JSTimerWrapper extends Wrapper {

    /**
     * All timer scheduling and cancelling is delegated to this manager.
     */
    JsRuntimeManager jsRuntimeManager;

    public JSTimerWrapper(JsRuntimeManager jsRuntimeManager) {
        this.jsRuntimeManager = jsRuntimeManager;
    }


    /**
     * 延迟执行
     *
     * @param interval 时间
     * @param timerId  id
     */
    public void setTimeout(int interval, int timerId) {
        // TimerHandler pairs the JS timer id with this wrapper's runtime, so the callback fires
        // for that id.
        jsRuntimeManager.setTimeout(interval, new Executor.TimerHandler(timerId, getRuntime()));
    }

    /**
     * 定时执行
     *
     * @param interval 时间
     * @param timerId  id
     */
    public void setInterval(int interval, int timerId) {
        jsRuntimeManager.setInterval(interval, new Executor.TimerHandler(timerId, getRuntime()));
    }

    /**
     * 清除延迟执行
     *
     * @param timerId id
     */
    public void clearTimeout(int timerId) {
        // Cancels by the same timerId passed to setTimeout.
        jsRuntimeManager.clearTimeout(timerId);
    }

    /**
     * 清除定时执行
     *
     * @param timerId id
     */
    public void clearInterval(int timerId) {
        jsRuntimeManager.clearInterval(timerId);
    }
}
