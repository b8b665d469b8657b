/*
 * Wraps one AtomVM that the constructor creates, and forwards each instance method to it. The
 * usual order is: construct, optionally add bundles and listeners, call bindContext, call run,
 * then drive onPause/onResume and finally onDestroy. onDestroy clears the VM. After that, the
 * null-checked methods return false or do nothing, while the other methods need a live VM and fail
 * with a NullPointerException.
 */
package com.baidu.atomlibrary;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.atomlibrary.boost.AtomWrapperBundle;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.boost.runtime.FirstPageCommandsListener;
import com.baidu.atomlibrary.boost.runtime.PageRenderListener;
import com.baidu.atomlibrary.bridge.SwanRemoteInterface;
import com.baidu.atomlibrary.devtool.IDebugProxy;
import com.baidu.atomlibrary.dueros.DuerVmInterface;
import com.baidu.atomlibrary.network.AtomNetwork;
import com.baidu.atomlibrary.network.AtomNetworkInterface;
import com.baidu.atomlibrary.util.VersionUtil;

/**
 * atom core
 */
public class Atom {


    /**
     * Handed through setOnRegisterSceneListener to the VM, which calls onUpdateScene with the
     * scene payload.
     */
    public interface IRegisterSceneListener {
        void onUpdateScene(ATOMObject payload);
    }

    /**
     * Non-null from construction until onDestroy, which is the only place it is cleared.
     */
    private AtomVM mAtomVM;

    public Atom(Context appContext, IDebugProxy proxy) {
        this(appContext, proxy, null);
    }

    /**
     * The swan remote implementation may be null; the two-argument constructor passes exactly
     * that.
     */
    public Atom(Context appContext, IDebugProxy proxy, SwanRemoteInterface swanRemoteInterfaceImpl) {
        VersionUtil.printVersionName();
        mAtomVM = new AtomVM(appContext, proxy, swanRemoteInterfaceImpl);
    }

    /**
     * 判断当前首屏是否已经渲染完成
     *
     * @return true/false
     */
    public boolean isFirstScreenRendered() {
        if (mAtomVM == null) {
            return false;
        }
        return mAtomVM.isFirstScreenRendered();
    }

    /**
     * 判断当前是否启用SSR
     *
     * @return true or false
     */
    public boolean isSSR() {
        if (mAtomVM == null) {
            return false;
        }
        return mAtomVM.isSSR();
    }

    /**
     * 设置设备density
     */
    public void setDensity(float density) {
        if (mAtomVM != null) {
            mAtomVM.setDensity(density);
        }
    }

    /**
     * 设置atom 网络请求实现，传null时忽略
     */
    public static void setAtomNetworkImpl(AtomNetworkInterface impl) {
        if (impl != null) {
            AtomNetwork.setAtomNetwork(impl);
        }
    }

    public void addExtraBundle(AtomWrapperBundle bundle) {
        mAtomVM.addExtraBundle(bundle);
    }

    /**
     * The arrays are forwarded unchanged; AtomEngine passes its configured preload arrays, which
     * stay null if never set.
     */
    public void startPreLoad(String[] wrapperNames, int[] wrapperCounts) {
        mAtomVM.startPreLoad(wrapperNames, wrapperCounts);
    }

    /**
     * 添加额外的wrapper
     *
     * @param bundle 需要加载的wrapper
     */
    public void getExtraBundle(AtomWrapperBundle bundle) {
        // Performs the same call as addExtraBundle.
        mAtomVM.addExtraBundle(bundle);
    }

    /**
     * 设置布局容器及context
     *
     * @param container  用来容纳Atom的容器对象
     */
    public void bindContext(Context appContext, ViewGroup container) {
        mAtomVM.bindContext(appContext, container);
    }

    /**
     * 设置业务jsArgs参数
     */
    public void setJSArgs(String args) {
        mAtomVM.setJSArgs(args);
    }

    /**
     * @param source 需要执行的业务源码
     */
    public void run(String source) {
        // Also used by AtomEngine's RenderBuilder to run a url in load mode, with jsArgs supplied
        // earlier through setJSArgs.
        mAtomVM.run(source);
    }


    /**
     * @param source  需要执行的业务源码
     * @param ssrCode SSR源码
     */
    public void run(String source, String ssrCode) {
        mAtomVM.run(source, ssrCode);
    }

    /**
     * 释放engine，释放后该实例不能再复用
     */
    public void onDestroy() {
        // Clearing the field makes a second onDestroy a no-op and marks this instance as unusable.
        if (mAtomVM != null) {
            mAtomVM.onDestroy();
            mAtomVM = null;
        }
    }


    /**
     * Requires the instance not to be destroyed.
     */
    public void onPause() {

        mAtomVM.onAtyPause();
    }

    public void onResume() {
        mAtomVM.onAtyResume();
    }

    /**
     * 物理返回键处理
     */
    public boolean onAtyBackPress() {
        return mAtomVM.onAtyBackPress();
    }

    /**
     * 设置JS注册scene回调监听
     */
    public void setOnRegisterSceneListener(IRegisterSceneListener listener) {
        mAtomVM.setOnRegisterScene(listener);
    }

    public void setFirstPageCommandsListener(FirstPageCommandsListener firstPageCommandsListener){
        mAtomVM.setFirstPageCommandsListener(firstPageCommandsListener);
    }

    /**
     * 设置DuerVMImpl
     */
    public void setOnDuerVmImpl(DuerVmInterface impl) {
        mAtomVM.setmDuerImpl(impl);
    }

    public void setCommandSpinOff(boolean commandSpinOff){
        mAtomVM.setCommandSpinOff(commandSpinOff);
    }

    /**
     * 设置atom渲染监听
     *
     * @param renderListener 渲染监听对象
     */
    public void setPageRenderListener(PageRenderListener renderListener) {
        if (mAtomVM != null) {
            mAtomVM.setPageRenderListener(renderListener);
        }
    }

    /**
     * 发送事件给JS
     */
    public void sendEventToJS(int event, String type, Object obj) {
        // Events sent after onDestroy are dropped silently.
        if (mAtomVM == null) {
            return;
        }
        mAtomVM.onEvent(event, type, obj);

    }

    public void onLowMemory(){
        mAtomVM.onLowMemory();
    }

}
