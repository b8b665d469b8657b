/*
 * Shows live packages as a RecyclerView of poster images, each with a caption. Glide loads each
 * poster from the path that IptvSP resolves, and the caption is chosen by the language setting
 * that IptvSP returns. The caller's list is held by reference, and setSelectPosition stores an
 * index within range and rebinds every row.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.LivePackageBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import java.util.List;

public class LivePackageListAdapter extends RecyclerView.Adapter<LivePackageListAdapter.ViewHolder> {
    private final Context mContext;

    final private List<LivePackageBean> list;
    /**
     * Index set by setSelectPosition, starting at 0.
     */
    private int defaultSelection = 0;

    private final IptvSP iptvSP;

    public LivePackageListAdapter(Context context, List<LivePackageBean> list) {
        this.mContext = context;
        this.list = list;
        iptvSP = new IptvSP(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.live_package_list_item, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Binding does nothing when the list is null or empty.
        if (list == null)
            return;
        if (list.size() == 0)
            return;
        holder.itemView.setFocusable(true);
        LivePackageBean livePackageBean = list.get(position);
        // Only the decoded resource is kept on disk, and the memory cache is skipped, so each bind
        // reads from disk or the source. The same poster stands in while loading and on failure.
        Glide.with(mContext)
                .load(iptvSP.getImagePath(livePackageBean.getImagePath()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.img_err_video_poster)
                .error(R.mipmap.img_err_video_poster)
                .into(holder.bgImage);
        // Language value 0 selects getName_1, and any other value selects getName.
        if (iptvSP.getSelectLanguage() == 0) {
            holder.textView.setText(livePackageBean.getName_1());
        } else {
            holder.textView.setText(livePackageBean.getName());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * 设置默认选中项
     *
     * @param position 要选中的位置
     */
    public void setSelectPosition(int position) {
        // Indices outside 0 to size-1 are ignored. A valid one is stored and every row is rebound.
        if (position < 0) return;
        if (position >= list.size()) return;
        defaultSelection = position;
        notifyDataSetChanged();
    }

    /**
     * Looks up the caption, the poster and the container once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final ImageView bgImage;
        private final RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.record_time_item_text_view);
            bgImage = itemView.findViewById(R.id.package_image);
            relativeLayout = itemView.findViewById(R.id.record_list_item_layout);
        }
    }


}
