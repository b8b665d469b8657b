/*
 * Binds main menu entries to tiles with an icon and a name. The icon comes from an IptvSP-resolved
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

public class StyleZeroMenuAdapter extends BaseQuickAdapter<MainMenu, BaseViewHolder> {

    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    public StyleZeroMenuAdapter() {
        super(R.layout.adapter_main_menu_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMenu item) {
        // Both branches size the image to 150 by 80 and fit it centred inside; only the remote
        // path has an error fallback.
        if (!item.getIcon().contentEquals("")){
            Glide.with(mContext).load(mIptvSP.getImagePath(item.getIcon())).override(150, 80).centerInside()
                    .error((int) item.getErrorIcon()).into(((ImageView) helper.getView(R.id.iv_menu)));
        }else{
            Glide.with(mContext).load(item.getDrawable_view_id()).override(150, 80).centerInside()
                    .into(((ImageView) helper.getView(R.id.iv_menu)));
        }
        // The name is set on every bind, whichever icon branch ran.
        helper.setText(R.id.tv_menu_name, item.getName());
    }
}
