/*
 * Bridges three Atom-callable methods to a LaunchpadCallback supplied by the host. The wrapper
 * holds no state beyond that callback and does not check the order of calls.
 */
package com.baidu.duer.swan.wrapper;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.wrapper.Wrapper;
import com.baidu.duer.common.util.Logs;

/**
 * 供页面控制 launchpad 的组件，attach、setVisible、close 均转交给 LaunchpadCallback 处理。
 */
public class LaunchpadWrapper extends Wrapper {
    private static final String TAG = "LaunchpadWrapper";
    /**
     * Set once by the constructor and never checked afterwards, so it must be non-null; every
     * exposed method calls it directly.
     */
    private LaunchpadCallback mLaunchpadCallback;

    public LaunchpadWrapper(LaunchpadCallback callback){
        mLaunchpadCallback = callback;
    }

    @AtomMethod("attach")
    public void attach(boolean attach){
        Logs.d(TAG,"attach: " + attach);
        // The boolean passes through unchanged: true asks the host to attach the launchpad, false
        // to detach it.
        mLaunchpadCallback.attachLaunchpadToActivity(attach);
    }

    @AtomMethod("setVisible")
    public void setVisible(boolean visible){
        Logs.d(TAG,"setVisible: " + visible);
        mLaunchpadCallback.setLaunchpadVisible(visible);
    }

    @AtomMethod("close")
    public void close(){
        Logs.d(TAG,"close: ");
        mLaunchpadCallback.closeLaunchpad();
    }

    /**
     * launchpad 回调
     */
    public interface LaunchpadCallback{
        /**
         * 将 launchpad 添加到 Activity 中或从中移除
         * @param enable 开/关
         */
        void attachLaunchpadToActivity(boolean enable);

        /**
         * 设置 launchpad 是否可见
         * @param visible true为可见
         */
        void setLaunchpadVisible(boolean visible);

        /**
         * 关闭 launchpad
         */
        void closeLaunchpad();
    }
}
