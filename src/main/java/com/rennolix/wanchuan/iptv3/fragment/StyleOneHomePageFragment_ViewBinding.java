/*
 * Fills the fragment's annotated view fields from the inflated root and clears them again on
 * unbind. Each lookup throws if the id is missing or the view has another type, naming the field
 * in the message.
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

public class StyleOneHomePageFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, which marks the binding as used.
     */
    private StyleOneHomePageFragment target;

    public StyleOneHomePageFragment_ViewBinding(StyleOneHomePageFragment target, View source) {
        this.target = target;

        target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.ijk_video_view, "field 'ijkVideoView'", IjkVideoView.class);
        target.mMzbvHomePage = Utils.findRequiredViewAsType(source, R.id.mzbv_home_page, "field 'mMzbvHomePage'", MZBannerView.class);
        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
        target.tvWifiAccount = Utils.findRequiredViewAsType(source, R.id.tv_wifi_account, "field 'tvWifiAccount'", TextView.class);
        target.tvWifiPassword = Utils.findRequiredViewAsType(source, R.id.tv_wifi_password, "field 'tvWifiPassword'", TextView.class);
        target.tvWifiTitle = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tvWifiTitle'", TextView.class);
        target.mMzbvPicAd = Utils.findRequiredViewAsType(source, R.id.mzbv_pic_ad, "field 'mMzbvPicAd'", MZBannerView.class);
        target.wifiLayout = Utils.findRequiredViewAsType(source, R.id.style_four_wifi_layout, "field 'wifiLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws because the first one cleared target; afterwards every bound view
        // field in the fragment is null, which is why releaseIjkVideo checks the player for null.
        StyleOneHomePageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ijkVideoView = null;
        target.mMzbvHomePage = null;
        target.ivQrcode = null;
        target.tvWifiAccount = null;
        target.tvWifiPassword = null;
        target.tvWifiTitle = null;
        target.mMzbvPicAd = null;
        target.wifiLayout = null;
    }
}
