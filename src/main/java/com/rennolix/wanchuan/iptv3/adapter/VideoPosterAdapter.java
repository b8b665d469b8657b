/*
 * Binds each VideoPosterBean to one item_video_poster row. The poster is loaded with Glide from
 * the image path that IptvSP builds from the bean's poster value, and the title text is chosen
 * from the saved language setting.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.VideoPosterBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

public final class VideoPosterAdapter extends BaseQuickAdapter<VideoPosterBean, BaseViewHolder> {
    /**
     * Built from BaseApplication.instance instead of the adapter's context, so it can be created
     * as a field initialiser before any view is attached.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.instance);


    public VideoPosterAdapter() {
        super(R.layout.item_video_poster);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoPosterBean item) {
        // The memory cache is skipped and only the decoded resource is kept on disk, so a rebound
        // row reloads from disk. The same poster drawable is shown while loading and when the load
        // fails.
        Glide.with(mContext)
                .load(mIptvSP.getImagePath(item.getPosterImage()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.img_err_video_poster)
                .error(R.mipmap.img_err_video_poster)
                .into((ImageView) helper.getView(R.id.iv_video_poster));
        // A language index of 0 shows getName_1; any other value shows getName.
        if (mIptvSP.getSelectLanguage() == 0) {
            helper.setText(R.id.tv_video_name, item.getName_1());
        } else {
            helper.setText(R.id.tv_video_name, item.getName());
        }
    }
}
