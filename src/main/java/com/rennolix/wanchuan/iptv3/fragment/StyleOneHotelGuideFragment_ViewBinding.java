/*
 * Connects the hotel guide fragment's four view fields to views in its inflated layout and clears
 * them again. The constructor looks up each view by id and expected type and stores the fragment.
 * unbind nulls that stored reference first, so a second call throws.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * ViewBinding生成类
 */
public class StyleOneHotelGuideFragment_ViewBinding implements Unbinder {
    private StyleOneHotelGuideFragment target;

    @UiThread
    public StyleOneHotelGuideFragment_ViewBinding(StyleOneHotelGuideFragment target, View source) {
        this.target = target;
        // Each lookup fails with an exception if the id is missing from the layout or the view has
        // another type, so the layout must contain all four views.
        target.vGuideVideoIjk = Utils.findRequiredViewAsType(source, R.id.vv_guide_video, "field 'vGuideVideoIjk'", IjkVideoView.class);
        target.ivHotelIntro = Utils.findRequiredViewAsType(source, R.id.iv_hotel_intro, "field 'ivHotelIntro'", ImageView.class);
        target.tvHotelGuide = Utils.findRequiredViewAsType(source, R.id.tv_hotel_guide, "field 'tvHotelGuide'", TextView.class);
        target.tvRvHotelGuide = Utils.findRequiredViewAsType(source, R.id.tv_rv_hotel_guide, "field 'tvRvHotelGuide'", TvRecyclerView.class);
    }

    @Override
    public void unbind() {
        StyleOneHotelGuideFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields is what makes a repeated unbind hit the check
        // above.
        this.target = null;

        target.vGuideVideoIjk = null;
        target.ivHotelIntro = null;
        target.tvHotelGuide = null;
        target.tvRvHotelGuide = null;
    }
}
