/*
 * Binds room service entries to tiles that show a picture, a name label, and a foreground overlay
 * whose state follows item focus.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeRoomServiceBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

/**
 * 客房服务
 */
public class StyleThreeRoomServiceAdapter extends BaseQuickAdapter<StyleThreeRoomServiceBean, BaseViewHolder> {

    private IptvSP sp;

    public StyleThreeRoomServiceAdapter() {
        super(R.layout.item_style_two_room_service);
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleThreeRoomServiceBean item) {
        // A new IptvSP is created on every bind and stored in the field, which therefore holds
        // only the most recent instance.
        sp = new IptvSP(mContext);
        // If the resolved image fails to load, the item's own bundled resource id is shown
        // instead.
        Glide.with(mContext)
                .load(sp.getImagePath(item.getImageUrl()))
                .error(item.getRoomServicePicResId())
                .into(((ImageView) helper.getView(R.id.iv_room_service_pic)));
        // Focused tiles hide the overlay and use the focus shape behind the name; unfocused tiles
        // show the overlay with the unfocus shape. Both are set on every bind so recycled views
        // are reset.
        helper.setVisible(R.id.iv_room_service_foreground, !item.isHasFocus())
                .setText(R.id.tv_room_service_name, item.getRoomServiceName())
                .setBackgroundRes(R.id.tv_room_service_name, item.isHasFocus() ? R.drawable.shape_style_three_room_service_name_focus : R.drawable.shape_style_three_room_service_name_unfocus);
    }
}
