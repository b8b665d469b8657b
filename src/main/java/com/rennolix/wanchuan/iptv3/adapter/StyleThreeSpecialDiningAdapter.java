/*
 * Binds food category entries to tiles in a SpannableGridLayoutManager grid. Glide loads each
 * tile's picture, and the label is chosen by the stored language selection. onBindViewHolder gives
 * each position a row and column span from a repeating six-item pattern. It then hands off to the
 * base adapter, which calls convert.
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

/**
 * 特色美食
 */
public class StyleThreeSpecialDiningAdapter extends BaseQuickAdapter<StyleThreeSpecialDiningTypeBean, BaseViewHolder> {

    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    public StyleThreeSpecialDiningAdapter() {
        super(R.layout.item_style_two_special_dining);
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleThreeSpecialDiningTypeBean item) {

        // skipMemoryCache makes every bind reload the picture instead of reusing Glide's in-memory
        // copy; the cross-fade animates the change.
        Glide.with(mContext)
                .load(mIptvSP.getImagePath(item.getImage()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .into(((ImageView) helper.getView(R.id.iv_special_dining)));

        // Language 0 shows getFoodTypeName_1, and every other value shows getFoodTypeName.
        if (mIptvSP.getSelectLanguage() == 0){
            helper.setText(R.id.tv_special_dining_name, item.getFoodTypeName_1());
        }else {
            helper.setText(R.id.tv_special_dining_name, item.getFoodTypeName());
        }


    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The cast requires the RecyclerView to use SpannableGridLayoutManager. Any other layout
        // manager supplies different params and the cast throws ClassCastException.
        SpannableGridLayoutManager.LayoutParams layoutParams = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // 每6项为一组，按位置设置占用的行列跨度
        switch (position % 6) {
            case 0:
                layoutParams.rowSpan = 40;
                layoutParams.colSpan = 53;
                break;
            case 1:
                layoutParams.rowSpan = 30;
                layoutParams.colSpan = 53;
                break;
            // For example, position 8 gives 8 % 6 = 2, a tall tile 71 rows by 40 columns.
            case 2:
                layoutParams.rowSpan = 71;
                layoutParams.colSpan = 40;
                break;
            case 3:
                layoutParams.rowSpan = 35;
                layoutParams.colSpan = 62;
                break;
            // Positions 4 and 5 in each group share the same 35 by 31 size.
            case 4:
                layoutParams.rowSpan = 35;
                layoutParams.colSpan = 31;
                break;
            case 5:
                layoutParams.rowSpan = 35;
                layoutParams.colSpan = 31;
                break;
            default:
                break;
        }

        // Spans are written onto the item's layout params before super runs, so they are in place
        // when the base adapter binds the data through convert.
        super.onBindViewHolder(holder, position);
    }
}
