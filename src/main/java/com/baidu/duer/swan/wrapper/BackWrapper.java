/*
 * A layout wrapper whose view calls the Closeable given at construction when it is clicked, unless
 * setEnable(false) has been called. The click listener is set when the view is wrapped and set
 * again after hover setup.
 */
package com.baidu.duer.swan.wrapper;

import android.content.Context;
import android.view.View;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.wrapper.ChaosLayoutWrapper;
import com.baidu.duer.common.util.Logs;

public class BackWrapper extends ChaosLayoutWrapper {
    private final static String TAG = "BackWrapper";

    public interface Closeable{
        void onClose();
    }

    private Closeable closeable;
    private boolean enable = true;

    public BackWrapper(Context context, Closeable closeable) {
        super(context);
        this.closeable = closeable;
    }

    @Override
    protected View wrap(Object obj) {
        View view = super.wrap(obj);
        setupClickListener(view);
        return view;
    }

    @Override
    protected void configHover() {
        super.configHover();
        // 更新点击监听事件
        setupClickListener(unwrap());
    }

    private void setupClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(v -> {
                // enable is read at click time, so setEnable changes how later clicks behave
                // without rebinding the listener.
                if (enable) closeable.onClose();
            });
        }
    }

    @AtomMethod("setEnable")
    public void setEnable(boolean enable) {
        Logs.d(TAG, "setEnable: " + enable);
        this.enable = enable;
    }
}
