/*
 * Attaches MainStyleThirdActivity's Wi-Fi panel, room number text, logo, weather widgets, banner
 * and video player to views by id, and releases them on unbind. It uses the same ten ids and view
 * types as the fourth style, so both activities need a layout that declares all of them. The short
 * constructor searches the decor view, and the long one searches the supplied root. A lookup that
 * finds nothing, or finds a view of another class, throws and leaves the binding incomplete.
 */
package com.rennolix.wanchuan.iptv3.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;

public class MainStyleThirdActivity_ViewBinding implements Unbinder {
  private MainStyleThirdActivity target;

  public MainStyleThirdActivity_ViewBinding(MainStyleThirdActivity target) {
    // The window must already carry the inflated content, otherwise the required lookups below
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  public MainStyleThirdActivity_ViewBinding(MainStyleThirdActivity target, View source) {
    this.target = target;

    // Only the container is typed LinearLayout, and the name and password lines are TextViews.
    target.wifiStatus = Utils.findRequiredViewAsType(source, R.id.wifi_status_layout, "field 'wifiStatus'", LinearLayout.class);
    target.wifiName = Utils.findRequiredViewAsType(source, R.id.wifi_name_View, "field 'wifiName'", TextView.class);
    target.wifiPasswd = Utils.findRequiredViewAsType(source, R.id.wifi_passwd_view, "field 'wifiPasswd'", TextView.class);
    target.roomNumView = Utils.findRequiredViewAsType(source, R.id.tv_room_num, "field 'roomNumView'", TextView.class);
    target.logoView = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoView'", ImageView.class);
    target.mIvTodayWeatherImg = Utils.findRequiredViewAsType(source, R.id.iv_today_weather_img_main, "field 'mIvTodayWeatherImg'", ImageView.class);
    target.mTvCurWeatherStatus = Utils.findRequiredViewAsType(source, R.id.tv_cur_weather_status_main, "field 'mTvCurWeatherStatus'", TextView.class);
    target.mTvCurTemperatureRange = Utils.findRequiredViewAsType(source, R.id.tv_cur_temperature_range_main, "field 'mTvCurTemperatureRange'", TextView.class);
    // The background banner is an MZBannerView, and a view of any other class under this id fails
    // the cast.
    target.mMzbvBgImage = Utils.findRequiredViewAsType(source, R.id.mzbv_bg_image, "field 'mMzbvBgImage'", MZBannerView.class);
    target.ijkVideoViewVod = Utils.findRequiredViewAsType(source, R.id.main_my_ijkplayer_view_vod, "field 'ijkVideoViewVod'", IjkVideoView.class);
  }

  @Override
  public void unbind() {
    MainStyleThirdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Resetting target guards against double unbinding, because the next call finds null and
    // throws.
    this.target = null;

    target.wifiStatus = null;
    target.wifiName = null;
    target.wifiPasswd = null;
    target.roomNumView = null;
    target.logoView = null;
    target.mIvTodayWeatherImg = null;
    target.mTvCurWeatherStatus = null;
    target.mTvCurTemperatureRange = null;
    target.mMzbvBgImage = null;
    target.ijkVideoViewVod = null;
  }
}
