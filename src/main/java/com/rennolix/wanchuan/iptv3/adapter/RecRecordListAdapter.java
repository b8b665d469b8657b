/*
 * Binds each recording to a card that shows a background image fetched over HTTP from the
 * timeshift server, plus a caption made of the recording's month-day date and its name. The server
 * host and port are read from the application settings once, when the adapter is built, so later
 * changes to those settings are not seen by an existing instance.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.RecordType;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecRecordListAdapter extends BaseQuickAdapter<RecordType, BaseViewHolder> {
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.instance);
    /**
     * Read once at construction and reused for every card's image URL.
     */
    private final String bgImgIp = BaseApplication.getInstance().getSettings().getTimeshiftServerIp();
    private final int bgImgPort = BaseApplication.getInstance().getSettings().getTimeshiftServerPort();

    public RecRecordListAdapter() {
        super(R.layout.rec_record_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, RecordType recordType) {
        Glide.with(mContext)
                .load("http://" + bgImgIp + ":" + bgImgPort + "/" + recordType.getBgImg())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.bg_style_one)
                .error(R.mipmap.bg_style_one)
                .into((ImageView) baseViewHolder.getView(R.id.record_item_bg));

        // Left empty if the date fails to parse, in which case the caption is just a space and the
        // name.
        String uppersDateFormat = "";
        String onlyDate = recordType.getDate();
        try {
            SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            long dateMillis = newSimpleDateFormat.parse(onlyDate).getTime();
            // Keeps only the zero-padded month and day, with Chinese unit suffixes.
            SimpleDateFormat uppersSimpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            uppersDateFormat = uppersSimpleDateFormat.format(new Date(dateMillis));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        baseViewHolder.setText(R.id.record_time_item_text_view, uppersDateFormat + " " + recordType.getName());
    }
}
