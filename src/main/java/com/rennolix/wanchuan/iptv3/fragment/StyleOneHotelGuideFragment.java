/*
 * Shows a hotel introduction, which is either a still image or a looping video, with a text blurb
 * above a list of hotel categories. onViewCreated wires up the player and the list, requests the
 * categories at once and requests the introduction 500 ms later. GsonParser decodes both
 * responses, and the results go into the bound views. For a video introduction, a sticky
 * PAUSE_ACTION event is posted, the player is released on each pause and given its source again on
 * each resume. onDestroyView posts START_ACTION and cancels pending work before unbinding the
 * views.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.introduce.HotelIntroAlbumActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleFourHotelGuideAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.EventMessageBean;
import com.rennolix.wanchuan.iptv3.bean.ResponseStyleThreeHotelIntroduceBean;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeHotelGuideBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 酒店介绍Fragment风格一 包括视频和图片两种
 */
@SuppressLint("NonConstantResourceId")
public class StyleOneHotelGuideFragment extends Fragment {
    @BindView(R.id.vv_guide_video)
    IjkVideoView vGuideVideoIjk;// 视频播放器
    @BindView(R.id.iv_hotel_intro)
    ImageView ivHotelIntro;// 介绍图片
    @BindView(R.id.tv_hotel_guide)
    TextView tvHotelGuide;// 简介
    @BindView(R.id.tv_rv_hotel_guide)
    TvRecyclerView tvRvHotelGuide;// 酒店分类列表

    /**
     * Set only in the video branch of the introduction response. It stays null for an image
     * introduction or when encoding the file name throws, which is why onResume checks it.
     */
    private String videoUrl;// 视频播放地址
    /**
     * Becomes true once a video introduction arrives and is never reset, so every later resume
     * pauses other playback again and reloads the source.
     */
    @SuppressWarnings("all")
    private boolean isPlayVideo;

    private Unbinder mUnbinder;
    /**
     * Builds the server and image URLs and reports the selected language; language 0 picks the
     * "_1" text and name variants throughout this class.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    /**
     * Holds the delayed introduction request so onDestroyView can drop it if the view goes away
     * within the 500 ms.
     */
    private final Handler mHandler = new Handler();

    private final StyleFourHotelGuideAdapter styleFourHotelGuideAdapter = new StyleFourHotelGuideAdapter();

    public static StyleOneHotelGuideFragment newInstance() {
        return new StyleOneHotelGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_one_hotel_guide, container, false);
        // Kept so onDestroyView can clear the bound view fields; after that they are null.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHotelGuideVideoView();// 视频播放器View
        initHotelGuideListener();// 视频播放器Listener
        // The runnable is removed in onDestroyView, so it cannot fire after the views are unbound.
        mHandler.postDelayed(this::initHotelGuideData, 500);// 酒店简介数据

        initHotelGuideListView();
        initHotelGuideListListener();
        initHotelGuideListData();
    }

    @Override
    public void onPause() {
        // 释放Ijk播放器
        releaseIjkVideo();
        super.onPause();
    }

    /**
     * 释放Ijk播放器
     */
    private void releaseIjkVideo() {
        // Skips the release if the player field is already null.
        if (vGuideVideoIjk != null) {
            try {
                vGuideVideoIjk.setVisibility(View.GONE);
                vGuideVideoIjk.stopPlayback();
                vGuideVideoIjk.release(true);
            } catch (Exception e) {
                // A failure while stopping or releasing is rethrown unchecked, so it propagates
                // out of onPause instead of being swallowed.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sticky pause notice is posted again on each resume of a video introduction, matching
        // the START_ACTION posted when the view is destroyed.
        if (isPlayVideo) {
            EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));// 通知暂停播放
        }

        // onPause released the player, so the source must be set again before starting; a null
        // videoUrl skips this step.
        if (isPlayVideo && videoUrl != null) {
            vGuideVideoIjk.setVisibility(View.VISIBLE);
            vGuideVideoIjk.setVideoPath(videoUrl, 1);
        }
        // start() runs on every resume, including for an image introduction, where no source was
        // set and the view is hidden.
        vGuideVideoIjk.start();// 开始播放视频
    }

    @Override
    public void onDestroyView() {
        // 通知恢复播放
        EventBus.getDefault().postSticky(new EventMessageBean("START_ACTION"));

        // A null token removes every pending callback and message, which includes the delayed
        // introduction request.
        mHandler.removeCallbacksAndMessages(null);
        // Both requests are tagged with this fragment. Cancelling them before the unbind on the
        // following lines keeps their callbacks from touching views that are about to become null.
        OkGo.getInstance().cancelTag(this);

        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Clearing focus leaves key events to the rest of the screen instead of the player.
     */
    private void initHotelGuideVideoView() {
        // 清除播放焦点，响应键值
        vGuideVideoIjk.clearFocus();
    }

    private void initHotelGuideListener() {
        // On completion the same URL is loaded and started again, so the video loops until the
        // player is released.
        vGuideVideoIjk.setOnCompletionListener(player -> {
            vGuideVideoIjk.setVideoPath(videoUrl, 1);
            vGuideVideoIjk.start();
        });
        vGuideVideoIjk.setOnErrorListener((player, what, extra) -> {
            // Uses the application context for the toast. The listener returns false to report the
            // error as not handled.
            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            return false;
        });
    }

    private void initHotelGuideData() {
        // Tagging with this lets cancelTag in onDestroyView drop the request.
        OkGo.<ResponseStyleThreeHotelIntroduceBean>get(mIptvSP.getUrl("GetHotelInformation")).tag(this).execute(new AbsCallback<ResponseStyleThreeHotelIntroduceBean>() {
            @Override
            public void onSuccess(Response<ResponseStyleThreeHotelIntroduceBean> response) {
                // Returns without touching the views when the fragment is not visible, for example
                // when it is hidden.
                if (!isVisible()) {
                    return;
                }
                ResponseStyleThreeHotelIntroduceBean body = response.body();
                if (body == null) {
                    return;
                }

                // Language 0 shows getContent_1; any other value shows getContent.
                if (mIptvSP.getSelectLanguage() == 0) {
                    tvHotelGuide.setText(body.getContent_1());
                } else {
                    tvHotelGuide.setText(body.getContent());
                }

                // A type other than 0 or 1 matches no case, so only the text is updated and the
                // visibility of the image and video views is left as it is.
                switch (body.getType()) {
                    case 0:// 图片
                        vGuideVideoIjk.setVisibility(View.GONE);
                        ivHotelIntro.setVisibility(View.VISIBLE);

                        // With skipMemoryCache(true), Glide loads the image again instead of
                        // reusing a copy held in its memory cache.
                        Glide.with(StyleOneHotelGuideFragment.this)
                                .load(mIptvSP.getImagePath(body.getImagePath()))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .skipMemoryCache(true)
                                .into(ivHotelIntro);
                        break;
                    case 1:// 视频
                        // This flag drives the pause notice and source reload in onResume.
                        isPlayVideo = true;

                        // 通知暂停播放
                        EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));

                        ivHotelIntro.setVisibility(View.GONE);
                        vGuideVideoIjk.setVisibility(View.VISIBLE);

                        try {
                            // The file name is URL-encoded as UTF-8 and placed in the path. For
                            // example, "a b.mp4" becomes res/custom/hotel/a%20b.mp4. A null name
                            // throws inside encode and is only logged, which leaves the video view
                            // visible with no source.
                            videoUrl = mIptvSP.getUrl(MessageFormat.format("res/custom/hotel/{0}", URLEncoder.encode(body.getUrl(), StandardCharsets.UTF_8.name()).replace("+", "%20")));
                            vGuideVideoIjk.setVideoPath(videoUrl, 1);
                            vGuideVideoIjk.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public ResponseStyleThreeHotelIntroduceBean convertResponse(okhttp3.Response response) {
                // Runs before onSuccess and turns the raw HTTP response into the bean through
                // GsonParser.
                return GsonParser.toObjectOrList(response, new TypeToken<ResponseStyleThreeHotelIntroduceBean>() {
                }.getType());
            }
        });
    }

    private void initHotelGuideListView() {
        // The adapter is a final field, so the same instance backs the list for the fragment's
        // whole life.
        tvRvHotelGuide.setAdapter(styleFourHotelGuideAdapter);
    }

    private void initHotelGuideListListener() {
        tvRvHotelGuide.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View view, int position) {
                // A null item view or an out-of-range position (for example -1) ends the click
                // without action.
                if (view == null) {
                    return;
                }
                if (position < 0 || position >= styleFourHotelGuideAdapter.getItemCount()) {
                    return;
                }

                // A null item is skipped; otherwise the album screen opens with the category id
                // and the name for the current language.
                StyleThreeHotelGuideBean item = styleFourHotelGuideAdapter.getItem(position);
                if (item != null) {
                    if (mIptvSP.getSelectLanguage() == 0) {
                        startActivity(HotelIntroAlbumActivity.createIntent(item.getId(), item.getName_1()));
                    } else {
                        startActivity(HotelIntroAlbumActivity.createIntent(item.getId(), item.getName()));
                    }
                }
            }
        });
    }

    /**
     * Requests the categories right away. A null body leaves the list unchanged; otherwise
     * replaceData swaps in the whole response.
     */
    private void initHotelGuideListData() {
        // 获取酒店分类数据
        OkGo.<List<StyleThreeHotelGuideBean>>get(mIptvSP.getUrl("GetHotelType")).tag(this).execute(new AbsCallback<List<StyleThreeHotelGuideBean>>() {
            @Override
            public void onSuccess(Response<List<StyleThreeHotelGuideBean>> response) {
                List<StyleThreeHotelGuideBean> body = response.body();
                if (body == null) {
                    return;
                }

                styleFourHotelGuideAdapter.replaceData(body);
            }

            @Override
            public List<StyleThreeHotelGuideBean> convertResponse(okhttp3.Response response) {
                // The TypeToken keeps the generic List element type so GsonParser can decode a
                // JSON array of categories.
                return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeHotelGuideBean>>() {
                }.getType());
            }
        });
    }
}
