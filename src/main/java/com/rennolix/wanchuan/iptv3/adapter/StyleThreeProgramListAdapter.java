/*
 * Binds channel entries to rows with a position-based number, the channel name, and an icon whose
 * visibility comes from the item. Glide loads the icon image from a path that IptvSP resolves.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeProgramListBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

/**
 * 频道列表的适配器
 */

public class StyleThreeProgramListAdapter extends BaseQuickAdapter<StyleThreeProgramListBean, BaseViewHolder> {

    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    public StyleThreeProgramListAdapter() {
        super(R.layout.item_style_two_program_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleThreeProgramListBean item) {
        // The number follows the layout position, not any id on the item, so the third row shows
        // "3." even if items are reordered.
        helper.setText(R.id.tv_program_no, helper.getLayoutPosition() + 1 + ".")
                .setText(R.id.tv_program_name, item.getName())
                .setVisible(R.id.iv_program_icon, item.isImageVisible());
        // The image is requested even when the icon is hidden. skipMemoryCache makes every bind
        // fetch again instead of reusing Glide's in-memory copy, and the cross-fade animates the
        // change.
        Glide.with(mContext)
                .load(mIptvSP.getImagePath(item.getImagePath()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .into(((ImageView) helper.getView(R.id.iv_program_icon)));
    }
}
