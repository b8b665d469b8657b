/*
 * Drives a home page screen with three areas: a media area, a Wi-Fi info panel and a picture ad
 * banner. On each resume, the index area setting chooses the media mode: 1 fetches images into the
 * home banner, 2 fetches a video list and loops through it in the IjkVideoView, and 3 plays one
 * randomly chosen live channel. Once the view exists, the Wi-Fi background image is fetched at
 * once. After 500 ms on mHandler, the client Wi-Fi details (shown as text plus a generated QR
 * code) and the ad images are fetched. Every request is tagged with the fragment so onDestroyView
 * can cancel them together, and pausing releases the player and pauses both banners.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.MZBannerViewHolder;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.ClientInfoBean;
import com.rennolix.wanchuan.iptv3.bean.EventMessageBean;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeProgramListBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class StyleOneHomePageFragment extends Fragment {
    /**
     * Bound to the looper of the thread that constructs the fragment; the QR encoding thread posts
     * its result back through it, and onDestroyView clears every pending message, including the
     * delayed 500 ms load.
     */
    private final Handler mHandler = new Handler();
    private Unbinder mUnbinder;
    /**
     * Position in mVideoStringList, always used modulo the list size; it is not reset on resume,
     * so after a pause playback restarts at the entry that was playing, e.g. index 4 with 3 videos
     * replays entry 1.
     */
    private int mCurVideoIndex;
    /**
     * Video paths after file-name encoding; set only by playRandomVideo and read by the completion
     * listener to pick the next entry.
     */
    private List<String> mVideoStringList;
    /**
     * Player setting plus one, or 0 if reading the setting throws; only videos started by the
     * completion listener use it.
     */
    private int playerFlag;
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    private boolean isPlayVideo;
    private int playType = 1;// 播放类型，1图片 2本地视频 3本地直播
    @BindView(R.id.ijk_video_view)
    IjkVideoView ijkVideoView;
    @BindView(R.id.mzbv_home_page)
    MZBannerView<String> mMzbvHomePage;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_wifi_account)
    TextView tvWifiAccount;
    @BindView(R.id.tv_wifi_password)
    TextView tvWifiPassword;
    @BindView(R.id.textView2)
    TextView tvWifiTitle;
    @BindView(R.id.mzbv_pic_ad)
    MZBannerView<String> mMzbvPicAd;
    @BindView(R.id.style_four_wifi_layout)
    ConstraintLayout wifiLayout;
    /**
     * Glide target that applies the loaded Wi-Fi background drawable to wifiLayout; getWifiBgPic
     * loads into this one shared instance.
     */
    SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            wifiLayout.setBackground(resource);
        }
    };

    public static StyleOneHomePageFragment newInstance() {
        return new StyleOneHomePageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_style_one_home_page, container, false);
        mUnbinder = ButterKnife.bind(this, root);
        // The exception is only printed, and playerFlag then keeps its default of 0.
        try {
            playerFlag = BaseApplication.getInstance().getSettings().getPlayerFlag() + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the page fetches media again after onPause
        // released the player.
        initVideoAreaData();
    }

    @Override
    public void onPause() {
        // Hides, stops and releases the player; the next onResume starts playback again from a
        // fresh request.
        releaseIjkVideo();
        mMzbvHomePage.pause();
        mMzbvPicAd.pause();
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVideoAreaView();
        initVideoAreaListener();
        getWifiBgPic();
        // The Wi-Fi details and picture ads load 500 ms after the view is created; the pending
        // runnable is dropped if onDestroyView clears mHandler first.
        mHandler.postDelayed(() -> {
            initWifiAreaData();
            getPicAd();
        }, 500);
    }

    @Override
    public void onDestroyView() {
        // Cancels all requests tagged with this fragment and posts a sticky START_ACTION, the
        // counterpart of the PAUSE_ACTION posted when video or live mode starts; both happen
        // before unbind sets the bound view fields to null.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().postSticky(new EventMessageBean("START_ACTION"));
        mHandler.removeCallbacksAndMessages(null);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initVideoAreaView() {
        // The home banner advances every 5000 once it has more than one page.
        mMzbvHomePage.setDelayedTime(5000);
        ijkVideoView.clearFocus();
    }

    private void releaseIjkVideo() {
        // The view field is null once the bindings are cleared; any failure while stopping is
        // rethrown unchecked.
        if (ijkVideoView != null) {
            try {
                ijkVideoView.setVisibility(View.GONE);
                ijkVideoView.stopPlayback();
                ijkVideoView.release(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void initVideoAreaListener() {
        // On completion the index is pre-incremented and wrapped, so with three videos the order
        // is 0, 1, 2, 0; each next video starts with playerFlag as the second argument.
        ijkVideoView.setOnCompletionListener(mp ->
        {
            ijkVideoView.setVideoPath(mIptvSP.getUrl(mVideoStringList.get(++mCurVideoIndex % mVideoStringList.size())), playerFlag);
            ijkVideoView.start();
        });
        // Shows a short play error toast and returns false from the error callback.
        ijkVideoView.setOnErrorListener((mp, what, extra) ->
        {
            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            return false;
        });
    }

    private void initVideoAreaData() {
        // Read from settings on every call; values other than 1, 2 or 3 leave both views as they
        // are and load nothing.
        playType = BaseApplication.getInstance().getSettings().getIndexArea();
        switch (playType) {
            case 1:
                getHomePagePic();
                ijkVideoView.setVisibility(View.GONE);
                mMzbvHomePage.setVisibility(View.VISIBLE);
                break;
            // Both playback modes hide the banner, show the player and post a sticky PAUSE_ACTION
            // before requesting content.
            case 2:
                isPlayVideo = true;
                mMzbvHomePage.setVisibility(View.GONE);
                ijkVideoView.setVisibility(View.VISIBLE);
                EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));
                playRandomVideo();
                break;
            case 3:
                isPlayVideo = true;
                mMzbvHomePage.setVisibility(View.GONE);
                ijkVideoView.setVisibility(View.VISIBLE);
                EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));
                playRandomLiveTv();
                break;
            default:
                break;
        }
    }

    private void getHomePagePic() {
        // Requests type 18 images for this device's MAC; an empty or missing list leaves the
        // banner unchanged, and a single image is shown without starting rotation.
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage")).tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("type", 18)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        List<String> stringList = response.body();
                        if (stringList == null || stringList.isEmpty()) {
                            return;
                        }
                        mMzbvHomePage.setPages(stringList, MZBannerViewHolder::new);
                        if (stringList.size() > 1) {
                            mMzbvHomePage.start();
                        }
                    }

                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, (new TypeToken<List<String>>() {
                        }).getType());
                    }
                });
    }

    private void playRandomVideo() {
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvVideo")).tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        // Responses that arrive when the fragment is not visible are ignored.
                        if (!isVisible()) {
                            return;
                        }
                        mVideoStringList = response.body();
                        if (mVideoStringList == null || mVideoStringList.isEmpty()) {
                            return;
                        }
                        // URL-encode the file name part of each video path
                        List<String> videoStringList = new ArrayList<>();
                        // Keeps only entries with a slash that is not the last character and
                        // encodes the part after the final slash, e.g. "video/my clip.mp4" becomes
                        // "video/my%20clip.mp4", while "clip.mp4", "" and "video/" are dropped.
                        for (String s : mVideoStringList) {
                            if (!TextUtils.isEmpty(s) && s.lastIndexOf("/") != -1 && s.lastIndexOf("/") != (s.length() - 1)) {
                                videoStringList.add(s.substring(0, s.lastIndexOf("/") + 1) + Uri.encode(s.substring(s.lastIndexOf("/") + 1)));
                            }
                        }
                        mVideoStringList = videoStringList;
                        // If every entry was dropped, nothing plays.
                        if (mVideoStringList.isEmpty()) {
                            return;
                        }
                        mMzbvHomePage.setVisibility(View.INVISIBLE);
                        // Plays the entry at the current index through mIptvSP.getUrl with 1 as
                        // the second argument; the completion listener continues from there.
                        ijkVideoView.setVideoPath(mIptvSP.getUrl(mVideoStringList.get(mCurVideoIndex % mVideoStringList.size())), 1);
                        ijkVideoView.start();
                    }

                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, (new TypeToken<List<String>>() {
                        }).getType());
                    }
                });
    }

    private void playRandomLiveTv() {
        // Lists live channels for package 0 and plays one chosen uniformly at random with 2 as the
        // second argument; an empty list plays nothing.
        OkGo.<List<StyleThreeProgramListBean>>get(mIptvSP.getUrl("GetLiveTV")).tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("packageId", 0)
                .execute(new AbsCallback<List<StyleThreeProgramListBean>>() {
                    @Override
                    public void onSuccess(Response<List<StyleThreeProgramListBean>> response) {
                        List<StyleThreeProgramListBean> bean = response.body();
                        if (bean == null || bean.isEmpty()) {
                            return;
                        }
                        ijkVideoView.setVideoPath(getPlayAddress(bean.get(new Random().nextInt(bean.size()))), 2);
                        ijkVideoView.start();
                    }

                    @Override
                    public List<StyleThreeProgramListBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, (new TypeToken<List<StyleThreeProgramListBean>>() {
                        }).getType());
                    }

                    private String getPlayAddress(StyleThreeProgramListBean bean) {
                        // Picks the channel address matching the protocol setting: "mscore" and
                        // "udp" share the plain url, "hls" and "http" use their own fields, and
                        // any other value yields an empty path.
                        switch (BaseApplication.getInstance().getSettings().getProtocol()) {
                            case "mscore":
                            case "udp":
                                return bean.getUrl();
                            case "hls":
                                return bean.getHlsUrl();
                            case "http":
                                return bean.getHttpUrl();
                            default:
                                return "";
                        }
                    }
                });
    }

    private void initWifiAreaData() {
        OkGo.<ClientInfoBean>get(mIptvSP.getUrl("GetClient")).tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .execute(new AbsCallback<ClientInfoBean>() {
                    @Override
                    public void onSuccess(Response<ClientInfoBean> response) {
                        try {
                            if (!isVisible()) {
                                return;
                            }
                            ClientInfoBean bean = response.body();
                            // Missing client info or an empty Wi-Fi name, password or English tip
                            // hides the QR code and all three texts; a null field throws instead
                            // and is printed by the catch below, leaving the views as laid out.
                            if (bean == null || bean.getWifiName().contentEquals("") || bean.getWifiPassword().contentEquals("") || bean.getWifiTipsEn().contentEquals("")) {
                                ivQrcode.setVisibility(View.GONE);
                                tvWifiAccount.setVisibility(View.GONE);
                                tvWifiPassword.setVisibility(View.GONE);
                                tvWifiTitle.setVisibility(View.GONE);
                                return;
                            }
                            // Encodes the QR code off the main thread as a 500 pixel black image
                            // of the form WIFI:T:wpa;P:password;S:name; and hands it to Glide
                            // through mHandler, checking visibility both before posting and when
                            // the post runs.
                            new Thread(() ->
                            {
                                final String QRCodeContent = MessageFormat.format("WIFI:T:wpa;P:{0};S:{1};", bean.getWifiPassword(), bean.getWifiName());
                                Bitmap qrBitmap = QRCodeEncoder.syncEncodeQRCode(QRCodeContent, 500, Color.BLACK);
                                if (isVisible()) {
                                    mHandler.post(() ->
                                    {
                                        if (isVisible()) {
                                            // The one-off bitmap skips both the disk and the
                                            // memory cache.
                                            Glide.with(StyleOneHomePageFragment.this).load(qrBitmap).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivQrcode);
                                        }
                                    });
                                }
                            }).start();
                            tvWifiAccount.setText(MessageFormat.format(getResources().getString(R.string.account), bean.getWifiName()));
                            tvWifiPassword.setText(MessageFormat.format(getResources().getString(R.string.password), bean.getWifiPassword()));
                            // Language 0 shows the English tip and other values the localized tip,
                            // with the main room Wi-Fi string as the fallback when the tip is null
                            // or empty.
                            if (mIptvSP.getSelectLanguage() == 0) {
                                String wifiEn = bean.getWifiTipsEn();
                                tvWifiTitle.setText((wifiEn == null || wifiEn.contentEquals("")) ? (getResources().getString(R.string.main_room_wifi)) : wifiEn);
                            } else {
                                String wifi = bean.getWifiTips();
                                tvWifiTitle.setText((wifi == null || wifi.contentEquals("")) ? (getResources().getString(R.string.main_room_wifi)) : wifi);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public ClientInfoBean convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<ClientInfoBean>() {
                        }.getType());
                    }
                });
    }

    private void getPicAd() {
        // Type 9 images fill the ad banner; the 5000 delay is set even when the list turns out
        // empty, and rotation starts only with two or more images.
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage")).tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("type", 9)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        if (!isVisible()) {
                            return;
                        }
                        mMzbvPicAd.setDelayedTime(5000);
                        List<String> stringList = response.body();
                        if (stringList == null || stringList.isEmpty()) {
                            return;
                        }
                        mMzbvPicAd.setPages(stringList, MZBannerViewHolder::new);
                        if (stringList.size() > 1) {
                            mMzbvPicAd.start();
                        }
                    }

                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, (new TypeToken<List<String>>() {
                        }).getType());
                    }
                });
    }

    private void getWifiBgPic() {
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage")).tag(this)
                .params("type", 15)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("languageCode", mIptvSP.getSelectLanguage() == 0 ? 2 : 1)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        if (!isVisible()) {
                            return;
                        }
                        List<String> stringList = response.body();
                        if (stringList == null || stringList.isEmpty()) {
                            return;
                        }
                        // Picks one entry at random, e.g. a random value of 7 with 3 entries gives
                        // index 1, encodes it while keeping slashes, and turns it into a full path
                        // with getImagePath.
                        String img = mIptvSP.getImagePath(Uri.encode(stringList.get(Math.abs(new Random().nextInt()) % stringList.size()), "/"));
                        // Caches the image fully on disk and sets it as the Wi-Fi panel background
                        // through simpleTarget.
                        Glide.with(StyleOneHomePageFragment.this).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).into(simpleTarget);
                    }

                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, (new TypeToken<List<String>>() {
                        }).getType());
                    }
                });
    }
}
