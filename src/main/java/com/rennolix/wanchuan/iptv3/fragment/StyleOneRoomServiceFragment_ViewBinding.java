/*
 * Butter Knife binding for StyleOneRoomServiceFragment. The constructor looks up the required
 * TvRecyclerView and stores it in the fragment, and unbind clears that field again.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleOneRoomServiceFragment_ViewBinding implements Unbinder {
  private StyleOneRoomServiceFragment target;

  public StyleOneRoomServiceFragment_ViewBinding(StyleOneRoomServiceFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks tv_rv_room_service or if that view is not a TvRecyclerView.
    target.tvRvRoomService = Utils.findRequiredViewAsType(source, R.id.tv_rv_room_service, "field 'tvRvRoomService'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    StyleOneRoomServiceFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRvRoomService = null;
  }
}
