/*
 * Binds the logo, the weather icon and texts, the weather container and the menu list of
 * MainStyleFirstActivity to views looked up by id, and later clears those fields as a ButterKnife
 * Unbinder. The one-argument constructor searches the window's decor view, and the two-argument
 * one searches any given root. Each lookup is required, so a missing id or a wrong view type fails
 * the whole bind. After one unbind the binder is spent, and a second call throws.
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

public class MainStyleFirstActivity_ViewBinding implements Unbinder {
  private MainStyleFirstActivity target;

  public MainStyleFirstActivity_ViewBinding(MainStyleFirstActivity target) {
    // The decor view covers the whole window content, so the layout must already be set before
    // this binder is built.
    this(target, target.getWindow().getDecorView());
  }

  public MainStyleFirstActivity_ViewBinding(MainStyleFirstActivity target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    // The weather ids carry the _main_four suffix, while iv_logo is shared, so the layout must
    // declare exactly these variants.
    target.mIvTodayWeatherImg = Utils.findRequiredViewAsType(source, R.id.weather_img_main_four, "field 'mIvTodayWeatherImg'", ImageView.class);
    target.mTvCurWeatherStatus = Utils.findRequiredViewAsType(source, R.id.tv_cur_weather_status_main_four, "field 'mTvCurWeatherStatus'", TextView.class);
    target.mTvCurTemperatureRange = Utils.findRequiredViewAsType(source, R.id.tv_cur_temperature_range_main_four, "field 'mTvCurTemperatureRange'", TextView.class);
    target.weatherLayoutMain = Utils.findRequiredViewAsType(source, R.id.title_weather_layout_main_four, "field 'weatherLayoutMain'", ConstraintLayout.class);
    target.tvRvStyleFourMenu = Utils.findRequiredViewAsType(source, R.id.tv_rv_style_four_menu, "field 'tvRvStyleFourMenu'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    MainStyleFirstActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind hit the check above instead of
    // clearing twice.
    this.target = null;

    target.ivLogo = null;
    target.mIvTodayWeatherImg = null;
    target.mTvCurWeatherStatus = null;
    target.mTvCurTemperatureRange = null;
    target.weatherLayoutMain = null;
    target.tvRvStyleFourMenu = null;
  }
}
