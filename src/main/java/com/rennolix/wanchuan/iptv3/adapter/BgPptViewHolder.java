/*
 * Supplies one banner page for the MZ banner. createView builds a single full-size ImageView, and
 * onBind loads into it, via Glide, the image that IptvSP resolves for the given string. createView
 * must run before onBind, because onBind uses the IptvSP and ImageView made there.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.holder.MZViewHolder;

public final class BgPptViewHolder implements MZViewHolder<String> {
    private ImageView mIvPptImage;
    private IptvSP mIptvSP;

    @Override
    public View createView(Context context) {
        // The view and IptvSP are built once per holder, and later calls return the same
        // ImageView.
        if (mIvPptImage == null) {
            mIptvSP = new IptvSP(context);
            // 返回页面布局
            mIvPptImage = new ImageView(context);
            // FIT_XY stretches the picture over the whole page, ignoring its aspect ratio.
            mIvPptImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Keeps the page out of focus traversal.
            mIvPptImage.setFocusable(false);
        }
        return mIvPptImage;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        // 数据绑定
        String path = mIptvSP.getImagePath(data);

        // The cross-fade smooths the switch when a new image replaces the one shown.
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mIvPptImage);
    }

}
