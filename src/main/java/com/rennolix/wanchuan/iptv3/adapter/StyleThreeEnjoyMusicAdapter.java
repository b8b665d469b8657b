/*
 * Binds music entries into tiles of a spannable grid, with a Glide-loaded image from
 * `getImagePath3` and a name in the selected language. `onBindViewHolder` sets each tile's span
 * before the base bind calls `convert`, and it needs `SpannableGridLayoutManager` for its cast to
 * succeed.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeEnjoyMusicBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

public class StyleThreeEnjoyMusicAdapter extends BaseQuickAdapter<StyleThreeEnjoyMusicBean, BaseViewHolder> {
    private final IptvSP mIptvSP;

    public StyleThreeEnjoyMusicAdapter() {
        super(R.layout.item_style_two_enjoy_music);
        mIptvSP = new IptvSP(BaseApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleThreeEnjoyMusicBean item) {
        Glide.with(mContext).load(mIptvSP.getImagePath(item.getImagePath3()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .into((ImageView) helper.getView(R.id.iv_enjoy_music));
        // Setting 0 shows `getName_1`, any other value shows `getName`.
        if (mIptvSP.getSelectLanguage() == 0) {
            //英文
            helper.setText(R.id.tv_enjoy_music_name, item.getName_1());
        } else {
            //中文
            helper.setText(R.id.tv_enjoy_music_name, item.getName());
        }
    }

    /**
     * The span pattern repeats every six items because the switch uses `position % 6`; e.g.
     * position 7 gives 1 and a 30-row by 53-column tile, and position 10 gives 4 and a 35 by 31
     * tile. The six cases cover every remainder of a non-negative position, so no default is
     * needed.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SpannableGridLayoutManager.LayoutParams layoutParams = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        switch (position%6) {
            case 0:
                layoutParams.rowSpan = 40;
                layoutParams.colSpan = 53;
                break;
            case 1:
                layoutParams.rowSpan = 30;
                layoutParams.colSpan = 53;
                break;
            case 2:
                layoutParams.rowSpan = 71;
                layoutParams.colSpan = 40;
                break;
            case 3:
                layoutParams.rowSpan = 35;
                layoutParams.colSpan = 62;
                break;
            case 4:
            case 5:
                layoutParams.rowSpan = 35;
                layoutParams.colSpan = 31;
                break;
        }
        super.onBindViewHolder(holder, position);
    }
}
