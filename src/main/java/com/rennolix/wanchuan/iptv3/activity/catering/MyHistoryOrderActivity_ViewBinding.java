/*
 * Fills the activity's bound fields. The constructor looks up the grid and total views by id in
 * the given root view and loads four label strings from resources. unbind later clears the two
 * view references, and it may be called only once per binding.
 */
package com.rennolix.wanchuan.iptv3.activity.catering;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;

public class MyHistoryOrderActivity_ViewBinding implements Unbinder {
  private MyHistoryOrderActivity target;

  @UiThread
  public MyHistoryOrderActivity_ViewBinding(MyHistoryOrderActivity target) {
    // With no root given, lookups search the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyHistoryOrderActivity_ViewBinding(MyHistoryOrderActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.mRvFoodToSubmit = Utils.findRequiredViewAsType(source, R.id.rv_food_to_submit, "field 'mRvFoodToSubmit'", RecyclerView.class);
    target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'mTvTotalPrice'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mCountStr = res.getString(R.string.count);
    target.mPriceStr = res.getString(R.string.price);
    target.mTotalStr = res.getString(R.string.total);
    target.mStatusStr = res.getString(R.string.status);
  }

  @Override
  public void unbind() {
    MyHistoryOrderActivity target = this.target;
    // A second unbind throws rather than passing silently. The string fields are left set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvFoodToSubmit = null;
    target.mTvTotalPrice = null;
  }
}
