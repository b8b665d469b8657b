/*
 * Shows one picture per hotel introduction page. Each row is item_hotel_intro_album, and Glide
 * loads into it the image that IptvSP resolves from the page's stored path.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.HotelIntroSinglePageBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

public class HotelIntroAlbumAdapter extends BaseQuickAdapter<HotelIntroSinglePageBean, BaseViewHolder> {
    private final IptvSP mIptvSP;

    public HotelIntroAlbumAdapter() {
        super(R.layout.item_hotel_intro_album);
        // Built once from BaseApplication.getInstance() and reused for every row.
        mIptvSP = new IptvSP(BaseApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, HotelIntroSinglePageBean item) {
        // 数据绑定
        Glide.with(mContext).load(mIptvSP.getImagePath(item.getImagePath())).into((ImageView) helper.getView(R.id.iv_hotel_intro_item));

    }
}
