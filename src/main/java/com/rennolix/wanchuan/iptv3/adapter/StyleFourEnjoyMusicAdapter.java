/*
 * Lays out music items as tiles of different sizes in a SpannableGridLayoutManager.
 * onBindViewHolder first sets each tile's row and column span from its position, then hands over
 * to the base adapter, which calls convert to load the image and set the name. Positions 0 to 5
 * have their own sizes; position 6 and beyond all share one size.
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
import com.rennolix.wanchuan.iptv3.bean.StyleThreeEnjoyMusicBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

public class StyleFourEnjoyMusicAdapter extends BaseQuickAdapter<StyleThreeEnjoyMusicBean, BaseViewHolder> {

    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    public StyleFourEnjoyMusicAdapter() {
        super(R.layout.item_style_two_enjoy_music);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, StyleThreeEnjoyMusicBean enjoyMusicBean) {
        // Uses the item's fourth image path, resolved through IptvSP, skipping the memory cache.
        Glide.with(mContext)
                .load(mIptvSP.getImagePath(enjoyMusicBean.getImagePath4()))
                .transition(withCrossFade())
                .skipMemoryCache(true)
                .into((ImageView) baseViewHolder.getView(R.id.iv_enjoy_music));

        // Setting 0 shows getName_1; any other value shows getName.
        if (mIptvSP.getSelectLanguage() == 0) {
            baseViewHolder.setText(R.id.tv_enjoy_music_name, enjoyMusicBean.getName_1());
        } else {
            baseViewHolder.setText(R.id.tv_enjoy_music_name, enjoyMusicBean.getName());
        }
    }

    /**
     * The cast needs the RecyclerView to use SpannableGridLayoutManager; with any other layout
     * manager the layout params are of another type and the cast throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final SpannableGridLayoutManager.LayoutParams lp;
        lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Spans by position: 0 is 42×72 (rows×columns), 1 is 32×72, 2 is 76×50, 3 is 36×68, 4 and
        // 5 are 38×34, and from 6 on 37×35.
        if (position == 0) {
            lp.rowSpan = 42;
            lp.colSpan = 72;
        } else if (position == 1) {
            lp.rowSpan = 32;
            lp.colSpan = 72;
        } else if (position == 2) {
            lp.rowSpan = 76;
            lp.colSpan = 50;
        } else if (position == 3) {
            lp.rowSpan = 36;
            lp.colSpan = 68;
        } else if (position == 4 || position == 5) {
            lp.rowSpan = 38;
            lp.colSpan = 34;
        } else {
            lp.rowSpan = 37;
            lp.colSpan = 35;
        }
        // Called only after the spans are set, so the tile is bound with its final size.
        super.onBindViewHolder(holder, position);
    }
}
