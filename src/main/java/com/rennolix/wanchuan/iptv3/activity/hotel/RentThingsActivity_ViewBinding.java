/*
 * Finds the one TvRecyclerView of RentThingsActivity in a source view, by default the window's
 * decor view, and stores it in the activity's field. unbind clears that field and can run only
 * once.
 */
package com.rennolix.wanchuan.iptv3.activity.hotel;

import android.view.View;

import app.com.tvrecyclerview.TvRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;

public class RentThingsActivity_ViewBinding implements Unbinder {
  private RentThingsActivity target;

  public RentThingsActivity_ViewBinding(RentThingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RentThingsActivity_ViewBinding(RentThingsActivity target, View source) {
    this.target = target;

    target.mTvRvRentThings = Utils.findRequiredViewAsType(source, R.id.tv_rv_rent_things, "field 'mTvRvRentThings'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    RentThingsActivity target = this.target;
    // A repeated unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRvRentThings = null;
  }
}
