/*
 * Binds menu entries to tiles with an icon and a grey label. The icon comes either from the
 * entry's third-party app icon or from its own icon path resolved by IptvSP, and the label is the
 * English name when the language setting is 0, otherwise the Chinese name.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.ResponseStyleThreeMenuBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

public class StyleFirstMenuAdapter extends BaseQuickAdapter<ResponseStyleThreeMenuBean, BaseViewHolder> {

    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    public StyleFirstMenuAdapter() {
        super(R.layout.item_style_four_menu);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ResponseStyleThreeMenuBean menuBean) {
        // When icon1 is empty, the third-party app icon value is loaded exactly as given, without
        // going through IptvSP path resolution.
        if (menuBean.getIcon1().contentEquals("")){
            Glide.with(mContext)
                    .load(menuBean.getThirdAppIcon())
                    .transition(withCrossFade())
                    .into((ImageView) baseViewHolder.getView(R.id.iv_menu_item_icon));
        } else {
            // A non-empty icon1 is treated as a stored path and expanded by IptvSP.getImagePath
            // before loading.
            Glide.with(mContext)
                    .load(mIptvSP.getImagePath(menuBean.getIcon1()))
                    .transition(withCrossFade())
                    .into((ImageView) baseViewHolder.getView(R.id.iv_menu_item_icon));
        }
        // The label color is set on every bind, so each tile shows this grey whatever color its
        // recycled view carried before.
        baseViewHolder.setTextColor(R.id.tv_menu_item_name, Color.parseColor("#B8B8B8"));
        // 0 selects the English name; any other value selects the Chinese one.
        if (mIptvSP.getSelectLanguage() == 0) {
            baseViewHolder.setText(R.id.tv_menu_item_name, menuBean.getEnglishName());
        } else {
            baseViewHolder.setText(R.id.tv_menu_item_name, menuBean.getChineseName());
        }
    }
}
