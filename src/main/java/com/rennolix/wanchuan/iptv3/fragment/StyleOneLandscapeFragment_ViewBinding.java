/*
 * Binds the landscape fragment's single list field to R.id.tv_rv_landscape and clears it on
 * unbind. The lookup fails with an exception if that view is absent or is not a TvRecyclerView. A
 * second unbind throws IllegalStateException because the first call nulls the stored target.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * ViewBinding生成类
 */
public class StyleOneLandscapeFragment_ViewBinding implements Unbinder {
    private StyleOneLandscapeFragment target;

    @UiThread
    public StyleOneLandscapeFragment_ViewBinding(StyleOneLandscapeFragment target, View source) {
        this.target = target;
        target.tvRvLandscape = Utils.findRequiredViewAsType(source, R.id.tv_rv_landscape, "field 'tvRvLandscape'", TvRecyclerView.class);
    }

    @Override
    public void unbind() {
        StyleOneLandscapeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRvLandscape = null;
    }
}
