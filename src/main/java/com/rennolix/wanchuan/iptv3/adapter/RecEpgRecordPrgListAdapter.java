/*
 * Binds the right-hand programme list of full replay, giving each RecordEpgType.DataBean row a
 * background image, its title and its start time.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.RecordEpgType;

/**
 * 外置回看-全程回看 -> 右侧：频道节目 列表适配器
 */
public class RecEpgRecordPrgListAdapter extends BaseQuickAdapter<RecordEpgType.DataBean, BaseViewHolder> {
    public RecEpgRecordPrgListAdapter() {
        super(R.layout.rec_record_epg_prg_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecordEpgType.DataBean program) {
        // mContext is the context field inherited from BaseQuickAdapter. If loading fails,
        // bg_style_one is shown instead.
        Glide.with(mContext).load(program.getBgImg()).error(R.mipmap.bg_style_one).into((ImageView) holder.getView(R.id.bg_record_epg_img));
        holder.setText(R.id.record_time_item_text_view, program.getTitle());
        holder.setText(R.id.record_time_text_view, program.getStart());
    }

}
