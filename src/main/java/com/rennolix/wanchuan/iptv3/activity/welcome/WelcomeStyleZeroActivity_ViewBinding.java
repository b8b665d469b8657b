/*
 * Connects WelcomeStyleZeroActivity to its layout: the constructor finds each required view by ID,
 * casts it to the field's type and stores it in the activity, and unbind sets the same fields back
 * to null. The one-argument constructor searches the window's decor view, so the activity's
 * content view must already be set. A TextView and a WebView are both bound for the welcome word,
 * so the layout has to contain both IDs.
 */
package com.rennolix.wanchuan.iptv3.activity.welcome;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;

public class WelcomeStyleZeroActivity_ViewBinding implements Unbinder {
    private WelcomeStyleZeroActivity target;

    public WelcomeStyleZeroActivity_ViewBinding(WelcomeStyleZeroActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * A missing ID or a wrong view type makes findRequiredViewAsType throw and name the quoted
     * field, so renaming a layout ID means changing it here too.
     */
    public WelcomeStyleZeroActivity_ViewBinding(WelcomeStyleZeroActivity target, View source) {
        this.target = target;
        // 背景轮播, 自定义Banner
        target.mMzbvBgImage = Utils.findRequiredViewAsType(source, R.id.welcome_mz_bg, "field 'mMzbvBgImage'", MZBannerView.class);
        // 显示当前日期
        target.lCurDateView = Utils.findRequiredViewAsType(source, R.id.cur_date_view, "field 'lCurDateView'", TextView.class);
        // 显示欢迎语
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        target.mTvWelcomeWordZh = Utils.findRequiredViewAsType(source, R.id.tv_welcome_word_zh, "field 'mTvWelcomeWordZh'", TextView.class);
        // Bound as a WebView, so the view with this ID must be a WebView or a subclass of it; a
        // TextView there would fail the type check.
        target.mTvWelcomeWordZhWeb = Utils.findRequiredViewAsType(source, R.id.tv_welcome_webview, "field 'mTvWelcomeWordZhWeb'", WebView.class);
        // 显示酒店管理
        target.mTvHotelManager = Utils.findRequiredViewAsType(source, R.id.welcome_end_hotel_manager, "field 'mTvHotelManager'", TextView.class);
        // 第一天
        target.mIvTodayWeatherImg = Utils.findRequiredViewAsType(source, R.id.iv_today_weather_img, "field 'mIvTodayWeatherImg'", ImageView.class);
        // Only the first day binds a weather text and a temperature range; the three later days
        // bind just a weekday label and a weather image.
        target.mTvTodayWeather = Utils.findRequiredViewAsType(source, R.id.tv_today_weather, "field 'mTvTodayWeather'", TextView.class);
        target.mTvTodayTemperatureRange = Utils.findRequiredViewAsType(source, R.id.tv_today_temperature_range, "field 'mTvTodayTemperatureRange'", TextView.class);
        // 第二天
        target.mTvTomorrowWeek = Utils.findRequiredViewAsType(source, R.id.tv_tomorrow_week, "field 'mTvTomorrowWeek'", TextView.class);
        target.mIvSecondDayWeatherImg = Utils.findRequiredViewAsType(source, R.id.iv_second_day_weather_img, "field 'mIvSecondDayWeatherImg'", ImageView.class);
        // 第三天
        target.mTvTheDayAfterTomorrowWeek = Utils.findRequiredViewAsType(source, R.id.tv_the_day_after_tomorrow_week, "field 'mTvTheDayAfterTomorrowWeek'", TextView.class);
        target.mIvThirdDayWeatherImg = Utils.findRequiredViewAsType(source, R.id.iv_third_day_weather_img, "field 'mIvThirdDayWeatherImg'", ImageView.class);
        // 第四天
        target.mTvOutsideTheDayWeek = Utils.findRequiredViewAsType(source, R.id.tv_outside_the_day_week, "field 'mTvOutsideTheDayWeek'", TextView.class);
        target.mIvFourthDayWeatherImg = Utils.findRequiredViewAsType(source, R.id.iv_fourth_day_weather_img, "field 'mIvFourthDayWeatherImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        WelcomeStyleZeroActivity target = this.target;
        // The target is read into a local and the field is nulled first, so a second unbind throws
        // instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor set, dropping the activity's references to the views;
        // any field added above needs a matching line here.
        target.mMzbvBgImage = null;
        // 显示当前日期
        target.lCurDateView = null;
        // 显示欢迎语
        target.mTvUserName = null;
        target.mTvWelcomeWordZh = null;
        target.mTvWelcomeWordZhWeb = null;
        // 显示酒店管理
        target.mTvHotelManager = null;
        // 第一天
        target.mIvTodayWeatherImg = null;
        target.mTvTodayWeather = null;
        target.mTvTodayTemperatureRange = null;
        // 第二天
        target.mTvTomorrowWeek = null;
        target.mIvSecondDayWeatherImg = null;
        // 第三天
        target.mTvTheDayAfterTomorrowWeek = null;
        target.mIvThirdDayWeatherImg = null;
        // 第四天
        target.mTvOutsideTheDayWeek = null;
        target.mIvFourthDayWeatherImg = null;
    }
}
