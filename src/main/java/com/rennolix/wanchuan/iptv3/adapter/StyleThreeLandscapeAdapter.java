/*
 * Binds scenery items into a spannable grid, with an image from `getImagePath3` and a name in the
 * selected language. The first two positions get large feature tiles and every later one a small
 * square. The cast in `onBindViewHolder` requires `SpannableGridLayoutManager`.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.SceneryItem;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

public final class StyleThreeLandscapeAdapter extends BaseQuickAdapter<SceneryItem, BaseViewHolder> {
    private final IptvSP mIptvSP;

    public StyleThreeLandscapeAdapter() {
        super(R.layout.item_style_two_landscape);
        mIptvSP = new IptvSP(BaseApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneryItem item) {
        Glide.with(mContext).load(mIptvSP.getImagePath(item.getImagePath3()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .into((ImageView) helper.getView(R.id.iv_landscape_pic));
        // Language 0 shows `getNameEn`, any other value shows `getName`.
        if (mIptvSP.getSelectLanguage() == 0) {
            helper.setText(R.id.tv_landscape_name, item.getNameEn());
        } else {
            helper.setText(R.id.tv_landscape_name, item.getName());
        }
    }

    /**
     * Spans are set before the base bind so the grid sizes the tile correctly.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SpannableGridLayoutManager.LayoutParams layoutParams = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Position 0 is 16 rows by 12 columns and position 1 is 16 by 9. Every other position is 8
        // by 8, so position 5 takes half the height of the first two tiles.
        switch (position) {
            case 0:
                layoutParams.rowSpan = 16;
                layoutParams.colSpan = 12;
                break;
            case 1:
                layoutParams.rowSpan = 16;
                layoutParams.colSpan = 9;
                break;
            default:
                layoutParams.rowSpan = 8;
                layoutParams.colSpan = 8;
                break;

        }
        super.onBindViewHolder(holder, position);
    }
}
