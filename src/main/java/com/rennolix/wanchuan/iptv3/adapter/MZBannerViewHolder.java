/*
 * Supplies banner pages for MZBanner. Each holder owns a single center-cropped ImageView built
 * from the application context. createView returns that view, and onBind loads a URL into it.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.holder.MZViewHolder;

public final class MZBannerViewHolder implements MZViewHolder<String> {
    private final ImageView imageView;
    /**
     * IptvSP is built from the application instance, so the holder needs no Activity context.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    public MZBannerViewHolder() {
        // The initializer block of the anonymous subclass sets CENTER_CROP as soon as the view is
        // built.
        imageView = new AppCompatImageView(BaseApplication.getInstance()) {
            {
                setScaleType(ScaleType.CENTER_CROP);
            }
        };

    }

    @Override
    public View createView(Context context) {
        // The same ImageView is returned on every call, so one holder backs one page.
        return imageView;
    }

    @Override
    public void onBind(Context context, int i, String url) {
        // The URL is resolved through IptvSP and faded in. skipMemoryCache keeps Glide from
        // serving it from its memory cache on each bind.
        Glide.with(context).load(mIptvSP.getImagePath(url)).transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true).into(imageView);
    }
}
