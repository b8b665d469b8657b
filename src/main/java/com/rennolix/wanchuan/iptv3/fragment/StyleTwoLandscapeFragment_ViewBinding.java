/*
 * Connects StyleTwoLandscapeFragment's single list field to the inflated layout and clears it
 * again; unbind can run only once.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleTwoLandscapeFragment_ViewBinding implements Unbinder {
  private StyleTwoLandscapeFragment target;

  /**
   * A missing id or a view that is not a TvRecyclerView throws, naming the field.
   */
  public StyleTwoLandscapeFragment_ViewBinding(StyleTwoLandscapeFragment target, View source) {
    this.target = target;

    target.tvRvLandscape = Utils.findRequiredViewAsType(source, R.id.tv_rv_landscape, "field 'tvRvLandscape'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    StyleTwoLandscapeFragment target = this.target;
    // The reference is nulled below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRvLandscape = null;
  }
}
