/*
 * Lists live TV channel names as rows and highlights exactly one of them, the selected position,
 * with a focus background while the others get a transparent one. setSelectPosition moves the
 * highlight and rebinds every row. The channel list is kept by reference, so edits the caller
 * makes to it show up on the next refresh.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;

import java.util.List;

public class RecProgListAdapter extends RecyclerView.Adapter<RecProgListAdapter.ViewHolder> {

    /**
     * Looks up the name text view and the background layout once per inflated row, so binding does
     * not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView vodTypeTextView;
        View linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            vodTypeTextView = itemView.findViewById(R.id.vod_type_item_text_view);
            linearLayout = itemView.findViewById(R.id.vod_type_item_layout);
        }
    }

    private final Context mContext;
    private final List<LiveTV> tvList;
    /**
     * Index of the highlighted row; starts on the first row.
     */
    private int defaultSelection = 0;

    public RecProgListAdapter(Context mContext, List<LiveTV> tvList) {
        this.mContext = mContext;
        this.tvList = tvList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.rec_prog_list_item, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Makes every bound row able to take focus.
        holder.itemView.setFocusable(true);
        // The dimension is already converted to pixels, so the size is applied in pixel units
        // rather than being scaled again as sp.
        holder.vodTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_size_30));
        // Both branches set a background because a recycled holder may still carry the highlight
        // from the position it showed before.
        if (position == defaultSelection) {
            holder.linearLayout.setBackgroundResource(R.mipmap.setting_item_focus);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.transparent);
        }
        holder.vodTypeTextView.setText(tvList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return tvList.size();
    }

    public void setSelectPosition(int position) {
        // Negative or out-of-range positions, and any position while the list is empty, are
        // ignored and leave the highlight where it was.
        if (position >= 0 && position < tvList.size()) {
            defaultSelection = position;
            // A full refresh is needed so the previously highlighted row is redrawn without its
            // highlight, not only the new one.
            notifyDataSetChanged();
        }
    }
}
