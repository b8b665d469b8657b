/*
 * Connects the bill fragment's total text field and charge list field to their views in a layout.
 * Unbind sets both fields back to null. The binding keeps its target only until the first unbind
 * call.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleOnePersonalBillsFragment_ViewBinding implements Unbinder {
  private StyleOnePersonalBillsFragment target;

  @UiThread
  public StyleOnePersonalBillsFragment_ViewBinding(StyleOnePersonalBillsFragment target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the source
    // view or the view has the wrong type.
    target.tvTotalCost = Utils.findRequiredViewAsType(source, R.id.tv_total_cost, "field 'tvTotalCost'", TextView.class);
    target.tvRvCostDetail = Utils.findRequiredViewAsType(source, R.id.tv_rv_cost_detail, "field 'tvRvCostDetail'", TvRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StyleOnePersonalBillsFragment target = this.target;
    // Calling unbind again throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, callbacks that check tvTotalCost for null can tell that the views
    // are gone.
    target.tvTotalCost = null;
    target.tvRvCostDetail = null;
  }
}
