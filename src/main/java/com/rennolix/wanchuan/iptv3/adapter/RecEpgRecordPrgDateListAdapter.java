/*
 * Renders a RecyclerView of dates for full replay, one row per RecordEpgType, with one row
 * highlighted. defaultSelection starts at 0, and setSelectPosition moves it and rebinds every row.
 * onBindViewHolder draws the focus background on the matching position and a transparent one on
 * all others. Each bind also writes a log line with the highlighted and current positions.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.RecordEpgType;

import java.util.List;

/**
 * 外置回看-全程回看 -> 日期列表 适配器
 */
public class RecEpgRecordPrgDateListAdapter extends RecyclerView.Adapter<RecEpgRecordPrgDateListAdapter.ViewHolder> {
    private final Context mContext;
    private final List<RecordEpgType> tvList;
    private int defaultSelection = 0;//设置默认选中项

    public RecEpgRecordPrgDateListAdapter(Context context, List<RecordEpgType> tvList) {
        this.mContext = context;
        this.tvList = tvList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rec_record_epg_prg_date_list_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This is logged at error level on every bind, so it shows in logcat even when the filter
        // passes only errors.
        Log.e("---", "tvRvRecordPrgDateListView adapter 设置默认选中位置： defaultSelection == " + defaultSelection + " 当前位置: position== " + position);
        holder.itemView.setFocusable(true);
        holder.vodTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_size_30));
        // Both branches set a background, because a recycled holder may keep the highlight from
        // another position.
        if (position == defaultSelection) {
            holder.linearLayout.setBackgroundResource(R.mipmap.setting_item_focus); // 设置默认项的背景
        } else {
            holder.linearLayout.setBackgroundResource(R.color.transparent);
        }

        // The row shows only the date string of each RecordEpgType.
        holder.vodTypeTextView.setText(tvList.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return tvList.size();
    }

    /**
     * Invalid positions are ignored. A valid one redraws all rows, so the old and the new
     * highlighted rows both update.
     */
    public void setSelectPosition(int position) {
        if (position >= 0 && position<tvList.size()) {
            this.defaultSelection = position;
            notifyDataSetChanged(); // 刷新适配器
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView vodTypeTextView;
        LinearLayout linearLayout;

        public ViewHolder(View view) {
            super(view);
            this.vodTypeTextView = (TextView) view.findViewById(R.id.vod_type_item_text_view);
            this.linearLayout = (LinearLayout) view.findViewById(R.id.vod_type_item_layout);
        }
    }
}
