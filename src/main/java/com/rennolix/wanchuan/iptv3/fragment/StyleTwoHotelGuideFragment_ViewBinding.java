/*
 * Connects StyleTwoHotelGuideFragment's four view fields to the inflated layout and clears them
 * again. The constructor looks up each view by id and class and stores it in the fragment; unbind
 * nulls those fields and can run only once.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleTwoHotelGuideFragment_ViewBinding implements Unbinder {
  private StyleTwoHotelGuideFragment target;

  /**
   * Each lookup is required: a missing id or a view of the wrong class throws, with the quoted
   * field description in the message.
   */
  public StyleTwoHotelGuideFragment_ViewBinding(StyleTwoHotelGuideFragment target, View source) {
    this.target = target;

    target.vGuideVideoIjk = Utils.findRequiredViewAsType(source, R.id.vv_guide_video, "field 'vGuideVideoIjk'", IjkVideoView.class);
    target.ivHotelIntro = Utils.findRequiredViewAsType(source, R.id.iv_hotel_intro, "field 'ivHotelIntro'", ImageView.class);
    target.tvHotelGuide = Utils.findRequiredViewAsType(source, R.id.tv_hotel_guide, "field 'tvHotelGuide'", TextView.class);
    target.tvRvHotelGuide = Utils.findRequiredViewAsType(source, R.id.tv_rv_hotel_guide, "field 'tvRvHotelGuide'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    StyleTwoHotelGuideFragment target = this.target;
    // The stored reference is nulled below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vGuideVideoIjk = null;
    target.ivHotelIntro = null;
    target.tvHotelGuide = null;
    target.tvRvHotelGuide = null;
  }
}
