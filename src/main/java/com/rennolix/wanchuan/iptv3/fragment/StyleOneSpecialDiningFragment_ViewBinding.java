/*
 * Binds the fragment's list field to the view tv_rv_special_dining when constructed, and clears
 * the field on unbind. Because target is nulled on the first unbind, a second call throws.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleOneSpecialDiningFragment_ViewBinding implements Unbinder {
  private StyleOneSpecialDiningFragment target;

  public StyleOneSpecialDiningFragment_ViewBinding(StyleOneSpecialDiningFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TvRecyclerView, naming the field in the message.
    target.tvRvSpecialDining = Utils.findRequiredViewAsType(source, R.id.tv_rv_special_dining, "field 'tvRvSpecialDining'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    StyleOneSpecialDiningFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRvSpecialDining = null;
  }
}
