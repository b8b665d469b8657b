/*
 * Binds the playback page's channel-programme list, writing the title of each
 * RecordEpgType.DataBean into a row inflated from rec_play_page_prg_list_item.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.RecordEpgType;

/**
 * 外置回看-播放全屏界面 -> 频道节目 列表适配器
 */
public class RecEpgPlayPagePrgListAdapter extends BaseQuickAdapter<RecordEpgType.DataBean, BaseViewHolder> {
    public RecEpgPlayPagePrgListAdapter() {
        super(R.layout.rec_play_page_prg_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecordEpgType.DataBean program) {
        // Only the title is shown; no other field of the item is bound.
        holder.setText(R.id.rec_prg_item_text_view, program.getTitle());
    }

}
