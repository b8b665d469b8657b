/*
 * Assigns the fragment's two TvRecyclerView fields by id from the inflated view, failing if either
 * view is missing or has the wrong type, and unbind sets both fields back to null. The fragment
 * binds in onCreateView and unbinds in onDestroyView.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleThreeProgramRecFragment_ViewBinding implements Unbinder {
  private StyleThreeProgramRecFragment target;

  public StyleThreeProgramRecFragment_ViewBinding(StyleThreeProgramRecFragment target,
      View source) {
    this.target = target;

    target.tvRvProgramList = Utils.findRequiredViewAsType(source, R.id.tv_rv_program_list, "field 'tvRvProgramList'", TvRecyclerView.class);
    target.tvRvRecList = Utils.findRequiredViewAsType(source, R.id.tv_rv_rec_list, "field 'tvRvRecList'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    StyleThreeProgramRecFragment target = this.target;
    // Unbinding works once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRvProgramList = null;
    target.tvRvRecList = null;
  }
}
