/*
 * Loads three things from the server: the introduction text and picture, the list of hotel types,
 * and the pictures of whichever type is focused. initData starts the first two requests together.
 * The types' answer focuses the first type, whose onItemSelected starts the pictures request, and
 * each later focus change starts another. isTypePicturesShown and mRequestedTypeId settle the
 * races between these answers, so the banner ends up showing the newest focused type's pictures,
 * and the introduction picture only until then. showPictures is the one place where the banner's
 * pages are replaced.
 */
package com.rennolix.wanchuan.iptv3.activity.introduce;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.MZBannerViewHolder;
import com.rennolix.wanchuan.iptv3.adapter.StyleFourHotelGuideAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.bean.HotelIntroSinglePageBean;
import com.rennolix.wanchuan.iptv3.bean.ResponseStyleThreeHotelIntroduceBean;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeHotelGuideBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 酒店介绍页面: the hotel's introduction text, a slideshow of the pictures of the focused hotel type
 * (the introduction picture until a type is focused), and the hotel types; OK on a type opens its
 * album in HotelIntroAlbumActivity.
 */
public class HotelIntroduceActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in initView, so it is null before that call.
     */
    @BindView(R.id.mzbv_hotel_intro)
    MZBannerView<String> mMzbvHotelIntro;

    private TextView mTvHotelIntroduce;
    private TvRecyclerView mTvRvHotelType;

    /**
     * Set once a type's pictures are in the slideshow, so a late introduction answer does not
     * replace them.
     */
    private boolean isTypePicturesShown;

    /** The type whose pictures were last requested; answers for any other type are dropped. */
    private int mRequestedTypeId;

    private final StyleFourHotelGuideAdapter mHotelTypeAdapter = new StyleFourHotelGuideAdapter();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_hotel_introduce);
        ButterKnife.bind(this);

        // A title passed by the caller is used first. A missing or empty extra falls back to the
        // string resource.
        String title = getIntent().getStringExtra("activity_title_name_hotel_intro");
        if (title == null || title.isEmpty()) {
            title = getResources().getString(R.string.hotel_introduce);
        }
        ((TextView) findViewById(R.id.activity_title_name)).setText(title);

        mTvHotelIntroduce = findViewById(R.id.tv_hotel_introduce);
        mTvRvHotelType = findViewById(R.id.tv_rv_hotel_type);
        mTvRvHotelType.setAdapter(mHotelTypeAdapter);
        // Each slide stays for 5000 ms before the banner moves on.
        mMzbvHotelIntro.setDelayedTime(5000);
        // A type's few pictures play once through; the banner's endless loop makes each change of
        // pictures slow.
        mMzbvHotelIntro.setCanLoop(false);
    }

    @Override
    protected void initListener() {
        mTvRvHotelType.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Each focus change requests the pictures of the newly focused type. Quick moves
                // start several requests, and only the answer for the last focused type is shown.
                StyleThreeHotelGuideBean item = mHotelTypeAdapter.getItem(position);
                if (item != null) {
                    getHotelPictures(item.getId());
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                StyleThreeHotelGuideBean item = mHotelTypeAdapter.getItem(position);
                if (item != null) {
                    // The album title uses the same language rule as the rest of the screen: 0
                    // means name_1.
                    startActivity(HotelIntroAlbumActivity.createIntent(item.getId(),
                            mIptvSP.getSelectLanguage() == 0 ? item.getName_1() : item.getName()));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The two requests run in parallel and may answer in either order. The isTypePicturesShown
        // check keeps a late introduction answer from covering the type pictures.
        getHotelInformation();
        getHotelTypes();
    }

    private void getHotelInformation() {
        OkGo.<ResponseStyleThreeHotelIntroduceBean>get(mIptvSP.getUrl("GetHotelInformation")).tag(this)
                .execute(new AbsCallback<ResponseStyleThreeHotelIntroduceBean>() {
                    @Override
                    public void onSuccess(Response<ResponseStyleThreeHotelIntroduceBean> response) {
                        ResponseStyleThreeHotelIntroduceBean body = response.body();
                        if (body == null) {
                            return;
                        }
                        // Language 0 shows content_1, and any other language shows the plain
                        // content.
                        mTvHotelIntroduce.setText(mIptvSP.getSelectLanguage() == 0 ? body.getContent_1() : body.getContent());
                        // Type 0 is a picture; a video introduction (type 1) is shown by the
                        // hotel-guide fragments only.
                        if (body.getType() == 0 && !isTypePicturesShown) {
                            // The banner takes a list of pages, so the single introduction picture
                            // is wrapped in a one-element list.
                            showPictures(Collections.singletonList(body.getImagePath()));
                        }
                    }

                    @Override
                    public ResponseStyleThreeHotelIntroduceBean convertResponse(okhttp3.Response response) {
                        // The TypeToken carries the full bean type to GsonParser, which builds the
                        // object from the response body.
                        return GsonParser.toObjectOrList(response, new TypeToken<ResponseStyleThreeHotelIntroduceBean>() {
                        }.getType());
                    }
                });
    }

    private void getHotelTypes() {
        OkGo.<List<StyleThreeHotelGuideBean>>get(mIptvSP.getUrl("GetHotelType")).tag(this)
                .execute(new AbsCallback<List<StyleThreeHotelGuideBean>>() {
                    @Override
                    public void onSuccess(Response<List<StyleThreeHotelGuideBean>> response) {
                        List<StyleThreeHotelGuideBean> body = response.body();
                        // A null or empty list leaves the type column empty and starts no pictures
                        // request, so the banner keeps the introduction picture.
                        if (body == null || body.isEmpty()) {
                            return;
                        }
                        mHotelTypeAdapter.replaceData(body);
                        // Focuses the first type, which shows its pictures.
                        mTvRvHotelType.setSelection(0);
                    }

                    @Override
                    public List<StyleThreeHotelGuideBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeHotelGuideBean>>() {
                        }.getType());
                    }
                });
    }

    private void getHotelPictures(int typeId) {
        // Recorded before the request so the callback, which captures typeId, can tell whether a
        // newer focus has replaced it. For example, focus type 3 and then type 5: if type 3's
        // answer arrives last, 3 != 5 and it is dropped.
        mRequestedTypeId = typeId;
        OkGo.<List<HotelIntroSinglePageBean>>get(mIptvSP.getUrl("GetHotel")).tag(this)
                .params("typeId", typeId)
                .execute(new AbsCallback<List<HotelIntroSinglePageBean>>() {
                    @Override
                    public void onSuccess(Response<List<HotelIntroSinglePageBean>> response) {
                        List<HotelIntroSinglePageBean> body = response.body();
                        // An empty or missing answer also leaves the previous pictures on screen.
                        if (typeId != mRequestedTypeId || body == null || body.isEmpty()) {
                            return;
                        }
                        List<String> paths = new ArrayList<>();
                        for (HotelIntroSinglePageBean bean : body) {
                            paths.add(bean.getImagePath());
                        }
                        // From here on, a late introduction answer no longer replaces the banner's
                        // pages.
                        isTypePicturesShown = true;
                        showPictures(paths);
                    }

                    @Override
                    public List<HotelIntroSinglePageBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<HotelIntroSinglePageBean>>() {
                        }.getType());
                    }
                });
    }

    private void showPictures(List<String> paths) {
        // Replaces every page at once. MZBannerViewHolder::new supplies the holder factory the
        // banner uses to build each page.
        mMzbvHotelIntro.setPages(paths, MZBannerViewHolder::new);
        mMzbvHotelIntro.start();
    }

    @Override
    public void refreshUI(Message msg) {

    }
}
