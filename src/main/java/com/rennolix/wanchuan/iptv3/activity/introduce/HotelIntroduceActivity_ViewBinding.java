/*
 * Assigns and clears the banner field of HotelIntroduceActivity. The one-argument constructor
 * searches the window's decor view, so the layout must already be set. unbind nulls its target
 * first, so a second call throws IllegalStateException.
 */
package com.rennolix.wanchuan.iptv3.activity.introduce;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;

public class HotelIntroduceActivity_ViewBinding implements Unbinder {
  private HotelIntroduceActivity target;

  public HotelIntroduceActivity_ViewBinding(HotelIntroduceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HotelIntroduceActivity_ViewBinding(HotelIntroduceActivity target, View source) {
    this.target = target;

    // Throws if R.id.mzbv_hotel_intro is missing from the layout or is not an MZBannerView.
    target.mMzbvHotelIntro = Utils.findRequiredViewAsType(source, R.id.mzbv_hotel_intro, "field 'mMzbvHotelIntro'", MZBannerView.class);
  }

  @Override
  public void unbind() {
    HotelIntroduceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMzbvHotelIntro = null;
  }
}
