/*
 * Binds movie posters into a spannable grid in which position 0 is a fixed "all movies" tile and
 * later positions show their own poster images. `onBindViewHolder` sets spans per position before
 * the base bind calls `convert`, and its cast requires `SpannableGridLayoutManager`.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeMoviePosterBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

public class StyleThreeMovieVodAdapter extends BaseQuickAdapter<StyleThreeMoviePosterBean, BaseViewHolder> {
    private final IptvSP mIptvSP;

    public StyleThreeMovieVodAdapter() {
        super(R.layout.item_style_two_movie_vod_poster);
        mIptvSP = new IptvSP(BaseApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleThreeMoviePosterBean item) {
        // At position 0 the item's own image is ignored: the bundled all-movies picture is loaded
        // and the overlay icon and text are shown.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.iv_all_movie, true).setVisible(R.id.tv_all_movie, true);
            Glide.with(mContext).load(R.mipmap.pic_style_three_all_movie)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .skipMemoryCache(true)
                    .into((ImageView) helper.getView(R.id.iv_movie_vod_poster));
        } else {
            // The overlay views are hidden explicitly because a recycled view that once held
            // position 0 would otherwise keep showing them.
            helper.setVisible(R.id.iv_all_movie, false).setVisible(R.id.tv_all_movie, false);
            Glide.with(mContext).load(mIptvSP.getImagePath(item.getImage()))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .skipMemoryCache(true)
                    .into((ImageView) helper.getView(R.id.iv_movie_vod_poster));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SpannableGridLayoutManager.LayoutParams layoutParams = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Positions 0 to 6 get fixed spans; e.g. position 3 is a tall 71-row by 53-column tile,
        // and 5 and 6 share 39 by 27. Positions past 6 match no case, so their spans stay as the
        // item view's layout params already hold them.
        switch (position) {
            case 0:
                layoutParams.rowSpan = 23;
                layoutParams.colSpan = 47;
                break;
            case 1:
                layoutParams.rowSpan = 26;
                layoutParams.colSpan = 47;
                break;
            case 2:
                layoutParams.rowSpan = 20;
                layoutParams.colSpan = 47;
                break;
            case 3:
                layoutParams.rowSpan = 71;
                layoutParams.colSpan = 53;
                break;
            case 4:
                layoutParams.rowSpan = 31;
                layoutParams.colSpan = 54;
                break;
            case 5:
            case 6:
                layoutParams.rowSpan = 39;
                layoutParams.colSpan = 27;
                break;
        }
        super.onBindViewHolder(holder, position);
    }
}
