/*
 * Base for fragments that inflate a layout, bind views with ButterKnife, and defer setup until the
 * view exists and the fragment is marked visible. Setup runs initView, initListener and initData
 * in that order. It is triggered from onCreateView or setUserVisibleHint, whichever arrives
 * second. Both flags are then cleared, so setup runs again only after the view is recreated and
 * shown again. The fragment registers on the default EventBus in onResume. onDestroy unregisters
 * it, cancels OkGo requests tagged with the fragment and disposes the collected Rx subscriptions.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.bean.EventMessageBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.lzy.okgo.OkGo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有Fragment的父类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * tag标识
     */
    protected final String TAG = MessageFormat.format("TAG_{0}", getClass().getSimpleName());

    private Unbinder unbinder;

    /**
     * 是否创建后初始化数据
     */
    private boolean mIsInitView;
    /**
     * 是否可见
     */
    private boolean mIsVisible;

    /**
     * 管理Fragment数据流
     */
    private CompositeDisposable mCompositeDisposable;

    protected IptvSP mIptvSP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mIptvSP = new IptvSP(getContext());
        View view = null;
        // A layout id of zero or less skips inflation and binding, returns a null view and leaves
        // mIsInitView false, so setup never runs.
        if (getLayoutResourceID() > 0) {
            view = inflater.inflate(getLayoutResourceID(), container, false);
            unbinder = ButterKnife.bind(this, view);
            lazyLoadView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, and EventBus throws on a second
        // register of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 解除View绑定。
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * 关闭页面，取消所有网络请求，disposes所有Rx任务流，以防内存泄漏
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels only requests built with this fragment as their tag.
        OkGo.getInstance().cancelTag(this);
        // 取消所有Rx发起的请求
        dispose();
        super.onDestroy();
    }

    /**
     * 收到Event，处理自己关注的Event操作
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessageBean message) {
    }

    /**
     * 页面绑定数据
     */
    private void lazyLoadView() {
        mIsInitView = true;
        lazyLoadData();
    }

    /**
     * 到进这个页面才取加载这个页面的数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoadData();
        }
    }

    /**
     * 定义好获取数据的逻辑，只有显示并且创建之后再去获取数据
     */
    private void lazyLoadData() {
        if (mIsInitView && mIsVisible) {
            initView();
            initListener();
            initData();
            mIsInitView = false;
            mIsVisible = false;
        }
    }

    /**
     * 添加Rx任务流到管理队列
     *
     * @param disposable
     */
    protected void addDisposable(Disposable disposable) {
        // The container is created on first use, so dispose has nothing to do when no subscription
        // was ever added.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Already-disposed subscriptions are not kept.
        if (!disposable.isDisposed()) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 取消所有Rx任务流
     */
    private void dispose() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * 获取当前Fragment的布局资源Id
     *
     * @return 如果大于0，则返回Id，否则直接返回{@code 0}取消设置布局资源。
     */
    protected abstract int getLayoutResourceID();

    /**
     * 初始化View，继承后无需调用
     */
    protected abstract void initView();

    /**
     * 初始化点击事件，继承后无需调用
     */
    protected abstract void initListener();

    /**
     * 初始化页面数据，继承后无需调用
     */
    protected abstract void initData();

}
