/*
 * Renders a RecyclerView of channel-package names in which one row is highlighted.
 * defaultSelection, which starts at 0, marks that row, and setSelectPosition moves it and rebinds
 * every row. onBindViewHolder draws the focus background on the matching position and a
 * transparent one on all others. The label comes from one of LivePackageBean's two name fields,
 * picked by the language setting that is read through IptvSP on each bind.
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
import com.rennolix.wanchuan.iptv3.bean.LivePackageBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import java.util.List;

/**
 * 频道包 列表
 */
public class LiveProgPackageNameListAdapter extends RecyclerView.Adapter<LiveProgPackageNameListAdapter.ViewHolder> {
    private final Context mContext;
    private final List<LivePackageBean> tvList;
    /**
     * The setting is read on every bind, so a changed language shows after the next rebind.
     */
    private final IptvSP sp;
    private int defaultSelection = 0;//设置默认选中项

    public LiveProgPackageNameListAdapter(Context context, List<LivePackageBean> tvList) {
        this.mContext = context;
        this.tvList = tvList;
        this.sp = new IptvSP(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_prog_package_list_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemView.setFocusable(true);
        holder.vodTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_size_30));
        // Both branches set a background, because a recycled holder may still show the highlight
        // from another position.
        if (position == defaultSelection) {
            holder.linearLayout.setBackgroundResource(R.mipmap.setting_item_focus); // 设置默认项的背景
        } else {
            holder.linearLayout.setBackgroundResource(R.color.transparent);
        }

        // A language setting of 0 shows getName_1, and any other value shows getName.
        if (sp.getSelectLanguage() == 0) {
            holder.vodTypeTextView.setText(tvList.get(position).getName_1());
        } else {
            holder.vodTypeTextView.setText(tvList.get(position).getName());
        }
    }

    @Override
    public int getItemCount() {
        return tvList.size();
    }

    /**
     * An out-of-range position leaves the highlight unchanged. notifyDataSetChanged is needed
     * because both the old and the new highlighted rows must be redrawn.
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
