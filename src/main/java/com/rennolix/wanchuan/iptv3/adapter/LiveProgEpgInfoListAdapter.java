/*
 * Renders a RecyclerView of programme-guide entries, one row per LiveProgEpgDataBean, showing
 * start time, end time and programme name. The adapter keeps the list reference passed to the
 * constructor, so changes the caller makes to that list show after a notify call. onBindViewHolder
 * resets each recycled row to a 30-size text and a transparent background before filling it.
 * setSelectPosition stores a position and rebinds every row.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.LiveProgEpgDataBean;

import java.util.List;

/**
 * 节目单 列表
 */
public class LiveProgEpgInfoListAdapter extends RecyclerView.Adapter<LiveProgEpgInfoListAdapter.ViewHolder> {
    private final Context mContext;
    private final List<LiveProgEpgDataBean> tvList;
    private int defaultSelection = 0;//设置默认选中项

    public LiveProgEpgInfoListAdapter(Context context, List<LiveProgEpgDataBean> tvList) {
        this.mContext = context;
        this.tvList = tvList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_prog_epg_list_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows are made focusable so the D-pad of a remote control can move between them.
        holder.itemView.setFocusable(true);
        holder.vodTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_size_30));
        // A recycled holder may still carry a background from an earlier bind, so each bind resets
        // it.
        holder.linearLayout.setBackgroundResource(R.color.transparent);
        // The text is filled only when the position lies inside the list.
        if (position != -1 && position < tvList.size()) {
            LiveProgEpgDataBean tv = tvList.get(position);
            // Example: start "20:00", end "21:00" and programme "News" give "20:00~21:00  News",
            // with two spaces before the name.
            holder.vodTypeTextView.setText(tv.getStartTime()
                    +"~" +
                    tv.getEndTime()
                    + "  " +
                    tv.getProgram()
            );
        }
    }

    @Override
    public int getItemCount() {
        return tvList.size();
    }

    /**
     * Positions below 0 or past the end are ignored, and a valid one triggers a full rebind
     * through notifyDataSetChanged.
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
            this.linearLayout = (LinearLayout) view.findViewById(R.id.epg_detail_item_layout);
        }
    }
}
