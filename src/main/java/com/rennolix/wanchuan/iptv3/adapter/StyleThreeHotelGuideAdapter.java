/*
 * Binds hotel guide entries into tiles holding a Glide-loaded picture and a name chosen by the
 * saved language setting.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeHotelGuideBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

public class StyleThreeHotelGuideAdapter extends BaseQuickAdapter<StyleThreeHotelGuideBean, BaseViewHolder> {
    private final IptvSP mIptvSP;

    public StyleThreeHotelGuideAdapter() {
        super(R.layout.item_style_three_hotel_guide);
        mIptvSP = new IptvSP(BaseApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleThreeHotelGuideBean item) {
        Glide.with(mContext).load(mIptvSP.getImagePath(item.getImagePath()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .into((ImageView) helper.getView(R.id.iv_hotel_guide_pic));
        // Language 0 uses `getName_1`, any other value uses `getName`; the setting is read again
        // on each bind, so rebinding picks up a change.
        if (mIptvSP.getSelectLanguage() == 0) {
            helper.setText(R.id.tv_hotel_guide_name, item.getName_1());
        } else {
            helper.setText(R.id.tv_hotel_guide_name, item.getName());
        }
    }
}
