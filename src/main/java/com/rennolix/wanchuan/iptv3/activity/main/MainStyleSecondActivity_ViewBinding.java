/*
 * Connects MainStyleSecondActivity's logo, weather widgets, weather container and left-hand menu
 * list to views looked up by id, and drops them again in unbind. Both constructors end in the
 * two-argument one, and the short form passes the window's decor view as the search root. Every
 * lookup is mandatory, so any absent or mistyped view aborts construction.
 */
package com.rennolix.wanchuan.iptv3.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class MainStyleSecondActivity_ViewBinding implements Unbinder {
  private MainStyleSecondActivity target;

  public MainStyleSecondActivity_ViewBinding(MainStyleSecondActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainStyleSecondActivity_ViewBinding(MainStyleSecondActivity target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    // The weather ids end in _main_three here, so this binder depends on the layout that defines
    // that suffix.
    target.mIvTodayWeatherImg = Utils.findRequiredViewAsType(source, R.id.weather_img_main_three, "field 'mIvTodayWeatherImg'", ImageView.class);
    target.mTvCurWeatherStatus = Utils.findRequiredViewAsType(source, R.id.tv_cur_weather_status_main_three, "field 'mTvCurWeatherStatus'", TextView.class);
    target.mTvCurTemperatureRange = Utils.findRequiredViewAsType(source, R.id.tv_cur_temperature_range_main_three, "field 'mTvCurTemperatureRange'", TextView.class);
    target.weatherLayoutMain = Utils.findRequiredViewAsType(source, R.id.title_weather_layout_main_three, "field 'weatherLayoutMain'", ConstraintLayout.class);
    // The menu field is a TvRecyclerView from the com.owen package.
    target.tvRvLeftMainMenu = Utils.findRequiredViewAsType(source, R.id.tv_rv_left_main_menu, "field 'tvRvLeftMainMenu'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    MainStyleSecondActivity target = this.target;
    // A null target means unbind already ran, and refusing a second pass keeps the call
    // single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.mIvTodayWeatherImg = null;
    target.mTvCurWeatherStatus = null;
    target.mTvCurTemperatureRange = null;
    target.weatherLayoutMain = null;
    target.tvRvLeftMainMenu = null;
  }
}
