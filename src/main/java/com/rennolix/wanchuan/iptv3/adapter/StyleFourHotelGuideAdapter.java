/*
 * Binds hotel-guide entries to tiles that show a picture and a name. The picture path is resolved
 * by IptvSP, and the name follows the language setting.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeHotelGuideBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

public class StyleFourHotelGuideAdapter extends BaseQuickAdapter<StyleThreeHotelGuideBean, BaseViewHolder> {

    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    public StyleFourHotelGuideAdapter() {
        super(R.layout.item_style_four_hotel_guide);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, StyleThreeHotelGuideBean hotelGuideBean) {
        // The stored image path is expanded by IptvSP.getImagePath, faded in, and kept out of the
        // memory cache.
        Glide.with(mContext)
                .load(mIptvSP.getImagePath(hotelGuideBean.getImagePath()))
                .transition(withCrossFade())
                .skipMemoryCache(true)
                .into((ImageView) baseViewHolder.getView(R.id.iv_hotel_guide_pic));

        // Setting 0 shows getName_1; any other value shows getName.
        if (mIptvSP.getSelectLanguage() == 0) {
            baseViewHolder.setText(R.id.tv_hotel_guide_name, hotelGuideBean.getName_1());
        } else {
            baseViewHolder.setText(R.id.tv_hotel_guide_name, hotelGuideBean.getName());
        }
    }
}
