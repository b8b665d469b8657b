/*
 * Binds application entries into grid cells inflated from grid_item_app_show. Each cell shows only
 * the item's title and icon, with no selection mark, through BaseQuickAdapter's convert.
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
public class AppOpenGradTvRvAdapter extends BaseQuickAdapter<ApplicationInfo, BaseViewHolder> {
    private Context mContext;
    final List<ApplicationInfo> adapterAppDataList = new ArrayList<>();


    public AppOpenGradTvRvAdapter() {
        super(R.layout.grid_item_app_show);
    }

    /**
     * Clearing first makes adapterAppDataList an exact copy of the entries of dataList. Later
     * edits to the caller's list do not reach it. dataList must not be null.
     */
    public AppOpenGradTvRvAdapter(Context context, List<ApplicationInfo> dataList) {
        super(R.layout.grid_item_app_show);
        mContext = context;
        adapterAppDataList.clear();
        adapterAppDataList.addAll(dataList);
    }


    @Override
    protected void convert(BaseViewHolder helper, ApplicationInfo item) {
        helper.setText(R.id.textView, item.title);
        helper.setImageDrawable(R.id.imageView, item.icon);
    }
}
