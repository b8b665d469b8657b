/*
 * Lists scenery entries fetched from the server as JSON and previews the focused entry's first
 * picture and description, opening a detail screen when an entry is clicked. initView binds the
 * views and initData then builds the list and starts the request, so initView must run first
 * because initAdapter uses tvRecyclerView. The OkHttp callback parses the reply off the UI thread
 * and then, on the UI thread, refills sceneryDataList, which the adapter shares, refreshes the
 * list and previews entry 0. Focus changes call showSceneryDetailPicture, and clicks pass the
 * entry's items to SceneryDetailActivity.
 */
package com.rennolix.wanchuan.iptv3.activity.scenery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.com.tvrecyclerview.TvRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.SceneryIntroAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.bean.SceneryItem;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SceneryActivity extends BaseActivity {

    /**
     * Application context, used for IptvSP, the Glide requests, resources and the detail Intent.
     */
    private Context context;

    private IptvSP sp;
    private TextView detailTextView;
    private ImageView sceneryImgView;
    private SceneryIntroAdapter sceneryIntroAdapter;
    private TvRecyclerView tvRecyclerView;

    /**
     * The adapter holds this same list instance, so it is refilled in place with clear and addAll
     * rather than replaced; a new list object would not be seen by the adapter.
     */
    private final List<SceneryItem> sceneryDataList = new ArrayList<>();

    @Override
    protected void initData() {
        initAdapter();
        getSceneryDataFromSer();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scenery);
        context = getApplicationContext();
        sp = new IptvSP(context);

        // A missing or empty title extra falls back to the main menu place string.
        String title = getIntent().getStringExtra("activity_title_name_scenery");
        if (title == null || title.contentEquals("")) {
            ((TextView) findViewById(R.id.activity_title_name)).setText(getResources().getString(R.string.main_menu_place));
        } else {
            ((TextView) findViewById(R.id.activity_title_name)).setText(title);
        }

        detailTextView = findViewById(R.id.scenery_text_detail);
        sceneryImgView = findViewById(R.id.scenery_image_view);
        tvRecyclerView = findViewById(R.id.scenery_list_recyclerview);
    }

    private void initAdapter() {
        // A grid with a span count of 1 lays the entries out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.supportsPredictiveItemAnimations();
        tvRecyclerView.setLayoutManager(layoutManager);
        // The margin_45 size becomes the bottom and left offset of every item through
        // SpaceItemDecoration.
        int spacing = getResources().getDimensionPixelSize(R.dimen.margin_45);
        tvRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        tvRecyclerView.setItemAnimator(defaultItemAnimator);
        sceneryIntroAdapter = new SceneryIntroAdapter(SceneryActivity.this, sceneryDataList);
        tvRecyclerView.setAdapter(sceneryIntroAdapter);
        tvRecyclerView.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                startSceneryDetailActivity(position);
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {
                // A position of -1 is treated as the first entry, so the preview still shows entry
                // 0.
                if (position == -1) {
                    position = 0;
                }
                // Only gaining focus updates the preview; losing focus leaves the current picture
                // and text in place.
                if (gainFocus) {
                    showSceneryDetailPicture(position);
                }
            }
        });
        // The focused item is drawn at 115% of its size.
        tvRecyclerView.setSelectedScale(1.15f);
    }

    /**
     * Copies the items of the clicked entry and opens the detail screen only if there is at least
     * one, so entries with null or empty items do nothing on click. The title is getNameEn when
     * the language setting is 0 and getName otherwise.
     */
    private void startSceneryDetailActivity(int index) {
        List<SceneryItem.ItemsBean> itemsBeans = new ArrayList<>();
        if (sceneryDataList.get(index).getItems() != null) {
            itemsBeans.addAll(sceneryDataList.get(index).getItems());
        }

        if (itemsBeans.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        // SceneryDetailActivity reads this list back under the same key with
        // getParcelableArrayListExtra.
        intent.putParcelableArrayListExtra("key_scenery_list", (ArrayList<? extends Parcelable>) itemsBeans);
        if (mIptvSP.getSelectLanguage() == 0) {
            intent.putExtra("key_scenery_name", sceneryDataList.get(index).getNameEn());
        } else {
            intent.putExtra("key_scenery_name", sceneryDataList.get(index).getName());
        }
        intent.setClass(context, SceneryDetailActivity.class);
        startActivity(intent);
    }

    private void getSceneryDataFromSer() {
        HttpUtil.sendOkHttpRequest(sp.getUrl("GetScenery"),
                new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request is only logged, and whatever list is already shown
                        // stays as it is.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String json = response.body().string();

                            List<SceneryItem> temp;
                            Gson gson = new Gson();
                            // Gson turns the JSON array into a list of SceneryItem; a null or
                            // empty result leaves the current data untouched.
                            temp = gson.fromJson(json, new TypeToken<List<SceneryItem>>() {
                            }.getType());
                            if (temp != null && temp.size() > 0) {
                                // The list is changed on the UI thread because the adapter reads
                                // it there while drawing.
                                SceneryActivity.this.runOnUiThread(() -> {
                                    sceneryDataList.clear();
                                    sceneryDataList.addAll(temp);
                                    showpicAndNotifyAdapterData();
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Refreshes the list and then previews the first entry, so the picture matches the top item
     * after new data arrives.
     */
    private void showpicAndNotifyAdapterData() {
        SceneryActivity.this.runOnUiThread(() -> {
            sceneryIntroAdapter.notifyDataSetChanged();
            showSceneryDetailPicture(0);
        });
    }

    /**
     * Clears the text and its background first, so an entry without items shows no leftover
     * description. An index past the end wraps to 0; for example, with 3 entries an index of 5
     * shows entry 0. Only the first item of an entry is previewed.
     */
    private void showSceneryDetailPicture(int index) {
        detailTextView.setText("");
        detailTextView.setBackground(context.getResources().getDrawable(R.color.transparent));
        if (sceneryDataList == null || sceneryDataList.size() == 0) {
            return;
        }
        if (index >= sceneryDataList.size()) {
            index = 0;
        }
        if (sceneryDataList.get(index).getItems() == null || sceneryDataList.get(index).getItems().size() == 0) {
            return;
        }

        SceneryItem.ItemsBean itemsBean = sceneryDataList.get(index).getItems().get(0);

        // The image is cached on disk as the transformed resource, kept out of the memory cache,
        // cross-faded in and given rounded corners of 5.
        Glide.with(context).load(sp.getImagePath(itemsBean.getImagePath()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(new GlideRoundTransform(context,5))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error placeholder.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

						// The description is set only once the image is ready, so the text appears
						// together with its picture, and after a failed load the text stays empty.
						String shownText;
						if (mIptvSP.getSelectLanguage() == 0) {
							shownText = itemsBean.getDescription_1();
						} else {
							shownText = itemsBean.getDescription();
						}
						detailTextView.setText(shownText);
                        // The background depends on the description that is
                        // shown.
                        if (shownText == null || shownText.equals("")) {
                            detailTextView.setBackground(context.getResources().getDrawable(R.color.transparent));
                        } else {
                            detailTextView.setBackground(context.getResources().getDrawable(R.drawable.scenery_detail_text_background));
                        }
                        return false;
                    }
                })
                .error(R.color.hint_white)//失败的时候展示
                .into(sceneryImgView);
    }

    @Override
    public void refreshUI(Message message) {

    }

    @Override
    protected void initListener() {

    }


    /**
     * Adds the given space below and to the left of each item, leaving the top and right offsets
     * at zero.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = space;
            outRect.left = space;
        }
    }

}
