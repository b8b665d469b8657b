/*
 * Assigns StyleOneEnjoyMusicFragment's grid field by id and requires a TvRecyclerView there.
 * unbind nulls that field and the target, so a second unbind throws IllegalStateException.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleOneEnjoyMusicFragment_ViewBinding implements Unbinder {
    private StyleOneEnjoyMusicFragment target;

    @UiThread
    public StyleOneEnjoyMusicFragment_ViewBinding(StyleOneEnjoyMusicFragment target, View source) {
        this.target = target;

        target.tvRvEnjoyMusic = Utils.findRequiredViewAsType(source, R.id.tv_rv_enjoy_music, "field 'tvRvEnjoyMusic'", TvRecyclerView.class);
    }

    @Override
    public void unbind() {
        StyleOneEnjoyMusicFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRvEnjoyMusic = null;
    }
}
