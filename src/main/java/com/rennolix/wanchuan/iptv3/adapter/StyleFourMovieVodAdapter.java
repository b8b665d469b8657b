/*
 * Shows movie posters in a SpannableGridLayoutManager whose tile sizes repeat every six positions.
 * A bean with a negative id becomes an "all movies" tile with a bundled image and its overlay icon
 * and text shown. Every other bean loads its poster through IptvSP with the overlay hidden. Spans
 * are set in onBindViewHolder before the base adapter calls convert.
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
import com.rennolix.wanchuan.iptv3.bean.StyleThreeMoviePosterBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

public class StyleFourMovieVodAdapter extends BaseQuickAdapter<StyleThreeMoviePosterBean, BaseViewHolder> {

    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    public StyleFourMovieVodAdapter() {
        super(R.layout.item_style_four_movie_vod_poster);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, StyleThreeMoviePosterBean moviePosterBean) {
        // A negative id selects the "all movies" tile; id 0 and above are normal posters.
        if (moviePosterBean.getId() < 0) {
            // Visibility is set in both branches because recycled holders keep whatever overlay
            // state the earlier item left.
            baseViewHolder.setVisible(R.id.iv_all_movie, true)
                    .setVisible(R.id.tv_all_movie, true);
            // Glide also loads the bundled mipmap, so the cross-fade and caching settings match
            // real posters.
            Glide.with(mContext)
                    .load(R.mipmap.pic_style_three_all_movie)
                    .transition(withCrossFade())
                    .skipMemoryCache(true)
                    .into((ImageView) baseViewHolder.getView(R.id.iv_movie_vod_poster));
        } else {
            baseViewHolder.setVisible(R.id.iv_all_movie, false)
                    .setVisible(R.id.tv_all_movie, false);
            Glide.with(mContext)
                    .load(mIptvSP.getImagePath(moviePosterBean.getImage()))
                    .transition(withCrossFade())
                    .skipMemoryCache(true)
                    .into((ImageView) baseViewHolder.getView(R.id.iv_movie_vod_poster));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final SpannableGridLayoutManager.LayoutParams lp;
        lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // position % 6 picks one of six sizes; for example position 7 gives remainder 1, so it
        // gets 20×48, the same as position 1. All six remainders are handled, so both spans are
        // set for every non-negative position.
        switch (position % 6) {
            case 0:
                lp.rowSpan = 30;
                lp.colSpan = 48;
                break;
            case 1:
                lp.rowSpan = 20;
                lp.colSpan = 48;
                break;
            case 2:
                lp.rowSpan = 50;
                lp.colSpan = 35;
                break;
            case 3:
                lp.rowSpan = 26;
                lp.colSpan = 28;
                break;
            case 4:
                lp.rowSpan = 24;
                lp.colSpan = 56;
                break;
            // Same 26×28 size as remainder 3.
            case 5:
                lp.rowSpan = 26;
                lp.colSpan = 28;
                break;
        }
        // Runs after the spans are assigned, so the tile is bound with its final size.
        super.onBindViewHolder(holder, position);
    }
}
