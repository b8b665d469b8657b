/*
 * Layout wrapper whose view calls Closeable.onClose when clicked. Script code can turn this off
 * with setEnable. The click listener is attached when the view is wrapped and again after the base
 * hover configuration runs.
 */
package com.baidu.duer.extend.swan.component.wrapper;

import android.content.Context;
import android.view.View;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.wrapper.ChaosLayoutWrapper;
import com.baidu.duer.common.util.Logs;

public class BackWrapper extends ChaosLayoutWrapper {
    private static final String TAG = "BackWrapper";

    /**
     * Called on every enabled click and never null-checked, so it must be non-null.
     */
    private Closeable closeable;
    private boolean enable = true;

    public interface Closeable {
        void onClose();
    }

    public BackWrapper(Context context, Closeable closeable) {
        super(context);
        this.closeable = closeable;
    }

    @Override
    protected View wrap(Object context) {
        View view = super.wrap(context);
        setupClickListener(view);
        return view;
    }

    @Override
    protected void configHover() {
        super.configHover();
        View view = unwrap();
        // setOnClickListener replaces whatever listener the base hover setup may have installed,
        // so the close listener is the one in place afterwards.
        setupClickListener(view);
    }

    private void setupClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at click time, so setEnable also affects listeners that are
                    // already attached.
                    if (enable) {
                        closeable.onClose();
                    }
                }
            });
        }
    }

    @AtomMethod("setEnable")
    public void setEnable(boolean enable) {
        Logs.d(TAG, "setEnable: " + enable);
        this.enable = enable;
    }
}
