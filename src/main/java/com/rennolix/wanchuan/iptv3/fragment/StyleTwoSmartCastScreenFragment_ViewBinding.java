/*
 * Connects rvCastScreenStep to its view and sends clicks on btn_start_cast_screen_app to the
 * fragment's onClick. unbind undoes both.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;

public class StyleTwoSmartCastScreenFragment_ViewBinding implements Unbinder {
    private StyleTwoSmartCastScreenFragment target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View btnStartCastScreenApp;

    @UiThread
    public StyleTwoSmartCastScreenFragment_ViewBinding(final StyleTwoSmartCastScreenFragment target, View source) {
        this.target = target;

        target.rvCastScreenStep = Utils.findRequiredViewAsType(source, R.id.rv_cast_screen_step, "field 'rvCastScreenStep'", RecyclerView.class);
        // The message names the method 'onClick', so a missing button id is reported as a binding
        // failure for that method.
        btnStartCastScreenApp = Utils.findRequiredView(source, R.id.btn_start_cast_screen_app, "method 'onClick'");
        // DebouncingOnClickListener drops clicks that come too close together, so a quick double
        // press starts the casting app only once.
        btnStartCastScreenApp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StyleTwoSmartCastScreenFragment target = this.target;
        // A second unbind throws IllegalStateException, not failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvCastScreenStep = null;

        // Removing the listener drops its reference to the fragment, so the button no longer keeps
        // the fragment in memory.
        btnStartCastScreenApp.setOnClickListener(null);
        btnStartCastScreenApp = null;
    }
}
