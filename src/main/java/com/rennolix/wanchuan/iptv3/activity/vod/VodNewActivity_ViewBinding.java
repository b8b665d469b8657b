/*
 * Binds VodNewActivity's category and poster TvRecyclerView fields from the layout by id, and
 * clears them in unbind, which throws if called a second time.
 */
package com.rennolix.wanchuan.iptv3.activity.vod;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class VodNewActivity_ViewBinding implements Unbinder {
    private VodNewActivity target;

    public VodNewActivity_ViewBinding(VodNewActivity target) {
        // Searches the window's decor view, so the layout must already be set;
        // VodNewActivity.initView binds right after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public VodNewActivity_ViewBinding(VodNewActivity target, View source) {
        this.target = target;
        target.vodTypeTvRv = Utils.findRequiredViewAsType(source, R.id.tv_vod_type, "field 'vodTypeTvRv'", TvRecyclerView.class);
        target.vodListTvRv = Utils.findRequiredViewAsType(source, R.id.tv_vod_list, "field 'vodListTvRv'", TvRecyclerView.class);
    }

    @Override
    public void unbind() {
        VodNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vodTypeTvRv = null;
        target.vodListTvRv = null;
    }
}
