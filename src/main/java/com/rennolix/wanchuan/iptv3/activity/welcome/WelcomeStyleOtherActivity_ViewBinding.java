/*
 * Connects WelcomeStyleOtherActivity to its layout: the constructor looks up the background banner
 * and three text views by ID and stores them in the activity's fields, and unbind clears them
 * again. The one-argument form searches the window's decor view, so the content view has to be set
 * first.
 */
package com.rennolix.wanchuan.iptv3.activity.welcome;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;

public class WelcomeStyleOtherActivity_ViewBinding implements Unbinder {
    private WelcomeStyleOtherActivity target;

    public WelcomeStyleOtherActivity_ViewBinding(WelcomeStyleOtherActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeStyleOtherActivity_ViewBinding(WelcomeStyleOtherActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the ID is missing or the view has another type, and the
        // quoted field name appears in that error.
        target.mMzbvBgImage = Utils.findRequiredViewAsType(source, R.id.welcome_mz_bg, "field 'mMzbvBgImage'", MZBannerView.class);
        target.tvCurTemperature = Utils.findRequiredViewAsType(source, R.id.welcome_cur_temperature, "field 'tvCurTemperature'", TextView.class);
        target.tvCurWeather = Utils.findRequiredViewAsType(source, R.id.welcome_cur_weather, "field 'tvCurWeather'", TextView.class);
        target.tvLocationTxt = Utils.findRequiredViewAsType(source, R.id.welcome_location_txt, "field 'tvLocationTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        WelcomeStyleOtherActivity target = this.target;
        // A second unbind call throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMzbvBgImage = null;
        target.tvCurTemperature = null;
        target.tvCurWeather = null;
        target.tvLocationTxt = null;
    }
}
