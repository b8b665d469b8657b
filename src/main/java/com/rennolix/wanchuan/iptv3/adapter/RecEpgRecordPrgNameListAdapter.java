/*
 * Binds the left-hand channel list of full replay, showing each LiveTV's name in a row inflated
 * from rec_record_epg_prg_name_list_item.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;

/**
 * 外置回看-全程回看 -> 左侧：频道列表 适配器
 */
public class RecEpgRecordPrgNameListAdapter extends BaseQuickAdapter<LiveTV, BaseViewHolder> {
    public RecEpgRecordPrgNameListAdapter() {
        super(R.layout.rec_record_epg_prg_name_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LiveTV liveTV) {
        // Only the channel name is bound.
        holder.setText(R.id.vod_type_item_text_view, liveTV.getName());
    }

}
