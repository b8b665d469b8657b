/*
 * Binds program entries into a numbered list, each row with a name and an icon loaded through
 * Glide from a path resolved by `IptvSP`. The row number comes from the adapter position, not from
 * the data.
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

public class StyleFourProgramListAdapter extends BaseQuickAdapter<StyleThreeProgramListBean, BaseViewHolder> {
    private final IptvSP mIptvSP;

    public StyleFourProgramListAdapter() {
        super(R.layout.item_style_one_program_list);
        mIptvSP = new IptvSP(BaseApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleThreeProgramListBean item) {
        // The number shown is the layout position plus one, so the first row reads "1". The icon
        // view is hidden when the item reports its image as not visible, but the image still loads
        // into it.
        helper.setText(R.id.tv_program_no, String.valueOf(helper.getLayoutPosition() + 1))
                .setText(R.id.tv_program_name, item.getName())
                .setVisible(R.id.iv_program_icon, item.isImageVisible());
        // `skipMemoryCache(true)` makes Glide fetch the image again on each bind instead of
        // reusing it from the memory cache.
        Glide.with(mContext).load(mIptvSP.getImagePath(item.getImagePath()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .into((ImageView) helper.getView(R.id.iv_program_icon));
    }
}
