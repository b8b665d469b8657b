/*
 * Binds dining categories into tiles of a spannable grid, each with a Glide-loaded image and a
 * name in the selected language. `onBindViewHolder` sets each tile's row and column span from its
 * position and then hands off to the base binding, which calls `convert`. The `RecyclerView` must
 * use `SpannableGridLayoutManager`, because the item layout params are cast to its `LayoutParams`
 * type.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeSpecialDiningTypeBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.owen.tvrecyclerview.widget.SpannableGridLayoutManager;

public class StyleFourSpecialDiningAdapter extends BaseQuickAdapter<StyleThreeSpecialDiningTypeBean, BaseViewHolder> {
    private final IptvSP mIptvSP;

    public StyleFourSpecialDiningAdapter() {
        super(R.layout.item_style_two_special_dining);
        mIptvSP = new IptvSP(BaseApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleThreeSpecialDiningTypeBean item) {
        Glide.with(mContext).load(mIptvSP.getImagePath(item.getImage()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .into((ImageView) helper.getView(R.id.iv_special_dining));
        // Language setting 0 picks the `_1` name field and any other value picks the plain name
        // field, as the inline comments mark English and Chinese.
        if (mIptvSP.getSelectLanguage() == 0) {
            //英文
            helper.setText(R.id.tv_special_dining_name, item.getFoodTypeName_1());
        } else {
            //中文
            helper.setText(R.id.tv_special_dining_name, item.getFoodTypeName());
        }
    }

    /**
     * The spans are written into the item's layout params before the base bind, so the grid lays
     * out each tile at its set size. Positions 0 to 5 each get a fixed shape, with 4 and 5 sharing
     * one; e.g. position 2 is a tall tile of 76 rows by 50 columns. Position 6 and every later one
     * falls to the default of 37 by 35.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SpannableGridLayoutManager.LayoutParams layoutParams = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        switch (position) {
            case 0:
                layoutParams.rowSpan = 42;
                layoutParams.colSpan = 72;
                break;
            case 1:
                layoutParams.rowSpan = 32;
                layoutParams.colSpan = 72;
                break;
            case 2:
                layoutParams.rowSpan = 76;
                layoutParams.colSpan = 50;
                break;
            case 3:
                layoutParams.rowSpan = 36;
                layoutParams.colSpan = 68;
                break;
            case 4:
            case 5:
                layoutParams.rowSpan = 38;
                layoutParams.colSpan = 34;
                break;
            default:
                layoutParams.rowSpan = 37;
                layoutParams.colSpan = 35;
                break;
        }
        super.onBindViewHolder(holder, position);
    }
}
