/*
 * Supplies the banner widget with one full-size ImageView per holder instance and loads each
 * scenery item's image into it with a cross-fade.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.rennolix.wanchuan.iptv3.bean.SceneryItem;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.holder.MZViewHolder;

public final class SceneryDetailViewHolder implements MZViewHolder<SceneryItem.ItemsBean> {

    private ImageView mIvPptImage;
    private IptvSP mIptvSP;

    @Override
    public View createView(Context context) {
        // The view and the IptvSP helper are created only on the first call; later calls return
        // the same ImageView, so each holder instance backs one view.
        if (mIvPptImage == null){
            mIptvSP = new IptvSP(context);
            mIvPptImage = new ImageView(context);
            // 设置填充效果
            mIvPptImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return mIvPptImage;
    }

    /**
     * Depends on createView having run first, because mIptvSP and mIvPptImage are set there. The
     * image path is resolved through IptvSP and the memory cache is skipped.
     */
    @Override
    public void onBind(Context context, int position, SceneryItem.ItemsBean resource) {
        // 数据绑定
        Glide.with(context)
                .load(mIptvSP.getImagePath(resource.getImagePath()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mIvPptImage);
    }
}
