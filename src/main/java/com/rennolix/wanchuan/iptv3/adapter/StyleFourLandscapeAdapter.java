/*
 * Shows scenery items as tiles in a SpannableGridLayoutManager, with two large tiles followed by
 * uniform small ones. Each bind sets the tile's span from its position, then the base adapter
 * calls convert to load the fourth image variant and the name in the selected language.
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
import com.rennolix.wanchuan.iptv3.bean.SceneryItem;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

public final class StyleFourLandscapeAdapter extends BaseQuickAdapter<SceneryItem, BaseViewHolder> {

    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    public StyleFourLandscapeAdapter() {
        super(R.layout.item_style_two_landscape);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, SceneryItem sceneryItem) {
        // Loads the item's fourth image path, resolved by IptvSP, without using the memory cache.
        Glide.with(mContext)
                .load(mIptvSP.getImagePath(sceneryItem.getImagePath4()))
                .transition(withCrossFade())
                .skipMemoryCache(true)
                .into((ImageView) baseViewHolder.getView(R.id.iv_landscape_pic));

        // Setting 0 shows the English name; any other value shows getName.
        if (mIptvSP.getSelectLanguage() == 0) {
            baseViewHolder.setText(R.id.tv_landscape_name, sceneryItem.getNameEn());
        } else {
            baseViewHolder.setText(R.id.tv_landscape_name, sceneryItem.getName());
        }
    }

    /**
     * Requires SpannableGridLayoutManager layout params on the item view; the spans must be set
     * before super binds the item.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final SpannableGridLayoutManager.LayoutParams lp;
        lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Position 0 is 16 rows by 12 columns and position 1 is 16 by 9; every later tile is 8 by
        // 8, half the height of the first two.
        if (position == 0) {
            lp.rowSpan = 16;
            lp.colSpan = 12;
        } else if (position == 1) {
            lp.rowSpan = 16;
            lp.colSpan = 9;
        } else {
            lp.rowSpan = 8;
            lp.colSpan = 8;
        }
        super.onBindViewHolder(holder, position);
    }
}
