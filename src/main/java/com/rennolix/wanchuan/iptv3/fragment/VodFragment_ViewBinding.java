/*
 * Finds the required TvRecyclerView in the inflated view and assigns it to the fragment's field.
 * unbind clears that field and nulls target, so a second unbind throws IllegalStateException.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import app.com.tvrecyclerview.TvRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;

public class VodFragment_ViewBinding implements Unbinder {
  private VodFragment target;

  public VodFragment_ViewBinding(VodFragment target, View source) {
    this.target = target;

    target.mTvRvVodMenu = Utils.findRequiredViewAsType(source, R.id.tvRv_vod_menu, "field 'mTvRvVodMenu'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    VodFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRvVodMenu = null;
  }
}
