/*
 * Assigns and clears the image view and TV list fields of HotelIntroAlbumActivity. The
 * one-argument constructor searches the window's decor view, so the layout must already be set.
 * findRequiredViewAsType throws if an id is missing or has the wrong type.
 */
package com.rennolix.wanchuan.iptv3.activity.introduce;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class HotelIntroAlbumActivity_ViewBinding implements Unbinder {
  private HotelIntroAlbumActivity target;

  public HotelIntroAlbumActivity_ViewBinding(HotelIntroAlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HotelIntroAlbumActivity_ViewBinding(HotelIntroAlbumActivity target, View source) {
    this.target = target;

    target.mIvHotelIntroPic = Utils.findRequiredViewAsType(source, R.id.iv_hotel_intro_pic, "field 'mIvHotelIntroPic'", ImageView.class);
    target.tvRvHotelIntroAlbum = Utils.findRequiredViewAsType(source, R.id.tv_rv_hotel_intro_album, "field 'tvRvHotelIntroAlbum'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    HotelIntroAlbumActivity target = this.target;
    // Because target is nulled below, a second unbind call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops this binding's references to the views.
    target.mIvHotelIntroPic = null;
    target.tvRvHotelIntroAlbum = null;
  }
}
