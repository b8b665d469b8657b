/*
 * Shows live TV channels in a RecyclerView. Each row has the channel number, its name and an
 * optional rounded logo. The row at defaultSelection gets a focus background. Clicks are reported
 * by adapter position to an OnItemClickListener. setSelectPosition moves the highlight by storing
 * an index and rebinding every row, and the caller's list is held by reference.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import java.util.List;

public class LiveAllProgListWithEpgAdapter extends RecyclerView.Adapter<LiveAllProgListWithEpgAdapter.ViewHolder> {
    private final Context mContext;

    private OnItemClickListener onItemClickListener;

    final private List<LiveTV> tvList;
    /**
     * Position drawn with the focus background. It starts at 0, the first row.
     */
    private int defaultSelection = 0;

    private final IptvSP iptvSP;

    public LiveAllProgListWithEpgAdapter(Context context, List<LiveTV> tvList) {
        this.mContext = context;
        this.tvList = tvList;
        iptvSP = new IptvSP(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.program_live_list_item, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Returns early for NO_POSITION (-1) or for a position past the list's end, leaving the
        // holder's old contents as they were.
        if (position == -1) return;
        if (position >= tvList.size()) return;
        final LiveTV item = tvList.get(position);
        holder.itemView.setFocusable(true);
        // The size is set in raw pixels because getDimensionPixelSize has already applied density
        // scaling.
        holder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_size_30));

        // Only the row at defaultSelection gets setting_item_focus. Every other row is reset to
        // transparent, so a recycled holder drops an old highlight. For example, after
        // setSelectPosition(3), row 3 is highlighted and rows 0 to 2 stay transparent.
        if (position == defaultSelection) {
            holder.linearLayout.setBackgroundResource(R.mipmap.setting_item_focus);
        } else {
            holder.linearLayout.setBackgroundResource(R.color.transparent);
        }

        Log.e("---", " LiveAllProgListAdapter item.getNumber() == " + item.getNumber());
        // For example, number 12 shows as "12.".
        holder.numberTextView.setText(item.getNumber() + ".");
        holder.nameTextView.setText(item.getName());

        // The logo shows only when the item allows it and its path is non-empty. Both other cases
        // hide the view, so a recycled row does not keep an old logo.
        if (item.isImageVisible() ) {
            if (!item.getImagePath().equals("")) {
                holder.imageView.setVisibility(View.VISIBLE);
                String path = iptvSP.getImagePath(item.getImagePath());
                // The stored path is first resolved through IptvSP.getImagePath, then loaded with
                // GlideRoundTransform applied.
                RequestBuilder<Drawable> req_item = Glide.with(mContext).
                        load(path)
                        .transform(new GlideRoundTransform(mContext));
                req_item.into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind. It reads getAdapterPosition at click time, so
        // it reports the row's current index even after items move. A listener must be registered
        // before the first click.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tvList.size();
    }


    /**
     * 设置默认选中项
     *
     * @param position 要选中的位置
     */
    public void setSelectPosition(int position) {
        // Only the upper bound is checked, so a negative index is stored as given and then matches
        // no row. Otherwise every row is rebound to move the highlight.
        if (position >= tvList.size()) return;
        defaultSelection = position;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        View linearLayout;
        ImageView imageView;
        TextView numberTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            linearLayout = itemView.findViewById(R.id.live_prg_list_item_layout);
            imageView = itemView.findViewById(R.id.imageView);
            numberTextView = itemView.findViewById(R.id.numberTextView);
        }
    }

    /**
     * Replaces any earlier listener; only one receives clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
