/*
 * Connects StyleTwoHomePageFragment's view fields to the inflated layout and later disconnects
 * them. The constructor looks up eleven views by resource id in the given root view, checks each
 * one's class and stores it in the matching fragment field. unbind nulls the same eleven fields
 * and drops the fragment reference, so each binding can be cleared only once.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;

public class StyleTwoHomePageFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks bindings that are already
   * cleared.
   */
  private StyleTwoHomePageFragment target;

  /**
   * Each lookup is required: a missing id or a view of another class makes
   * Utils.findRequiredViewAsType throw, with the quoted field description in the message. Fields
   * assigned before the failing lookup keep their values.
   */
  public StyleTwoHomePageFragment_ViewBinding(StyleTwoHomePageFragment target, View source) {
    this.target = target;

    target.wakeupLayout = Utils.findRequiredViewAsType(source, R.id.wakeup_layout, "field 'wakeupLayout'", ConstraintLayout.class);
    target.serviceLayout = Utils.findRequiredViewAsType(source, R.id.service_layout, "field 'serviceLayout'", ConstraintLayout.class);
    target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.ijk_video_view, "field 'ijkVideoView'", IjkVideoView.class);
    target.mMzbvHomePage = Utils.findRequiredViewAsType(source, R.id.mzbv_home_page, "field 'mMzbvHomePage'", MZBannerView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    target.tvWifiAccount = Utils.findRequiredViewAsType(source, R.id.tv_wifi_account, "field 'tvWifiAccount'", TextView.class);
    target.tvWifiPassword = Utils.findRequiredViewAsType(source, R.id.tv_wifi_password, "field 'tvWifiPassword'", TextView.class);
    // The id, not the field name, decides which view is bound; here tvWifiTitle is filled from
    // textView2, so renaming the field alone does not change the view it gets.
    target.tvWifiTitle = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tvWifiTitle'", TextView.class);
    target.mMzbvPicAd = Utils.findRequiredViewAsType(source, R.id.mzbv_pic_ad, "field 'mMzbvPicAd'", MZBannerView.class);
    target.tvWakeUpTime = Utils.findRequiredViewAsType(source, R.id.tv_wake_up_time, "field 'tvWakeUpTime'", TextView.class);
    target.wifiLayout = Utils.findRequiredViewAsType(source, R.id.style_three_wifi_layout, "field 'wifiLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    StyleTwoHomePageFragment target = this.target;
    // A second call fails here because the first call already nulled the stored reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wakeupLayout = null;
    target.serviceLayout = null;
    target.ijkVideoView = null;
    target.mMzbvHomePage = null;
    target.ivQrcode = null;
    target.tvWifiAccount = null;
    target.tvWifiPassword = null;
    target.tvWifiTitle = null;
    target.mMzbvPicAd = null;
    target.tvWakeUpTime = null;
    target.wifiLayout = null;
  }
}
