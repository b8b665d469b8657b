/*
 * Turns a list of BaseData items into movie cards for a RecyclerView, sizing Recommends cards
 * large and all others small. Because getItemViewType returns the position, onCreateViewHolder
 * receives the item's position and builds each holder for one item. Its click listener hands that
 * item to the page listener from AssistantApi's video list config, and its focus listener scales
 * the card and records a row/column focus key. onBindViewHolder then fills the image, number,
 * name, score and pay label, and restyles the card from the same config on every bind.
 */
package com.baidu.duer.modules.videolist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.core.R;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.ui.image.Image;
import com.baidu.duer.modules.videolist.data.AdditionalInformation;
import com.baidu.duer.modules.videolist.utils.CardCoordinateUtils;

import java.util.List;

public class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.MovieViewHolder> {
    private final Context mContext;
    private final LayoutInflater layoutInflater;
    private final List<BaseData> page;
    /**
     * Offset added to positions in rememberFocus. It is taken from the most recently created
     * Recommends item's getRecommendSize and stays 0 until one is created.
     */
    private int recommendSize;

    public MovieListAdapter(Context context, List<BaseData> page) {
        this.page = page;
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public @NonNull
    MovieListAdapter.MovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int position) {
        // Inflating against the parent without attaching gives the view RecyclerView.LayoutParams,
        // which resetBigCardLayout and resetSmallCardLayout cast to.
        View view = layoutInflater.inflate(R.layout.video_list_item_movie, parent, false);
        // The second parameter is the view type, which getItemViewType sets to the adapter
        // position, so it indexes the page directly.
        final BaseData baseData = page.get(position);

        view.setTag(CardCoordinateUtils.getTagIndex(position));

        if (baseData instanceof Recommends) {
            recommendSize = baseData.getRecommendSize();
            resetBigCardLayout(view);
            // The lambda captures baseData at creation. Since every position is its own view type,
            // this holder is only recycled for the same position.
            view.setOnClickListener((View v) -> {
                v.requestFocus();
                jumpToSpecialTopic((Recommends) baseData);
            });

        } else {
            resetSmallCardLayout(view);
            view.setOnClickListener((View v) -> {
                v.requestFocus();
                jumpToDetail((Videos) baseData);
            });
        }

        // On focus gain, Recommends cards grow to 1.07 and other cards to 1.1 over 200 ms. On
        // focus loss, the card animates back to 1.0. clearAnimation first stops any running view
        // animation.
        view.setOnFocusChangeListener((view1, hasFocus) -> {
            view1.clearAnimation();
            float scale = 1.f;
            if (hasFocus) {
                rememberFocus(position);
                scale = baseData instanceof Recommends ? 1.07f : 1.1f;
            }
            ViewCompat.animate(view1)
                    .scaleX(scale)
                    .scaleY(scale)
                    .setDuration(200)
                    .start();
        });
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieViewHolder holder, int position) {
        final BaseData baseData = page.get(position);
        // The displayed number comes from CardCoordinateUtils.getTagIndex, the same value stored
        // as the view tag in onCreateViewHolder.
        final int actualPosition = CardCoordinateUtils.getTagIndex(position);

        if (baseData instanceof Recommends) {
            Recommends recommends = (Recommends) baseData;
            Image.loadImage(mContext, holder.ivMovie, recommends.getThumbUrl(), 0);
            holder.tvMovieNumber.setText(String.valueOf(actualPosition));
            holder.tvMovieName.setText(recommends.getName());
            holder.tvStar.setVisibility(View.GONE);
        } else if (baseData instanceof Videos) {
            try {
                Videos videos = (Videos) baseData;
                Image.loadImage(mContext, holder.ivMovie, videos.getThumbUrl(), 0);
                holder.tvMovieNumber.setText(String.valueOf(actualPosition));
                holder.tvMovieName.setText(videos.getVideoName());
                holder.tvStar.setVisibility(View.VISIBLE);
                holder.tvStar.setText(videos.getScore());

                // The additional information string is parsed into a JSONObject, serialized back
                // to text, and then mapped onto AdditionalInformation.
                String addInfo = videos.getAdditionalInformation();
                JSONObject jsonObject = JSONObject.parseObject(addInfo);

                String json = jsonObject.toJSONString();

                AdditionalInformation information = JSON.parseObject(json, AdditionalInformation.class);
                String payMark = null;
                if (information.getVipInfo() != null) {
                    payMark = information.getVipInfo().getPayMark();
                }
                // With no payMark, both labels are hidden. VIP_MARK shows the image label, while
                // the coupon and pay-on-demand marks show the text label with fixed text. When
                // vipInfo is null or the mark matches none of these, the labels keep whatever
                // visibility the recycled view already had.
                if (information.getVipInfo() != null) {
                    if (payMark == null) {
                        Log.e("222", "onBindViewHolder: ");
                        holder.labelTv.setVisibility(View.GONE);
                        holder.labelImg.setVisibility(View.GONE);
                    } else if ("VIP_MARK".equals(payMark)) {
                        Log.e("222", "onBindViewHolder: " + payMark + "()()()(");
                        holder.labelTv.setVisibility(View.GONE);
                        holder.labelImg.setVisibility(View.VISIBLE);
                    } else if ("COUPONS_ON_DEMAND_MARK".equals(payMark)) {
                        holder.labelTv.setVisibility(View.VISIBLE);
                        holder.labelTv.setText("用劵");
                        holder.labelImg.setVisibility(View.GONE);
                    } else if ("PAY_ON_DEMAND_MARK".equals(payMark)) {
                        holder.labelTv.setVisibility(View.VISIBLE);
                        holder.labelTv.setText("付费");
                        holder.labelImg.setVisibility(View.GONE);
                    }
                }


            } catch (Exception e) {
                // Any exception in this block is only printed. Fields set before the failure, such
                // as name and score, stay set.
                e.printStackTrace();
            }
        }
        // The config is fetched again for every bind, so styling follows the current config each
        // time a card is bound.
        configCardView(AssistantApi.getConfig().getVideoListPageConfig(), holder);
    }

    /**
     * Applies optional styling to the card. It sets a location badge background when the config
     * gives a positive resource id, and sets a focus-aware frame on the card container. A null
     * config leaves the layout's own backgrounds.
     */
    private void configCardView(IVideoListPageConfig videoListPageConfig,
                                RecyclerView.ViewHolder viewHolder) {
        if (videoListPageConfig == null) return;
        // The id must be positive. A missing resource is caught and logged, and the location
        // background stays unchanged.
        if (videoListPageConfig.getDigitalLabelResId() > 0) {
            try {
                ((MovieViewHolder) viewHolder).rlLocationBackground
                        .setBackgroundResource(videoListPageConfig.getDigitalLabelResId());
            } catch (Exception e) {
                Log.e("videoListPageConfig", "DigitalLabelResId: resources not found");
            }
        }
        try {
            // The pressed state gets -1, so its drawable stays null and pressed cards use no
            // drawable from that entry.
            Drawable backgroundDrawable = addStateListBgDrawable(mContext,
                    videoListPageConfig.getVideoItemNormalFrameResId(), -1,
                    videoListPageConfig.getVideoItemFocusedFrameResId());
            ((MovieViewHolder) viewHolder).ccCardContainer.setBackground(backgroundDrawable);
        } catch (Exception e) {
            Log.e("videoListPageConfig", "FocusFrameResId: resources not found");
        }
    }

    /**
     * 添加不同状态下的视图
     */
    public StateListDrawable addStateListBgDrawable(Context context, int normalState, int pressState, int selectState) {
        // Builds a StateListDrawable from three resource ids. Only positive ids are loaded, and
        // the others leave their drawable null.
        StateListDrawable listDrawable = new StateListDrawable();
        Drawable normalDrawable = null;
        Drawable pressedDrawable = null;
        Drawable selectedDrawable = null;

        if (normalState > 0) {
            normalDrawable = context.getResources().getDrawable(normalState);
        }
        if (pressState > 0) {
            pressedDrawable = context.getResources().getDrawable(pressState);
        }
        // A non-positive focused id falls back to the video_list_stroke drawable, so focused cards
        // always get a frame.
        if (selectState > 0) {
            selectedDrawable = context.getResources().getDrawable(selectState);
        } else {
            selectedDrawable = context.getResources().getDrawable(R.drawable.video_list_stroke);
        }
        // 单独设置某种状态下的资源
        listDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, selectedDrawable);
        // StateListDrawable uses the first entry whose states all match the view. The focused
        // entries therefore come before the pressed and plain enabled ones, and the empty set is
        // the final catch-all.
        listDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_focused}, selectedDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // 不为控件设置状态时使用的背景
        listDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        listDrawable.addState(new int[]{}, normalDrawable);
        return listDrawable;
    }

    @Override
    public int getItemCount() {
        return page.size();
    }

    private void rememberFocus(int position) {
        position += recommendSize;
        int line = position / 6;
        int col = position % 6;
        FocusRemember.rememberFocus("switch_page_focus_rem", line + "=" + (col + 1));
    }

    private void resetSmallCardLayout(View view) {
        // Portrait dimensions for ordinary video cards. The cast relies on the view having been
        // inflated with the RecyclerView parent.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.card_portrait_width);
        lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.card_portrait_height);
        view.setLayoutParams(lp);
    }

    private void resetBigCardLayout(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.big_card_portrait_width);
        lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.big_card_portrait_height);
        view.setLayoutParams(lp);
    }

    private void jumpToDetail(Videos videos) {
        // Does nothing when there is no config or no page listener. Otherwise it forwards the
        // clicked video through onVideoItemClick.
        IVideoListPageConfig videoListPageConfig = AssistantApi.getConfig().getVideoListPageConfig();
        if (videoListPageConfig == null) return;
        if (videoListPageConfig.getPageListener() != null) {
            videoListPageConfig.getPageListener().onVideoItemClick(videos);
        }
    }


    private void jumpToSpecialTopic(Recommends recommends) {
        // The same guard as jumpToDetail, but it forwards through onRecommendItemClick.
        IVideoListPageConfig videoListPageConfig = AssistantApi.getConfig().getVideoListPageConfig();
        if (videoListPageConfig == null) return;
        if (videoListPageConfig.getPageListener() != null) {
            videoListPageConfig.getPageListener().onRecommendItemClick(recommends);
        }
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     *
     * <p>The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type. onCreateViewHolder reads this value as an index
        // into page, and recycling only pairs a holder with the position it was created for.
        return position;
    }

    /**
     * <p>View holders cache the values via findViewById.
     * Provide a reference to each view so you can quickly set data
     * rather than using <code>findViewById</code> every time you
     * want to assign a view's data.</p>
     */
    static class MovieViewHolder extends RecyclerView.ViewHolder {
        /**
         * The root view of the card, kept alongside the child views looked up once in the
         * constructor.
         */
        public View mItemView;
        public ImageView ivMovie;
        public TextView labelTv;
        public ImageView labelImg;
        public TextView tvMovieNumber;
        public TextView tvMovieName;
        public TextView tvStar;
        public RelativeLayout rlLocationBackground;
        public RelativeLayout ccCardContainer;

        /**
         * Constructor
         *
         * @param itemView The itemView of the Item
         */
        public MovieViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            // These ids come from the video_list_item_movie layout inflated in onCreateViewHolder.
            // An id missing from that layout leaves its field null.
            ivMovie = itemView.findViewById(R.id.card_imageview);
            labelTv = itemView.findViewById(R.id.label_tv);
            labelImg = itemView.findViewById(R.id.label_img);

            tvMovieNumber = itemView.findViewById(R.id.location);
            tvMovieName = itemView.findViewById(R.id.name);
            tvStar = itemView.findViewById(R.id.star);
            rlLocationBackground = itemView.findViewById(R.id.location_bg);
            ccCardContainer = itemView.findViewById(R.id.cardContainer);
        }


    }
}
