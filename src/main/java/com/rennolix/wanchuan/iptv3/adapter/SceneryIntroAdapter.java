/*
 * Shows scenery items as rounded images with a caption overlay that appears only after the image
 * has loaded. Each bind first clears the caption, then starts a Glide load whose listener fills in
 * the caption and its background once the image is ready. The caption language follows
 * IptvSP.getSelectLanguage: 0 picks getNameEn, any other value picks getName.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.scenery.SceneryActivity;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.bean.SceneryItem;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import java.util.List;

public class SceneryIntroAdapter extends RecyclerView.Adapter<SceneryIntroAdapter.ViewHolder> {

    /**
     * Holds the image view and the caption text view of one inflated scenery row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView detailView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.scenery_item_image_view);
            detailView = itemView.findViewById(R.id.scenery_item_text_view);
        }
    }

    private final Context mContext;
    private final IptvSP sp;
    private final List<SceneryItem> itemList;

    /**
     * Accepts a SceneryActivity but keeps it only as a Context; the item list is kept by
     * reference, not copied.
     */
    public SceneryIntroAdapter(SceneryActivity context, List<SceneryItem> sceneryItemList) {
        mContext = context;
        sp = new IptvSP(mContext);
        this.itemList = sceneryItemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.adapter_scenery_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SceneryItem sceneryItem = itemList.get(position);
        // Turns the item's stored image path into the address Glide loads, using
        // IptvSP.getImagePath.
        final String sceneryPath = sp.getImagePath(sceneryItem.getImagePath());
        // Clearing the caption text and background is needed because a recycled holder would
        // otherwise show the previous item's caption while the new image loads, or after it fails.
        holder.detailView.setText(null);
        holder.detailView.setBackground(null);

        // Corners are rounded with a radius taken from the corners_15 dimension, in pixels.
        Glide.with(mContext)
                .load(sceneryPath)
                .transform(new GlideRoundTransform(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.corners_15)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, so the error color
                        // below is still applied and no caption is shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Language setting 0 selects the English name; every other value selects
                        // getName.
                        if (sp.getSelectLanguage() == 0){
                            holder.detailView.setText(sceneryItem.getNameEn());
                        } else {
                            holder.detailView.setText(sceneryItem.getName());
                        }
                        holder.detailView.setBackground(mContext.getResources().getDrawable(R.drawable.scenery_detail_text_background));
                        // Returning false lets Glide put the drawable into the image view itself;
                        // the listener only adds the caption.
                        return false;
                    }
                })
                .error(R.color.hint_white)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
