/*
 * Binds recorded-program entries to rows that show the date and time. Each row also gets a
 * background image fetched over HTTP from the timeshift server configured in the application
 * settings.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.RecordType;

import java.text.MessageFormat;

/**
 * 回看列表的适配器
 */
public class StyleThreeProgramRecAdapter extends BaseQuickAdapter<RecordType, BaseViewHolder> {

    /**
     * Server host and port are captured once at construction; every image URL built by this
     * instance uses these values.
     */
    private final String bgImgIp = BaseApplication.getInstance().getSettings().getTimeshiftServerIp();
    private final int bgImgPort = BaseApplication.getInstance().getSettings().getTimeshiftServerPort();

    public StyleThreeProgramRecAdapter() {
        super(R.layout.item_style_three_program_rec);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordType item) {
        // Date and time are joined with one space, for example "<date> <time>".
        helper.setText(R.id.tv_program_rec_time, MessageFormat.format("{0} {1}", item.getDate(), item.getTime()));
        Glide.with(mContext)
                .load("http://" + bgImgIp + ":" + bgImgPort + "/" + item.getBgImg())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.bg_style_one)
                .error(R.mipmap.bg_style_one)
                .into(((ImageView) helper.getView(R.id.record_item_bg)));
    }
}
