/*
 * Binds main menu entries to tiles with an icon and, only when a background colour was given at
 * construction, a coloured background and the menu name. The icon comes from an IptvSP-resolved
 * path when the item has one, otherwise from the item's bundled drawable.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.MainMenu;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.widget.MyLinearLayoutView;

public class StyleTwoMenuAdapter extends BaseQuickAdapter<MainMenu, BaseViewHolder> {

    private String bgColorDefault;
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    public StyleTwoMenuAdapter() {
        super(R.layout.adapter_main_menu_two_layout);
        // An empty colour makes convert return after loading the icon.
        this.bgColorDefault = "";
    }

    public StyleTwoMenuAdapter(String bgColorDefault) {
        super(R.layout.adapter_main_menu_two_layout);
        this.bgColorDefault = bgColorDefault;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMenu item) {

        // A non-empty icon is loaded at 150 by 80 with the item's error icon as the fallback. An
        // empty icon loads the bundled drawable, which is also used as its own fallback.
        if (!item.getIcon().contentEquals("")){
            Glide.with(mContext).load(mIptvSP.getImagePath(item.getIcon())).override(150, 80)
                    .error((int) item.getErrorIcon()).into(((ImageView) helper.getView(R.id.iv_menu)));
        }else{
            Glide.with(mContext).load(item.getDrawable_view_id()).override(150, 80)
                    .error(item.getDrawable_view_id()).into(((ImageView) helper.getView(R.id.iv_menu)));
        }
        MyLinearLayoutView linearLayout = helper.getView(R.id.layout_main_menu_two_item);
        // With an empty bgColorDefault, as the no-argument constructor sets, binding returns here.
        // In that case neither the background nor the tv_menu_name text is set.
        if (bgColorDefault.contentEquals("")){
            return;
        }else{
            linearLayout.setStrokeAndBgInfo(bgColorDefault,"#ffffff",0);
        }
        helper.setText(R.id.tv_menu_name, item.getName());
    }
}
