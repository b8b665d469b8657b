/*
 * Connects StyleTwoPersonalBillsFragment to its inflated view by finding the total-cost text and
 * the cost-detail list by id and storing them in the fragment's fields. unbind clears both fields
 * and drops the fragment reference, and a second call throws IllegalStateException. Because the
 * fields become null, the fragment's late callbacks check tvTotalCost before using it.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleTwoPersonalBillsFragment_ViewBinding implements Unbinder {
  private StyleTwoPersonalBillsFragment target;

  public StyleTwoPersonalBillsFragment_ViewBinding(StyleTwoPersonalBillsFragment target,
      View source) {
    this.target = target;

    target.tvTotalCost = Utils.findRequiredViewAsType(source, R.id.tv_total_cost, "field 'tvTotalCost'", TextView.class);
    target.tvRvCostDetail = Utils.findRequiredViewAsType(source, R.id.tv_rv_cost_detail, "field 'tvRvCostDetail'", TvRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StyleTwoPersonalBillsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotalCost = null;
    target.tvRvCostDetail = null;
  }
}
