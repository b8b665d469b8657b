/*
 * Binds application entries into grid cells through BaseQuickAdapter. Each cell is inflated from
 * grid_item_app_choose_new and filled with the item's title, its icon and a selection mark.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App选择页面GridView
 */
public class AppGradTvRvAdapter extends BaseQuickAdapter<ApplicationInfo, BaseViewHolder> {
    private Context mContext;
    final List<ApplicationInfo> adapterAppDataList = new ArrayList<>();


    public AppGradTvRvAdapter() {
        super(R.layout.grid_item_app_choose_new);
    }

    /**
     * Clearing first means adapterAppDataList holds exactly the entries of dataList. Later edits
     * to the caller's list do not reach it. dataList must not be null, or addAll throws.
     */
    public AppGradTvRvAdapter(Context context, List<ApplicationInfo> dataList) {
        super(R.layout.grid_item_app_choose_new);
        mContext = context;
        adapterAppDataList.clear();
        adapterAppDataList.addAll(dataList);
    }


    @Override
    protected void convert(BaseViewHolder helper, ApplicationInfo item) {
        helper.setText(R.id.textView, item.title);
        helper.setImageDrawable(R.id.imageView, item.icon);
        // The mark is set from item.isSelected() on every bind, so a recycled cell never keeps the
        // previous item's mark.
        helper.setVisible(R.id.isselected, item.isSelected());
    }
}
