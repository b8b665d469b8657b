/*
 * Shows a hotel guide screen with a text, either an image or a looping video, and a list of guide
 * categories that each open an album screen. onViewCreated wires the video listeners and the list,
 * starts the category fetch at once, and schedules the hotel information fetch 500 ms later on
 * mHandler. That response sets isPlayVideo and videoUrl, which onResume later uses to restart
 * playback after onPause has released the player. onDestroyView undoes this in order: sticky
 * START_ACTION event, pending Runnable removed, tagged requests cancelled, views unbound.
 */
package com.rennolix.wanchuan.iptv3.fragment;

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
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeHotelGuideAdapter;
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

public class StyleTwoHotelGuideFragment extends Fragment {
    /**
     * Supplies server URLs, image paths and the selected language; language 0 selects the "_1"
     * text fields throughout this class.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, so the delayed
     * fetch runs on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Created once per fragment instance, so it outlives a destroyed view and is attached again in
     * onViewCreated.
     */
    private final StyleThreeHotelGuideAdapter styleThreeHotelGuideAdapter = new StyleThreeHotelGuideAdapter();
    /**
     * Set only when the information response has type 1; both the completion listener and onResume
     * reuse it.
     */
    private String videoUrl;
    /**
     * Becomes true on a type 1 response and is not reset anywhere in this class.
     */
    private boolean isPlayVideo;

    @BindView(R.id.iv_hotel_intro)
    ImageView ivHotelIntro;
    @BindView(R.id.tv_hotel_guide)
    TextView tvHotelGuide;
    @BindView(R.id.vv_guide_video)
    IjkVideoView vGuideVideoIjk;
    @BindView(R.id.tv_rv_hotel_guide)
    TvRecyclerView tvRvHotelGuide;
    /**
     * Null until onCreateView runs; onDestroyView relies on it being set.
     */
    private Unbinder mUnbinder;

    public static StyleTwoHotelGuideFragment newInstance() {
        return new StyleTwoHotelGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_style_two_hotel_guide, container, false);
        // Must run before onViewCreated, which uses every bound field.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initHotelGuideVideoView();
        initHotelGuideListener();
        // The 500 ms delay runs the fetch from mHandler's queue; onDestroyView removes it if the
        // view is destroyed first.
        mHandler.postDelayed(this::initHotelGuideData, 500);

        // The adapter is attached before the list fetch so replaceData always has a list to fill.
        initHotelGuideListView();
        initHotelGuideListListener();
        initHotelGuideListData();
    }

    @Override
    public void onPause() {
        // Runs before super.onPause so the player is stopped and released while the view is still
        // bound.
        releaseIjkVideo();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the delayed fetch has not answered yet, so isPlayVideo is false and
        // only start is called. After a pause the released player needs its path set again, and
        // PAUSE_ACTION is posted again.
        if (isPlayVideo) {
            EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));
            if (videoUrl != null) {
                vGuideVideoIjk.setVisibility(View.VISIBLE);
                vGuideVideoIjk.setVideoPath(videoUrl, 1);
            }
        }
        vGuideVideoIjk.start();
    }

    @Override
    public void onDestroyView() {
        // Posted unconditionally, even if no video was ever played; it pairs with the sticky
        // PAUSE_ACTION posts.
        EventBus.getDefault().postSticky(new EventMessageBean("START_ACTION"));
        // A null token removes every pending Runnable and message on this Handler, including the
        // delayed information fetch.
        mHandler.removeCallbacksAndMessages(null);
        // Both requests are tagged with this fragment, so this cancels whichever is still in
        // flight.
        OkGo.getInstance().cancelTag(this);
        // Nulls the bound fields; later callbacks must not touch the views, which is why the
        // information callback checks isVisible.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void releaseIjkVideo() {
        // The field is null before binding and after unbind.
        if (vGuideVideoIjk != null) {
            try {
                vGuideVideoIjk.setVisibility(View.GONE);
                vGuideVideoIjk.stopPlayback();
                vGuideVideoIjk.release(true);
            } catch (Exception e) {
                // Any failure while stopping is rethrown unchecked, so it reaches onPause's caller
                // instead of being ignored.
                throw new RuntimeException(e);
            }
        }
    }

    private void initHotelGuideVideoView() {
        vGuideVideoIjk.clearFocus();
    }

    private void initHotelGuideListener() {
        // Replays the video endlessly: on completion the path is set again from the current
        // videoUrl and playback restarts from the start.
        vGuideVideoIjk.setOnCompletionListener(iMediaPlayer -> {
            vGuideVideoIjk.setVideoPath(videoUrl, 1);
            vGuideVideoIjk.start();
        });
        // Shows a short play_error toast on every error, using the application context; the false
        // result is handed back to the player.
        vGuideVideoIjk.setOnErrorListener((iMediaPlayer, i, i1) -> {
            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            return false;
        });
    }

    private void initHotelGuideData() {
        // Fetches the hotel information; the result decides between image mode and video mode.
        OkGo.<ResponseStyleThreeHotelIntroduceBean>get(mIptvSP.getUrl("GetHotelInformation"))
                .tag(this)
                .execute(new AbsCallback<ResponseStyleThreeHotelIntroduceBean>() {
                    @Override
                    public void onSuccess(Response<ResponseStyleThreeHotelIntroduceBean> response) {
                        // Fragment.isVisible is false when the fragment is hidden, detached or its
                        // view is not shown; such responses are dropped and not retried.
                        if (!isVisible()) {
                            return;
                        }
                        ResponseStyleThreeHotelIntroduceBean body = response.body();
                        if (body == null) {
                            return;
                        }
                        // Language 0 shows getContent_1, any other value getContent.
                        if (mIptvSP.getSelectLanguage() == 0) {
                            tvHotelGuide.setText(body.getContent_1());
                        } else {
                            tvHotelGuide.setText(body.getContent());
                        }

                        // Only types 0 and 1 are handled; any other type leaves both image and
                        // video untouched.
                        switch (body.getType()) {
                            case 0:
                                ivHotelIntro.setVisibility(View.VISIBLE);
                                // skipMemoryCache makes Glide load the image again each time
                                // instead of reusing a decoded copy from memory.
                                Glide.with(StyleTwoHotelGuideFragment.this)
                                        .load(mIptvSP.getImagePath(body.getImagePath()))
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .skipMemoryCache(true)
                                        .into(ivHotelIntro);
                                break;
                            case 1:
                                // INVISIBLE rather than GONE keeps the image's space in the layout
                                // while the video plays.
                                isPlayVideo = true;
                                EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));
                                ivHotelIntro.setVisibility(View.INVISIBLE);
                                try {
                                    // The file name is URL-encoded with UTF-8 before joining, e.g.
                                    // "a b.mp4" becomes "a%20b.mp4". A null name throws, and the
                                    // catch only logs, leaving the image invisible and no video
                                    // playing.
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
                        // Parses the raw response with GsonParser into the bean; the returned
                        // object is what response.body() gives in onSuccess.
                        return GsonParser.toObjectOrList(response, new TypeToken<ResponseStyleThreeHotelIntroduceBean>() {
                        }.getType());
                    }
                });
    }

    private void initHotelGuideListView() {
        tvRvHotelGuide.setAdapter(styleThreeHotelGuideAdapter);
    }

    private void initHotelGuideListListener() {
        tvRvHotelGuide.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Ignores stale or missing items, e.g. position -1, or position 5 when the adapter
                // holds 5 items.
                if (itemView == null || position < 0 || position >= styleThreeHotelGuideAdapter.getItemCount())
                    return;
                StyleThreeHotelGuideBean item = styleThreeHotelGuideAdapter.getItem(position);
                if (item != null) {
                    // Language 0 passes getName_1 as the album title, any other value passes
                    // getName; the id is passed in both cases.
                    if (mIptvSP.getSelectLanguage() == 0) {
                        startActivity(HotelIntroAlbumActivity.createIntent(item.getId(), item.getName_1()));
                    } else {
                        startActivity(HotelIntroAlbumActivity.createIntent(item.getId(), item.getName()));
                    }
                }
            }
        });
    }

    private void initHotelGuideListData() {
        // Loads the guide categories shown in the list.
        OkGo.<List<StyleThreeHotelGuideBean>>get(mIptvSP.getUrl("GetHotelType"))
                .tag(this)
                .execute(new AbsCallback<List<StyleThreeHotelGuideBean>>() {
                    @Override
                    public void onSuccess(Response<List<StyleThreeHotelGuideBean>> response) {
                        List<StyleThreeHotelGuideBean> list = response.body();
                        // A null body keeps the current list; an empty list replaces it with
                        // nothing. Unlike the information callback, this one has no isVisible
                        // check.
                        if (list == null) return;
                        styleThreeHotelGuideAdapter.replaceData(list);
                    }

                    @Override
                    public List<StyleThreeHotelGuideBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeHotelGuideBean>>() {
                        }.getType());
                    }
                });
    }
}
