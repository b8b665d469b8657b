/*
 * Assigns the fragment's two TvRecyclerView fields from views found by id in the inflated layout,
 * and nulls them again on unbind; ButterKnife.bind in onCreateView returns this object and
 * onDestroyView calls its unbind.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleFourProgramRecFragment_ViewBinding implements Unbinder {
    private StyleFourProgramRecFragment target;

    @UiThread
    public StyleFourProgramRecFragment_ViewBinding(StyleFourProgramRecFragment target, View source) {
        this.target = target;

        // Throws if the id is absent or the view is not a TvRecyclerView; the string names the
        // field in that error.
        target.tvRvProgramList = Utils.findRequiredViewAsType(source, R.id.tv_rv_program_list, "field 'tvRvProgramList'", TvRecyclerView.class);
        target.tvRvRecList = Utils.findRequiredViewAsType(source, R.id.tv_rv_rec_list, "field 'tvRvRecList'", TvRecyclerView.class);
    }

    @Override
    public void unbind() {
        StyleFourProgramRecFragment target = this.target;
        // Unbinding works once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRvProgramList = null;
        target.tvRvRecList = null;
    }
}
