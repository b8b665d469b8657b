/*
 * Binds third-party app entries into tiles that prefer what the device has installed. For each
 * package name it tries the installed app's icon and label through `PackageManager` and falls back
 * to the server icon path and the item's own name. A "not installed" badge is shown only when the
 * package has neither a normal launch intent nor a TV launch intent.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.ThirdPartyApkBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

public class StyleThreeAppsAdapter extends BaseQuickAdapter<ThirdPartyApkBean, BaseViewHolder> {
    private final IptvSP mIptvSP;

    public StyleThreeAppsAdapter() {
        super(R.layout.item_style_two_apps);
        mIptvSP = new IptvSP(BaseApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, ThirdPartyApkBean item) {
        // `getAppIcon` runs twice here, once as a test and once to load. A null result means the
        // package isn't installed, and the icon then comes from the server under
        // "res/client/apk/", with Glide's disk and memory caches both skipped.
        if (getAppIcon(item.getPackageName()) != null) {
            Glide.with(mContext).load(getAppIcon(item.getPackageName())).transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true).into((ImageView) helper.getView(R.id.iv_app_icon));
        } else {
            Glide.with(mContext).load(mIptvSP.getUrl("res/client/apk/" + item.getIcon()))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into((ImageView) helper.getView(R.id.iv_app_icon));
        }
        if (getAppName(item.getPackageName()) != null) {
            helper.setText(R.id.tv_app, getAppName(item.getPackageName()));
        } else {
            helper.setText(R.id.tv_app, item.getName());
        }
        // The badge is hidden as soon as either intent exists, so an app that declares only a TV
        // launcher still counts as installed.
        if (BaseApplication.getInstance().getPackageManager().getLaunchIntentForPackage(item.getPackageName()) == null) {
            helper.setVisible(R.id.iv_app_not_install, BaseApplication.getInstance().getPackageManager().getLeanbackLaunchIntentForPackage(item.getPackageName()) == null);
        } else {
            helper.setVisible(R.id.iv_app_not_install, false);
        }
    }

    /**
     * Returns null when the package can't be found, since `getApplicationInfo` throws and the
     * catch swallows it after printing the stack trace.
     */
    private Drawable getAppIcon(String pageName){
        try{
            PackageManager pm = BaseApplication.getInstance().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pageName, 0);
            return ai.loadIcon(pm);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows `getAppIcon`: it returns the label the app declares, or null when the package lookup
     * throws.
     */
    private CharSequence getAppName(String pageName){
        try{
            PackageManager pm = BaseApplication.getInstance().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pageName, 0);
            return ai.loadLabel(pm);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
