/*
 * Binds main-menu entries into icon-and-label items, picking the icon source and the label
 * language per item.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.ResponseStyleThreeMenuBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

public class StyleThreeMenuAdapter extends BaseQuickAdapter<ResponseStyleThreeMenuBean, BaseViewHolder> {
    private final IptvSP mIptvSP;

    public StyleThreeMenuAdapter() {
        super(R.layout.item_main_menu);
        mIptvSP = new IptvSP(BaseApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseStyleThreeMenuBean item) {
        // An empty icon path means the entry has no server icon, so `getThirdAppIcon` is loaded
        // instead. `getIcon()` must not be null here, since `contentEquals` is called on it.
        // Unlike the other adapters, these loads keep Glide's default caching and transition.
        if (item.getIcon().contentEquals("")) {
            Glide.with(mContext).load(item.getThirdAppIcon()).into((ImageView) helper.getView(R.id.iv_menu_item_icon));
        } else {
            Glide.with(mContext).load(mIptvSP.getImagePath(item.getIcon())).into((ImageView) helper.getView(R.id.iv_menu_item_icon));
        }
        // Setting 0 shows the English name and any other value shows the Chinese name.
        if (mIptvSP.getSelectLanguage() == 0) {
            helper.setText(R.id.tv_menu_item_name, item.getEnglishName());
        } else {
            helper.setText(R.id.tv_menu_item_name, item.getChineseName());
        }
    }
}
