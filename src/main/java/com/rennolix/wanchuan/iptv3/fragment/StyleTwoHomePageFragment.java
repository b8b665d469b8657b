/*
 * Runs a home screen with a video or banner area, an image ad banner, a Wi-Fi card with a QR code,
 * a wake-up time, and server-supplied backgrounds for the service, wake-up and Wi-Fi panels. When
 * the view is created, the fragment sets up the player and its listeners, then after a 500 ms
 * delay starts several OkGo GET requests, all tagged with the fragment and parsed by GsonParser;
 * each callback fills views directly or hands an image to a Glide target. The index-area setting
 * decides whether the video area shows banner images, a looping list of videos, or one random live
 * channel. The video modes post a sticky pause event, and onDestroyView posts a start event.
 * Pausing or hiding the fragment releases the player, and destroying the view cancels tagged
 * requests and pending handler work before the ButterKnife views are unbound.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.content.Context;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 风格二：主页
 */
public class StyleTwoHomePageFragment extends Fragment {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; it
     * runs the delayed data loading and the QR image post, and onDestroyView clears it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Shared source for the server URLs (getUrl), image paths (getImagePath) and the selected
     * language that every request below depends on.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    @BindView(R.id.mzbv_home_page)
    MZBannerView<String> mMzbvHomePage;
    /**
     * 轮播图广告
     */
    @BindView(R.id.mzbv_pic_ad)
    MZBannerView<String> mMzbvPicAd;
    @BindView(R.id.ijk_video_view)
    IjkVideoView ijkVideoView;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_wifi_account)
    TextView tvWifiAccount;
    @BindView(R.id.tv_wifi_password)
    TextView tvWifiPassword;
    @BindView(R.id.textView2)
    TextView tvWifiTitle;
    @BindView(R.id.tv_wake_up_time)
    TextView tvWakeUpTime;
    @BindView(R.id.wakeup_layout)
    ConstraintLayout wakeupLayout;
    @BindView(R.id.service_layout)
    ConstraintLayout serviceLayout;
    /**
     * 播放随机视频时当前视频Index
     */
    private int mCurVideoIndex;
    /**
     * 播放随机视频时的地址集合
     */
    private List<String> mVideoStringList;
    /**
     * Set to true only by index-area modes 2 and 3; onResume reads it to post the pause event
     * again.
     */
    private boolean isPlayVideo;
    private Unbinder mUnbinder;
    private Context context;
    @BindView(R.id.style_three_wifi_layout)
    ConstraintLayout wifiLayout;

    /**
     * Player flag from settings plus one, passed to setVideoPath when the completion listener
     * moves to the next video; it stays 0 if reading the settings throws.
     */
    private int playerFlag;
    /**
     * Glide target for the first type-13 image, which getServicePicData loads; it replaces the
     * service panel background when the drawable is ready.
     */
    SimpleTarget<Drawable> simpleTargetService = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            serviceLayout.setBackground(resource);
        }
    };
    /**
     * Glide target for the first type-14 image from getWakeupPicData, applied as the wake-up panel
     * background.
     */
    SimpleTarget<Drawable> simpleTargetwakeUp = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            wakeupLayout.setBackground(resource);
        }
    };

    public static StyleTwoHomePageFragment newInstance() {
        return new StyleTwoHomePageFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_two_home_page, container, false);
        // ButterKnife binds every @BindView field here, so those fields can be used only between
        // this call and mUnbinder.unbind() in onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        context = getActivity();
        try {
            // A settings value of 2, for example, gives a flag of 3.
            playerFlag = BaseApplication.getInstance().getSettings().getPlayerFlag()+ 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //视频画面区域不为“默认显示首页图片”时，停止背景音乐
        if (isPlayVideo)
            EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));
        // Runs on every resume, including the first, when no video path may have been set yet.
        ijkVideoView.start();
    }

    @Override
    public void onPause() {
        // The player is released before the banners pause, so video playback stops whenever the
        // fragment leaves the foreground.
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
        // Only the Wi-Fi background request starts at once; the other requests wait 500 ms. If the
        // view is destroyed before then, removeCallbacksAndMessages in onDestroyView drops this
        // Runnable and none of them is sent.
        mHandler.postDelayed(() -> {
            initVideoAreaData();
            initWifiAreaData();
            getPicAd();
            getWakeUpTime();
            getWakeupPicData();
            getServicePicData();
        }, 500L);
    }

    /**
     * Requests images of type 14 for this device's MAC and loads only the first entry, resolved
     * through getImagePath, into the wake-up panel target; an empty or null list changes nothing.
     */
    private void getWakeupPicData() {
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("type", 14)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        List<String> body = response.body();
                        if (body != null && body.size() > 0) {
                            String wakeupPic = body.get(0);
                            wakeupPic = mIptvSP.getImagePath(wakeupPic);
                            Glide.with(StyleTwoHomePageFragment.this)
                                    .load(wakeupPic)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(simpleTargetwakeUp);
                        }
                    }

                    @Override
                    public void onError(Response<List<String>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Same flow as getWakeupPicData with type 13, and the result goes to the service panel
     * background.
     */
    private void getServicePicData() {
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("type", 13)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        List<String> body = response.body();
                        if (body != null && body.size() > 0) {
                            String serviceBg = body.get(0);
                            serviceBg = mIptvSP.getImagePath(serviceBg);
                            Glide.with(StyleTwoHomePageFragment.this)
                                    .load(serviceBg)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(simpleTargetService);
                        }
                    }

                    @Override
                    public void onError(Response<List<String>> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Every request in this class is tagged with this fragment, so this single call cancels
        // all of them that are still in flight.
        OkGo.getInstance().cancelTag(this);
        //恢复播放背景音乐
        EventBus.getDefault().postSticky(new EventMessageBean("START_ACTION"));
        // Drops the delayed loading Runnable and any QR image post that has not yet run; passing
        // null removes all pending callbacks and messages.
        mHandler.removeCallbacksAndMessages(null);
        // Unbinding comes last, because the steps above must stop work that would otherwise reach
        // the bound views.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * 初始化视频区域控件
     */
    private void initVideoAreaView() {
        // Sets the home banner's auto-scroll interval to 5000 ms; this matters only once
        // getHomePagePic starts it with more than one page.
        mMzbvHomePage.setDelayedTime(5000);
        ijkVideoView.clearFocus();
    }

    private void releaseIjkVideo() {
        if (ijkVideoView != null) {
            try {
                // The order is stop, then release, then stop background play. Any exception from
                // these calls is rethrown wrapped in a RuntimeException, so it reaches the
                // lifecycle method that called this.
                ijkVideoView.stopPlayback();
                ijkVideoView.release(true);
                ijkVideoView.stopBackgroundPlay();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 初始化视频区域相关的监听器
     */
    private void initVideoAreaListener() {
        ijkVideoView.setOnCompletionListener(player -> {
            // The index is incremented before the modulo, so with three videos, finishing index 2
            // moves to 3 % 3 = 0 and the list loops.
            ijkVideoView.setVideoPath(mIptvSP.getUrl(mVideoStringList.get(++mCurVideoIndex % mVideoStringList.size())),playerFlag);
            ijkVideoView.start();
        });
        ijkVideoView.setOnErrorListener((player, what, extra) -> {
            // Shows a short toast and returns false, so this listener does not mark the error as
            // handled.
            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            return false;
        });
    }

    /**
     * 初始化：视频显示区域数据
     */
    private void initVideoAreaData() {
        // Value 1 shows banner images, 2 plays the video list and 3 plays a random live channel;
        // any other value leaves the video area untouched.
        switch (BaseApplication.getInstance().getSettings().getIndexArea()) {
            case 1:
                getHomePagePic();
                break;
            case 2:
                isPlayVideo = true;
                //停止播放广告音乐
                EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));
                playRandomVideo();
                break;
            case 3:
                isPlayVideo = true;
                //停止播放广告音乐
                EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));
                playRandomLiveTv();
                break;
            default:
                break;
        }
    }

    /**
     * 获取：轮播图图片
     */
    private void getHomePagePic() {
        // Requests type-0 images and turns them into pages of the home banner.
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("type", 0)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        try {
                            List<String> datumList = response.body();
                            if (datumList == null || datumList.isEmpty()) return;
                            if (mMzbvHomePage != null) {
                                mMzbvHomePage.setVisibility(View.VISIBLE);
                                // Each URL string becomes one page, built through the
                                // MZBannerViewHolder constructor.
                                mMzbvHomePage.setPages(datumList, MZBannerViewHolder::new);
                                // A single image stays static; auto-scroll starts only with two or
                                // more images.
                                if (datumList.size() > 1) {
                                    mMzbvHomePage.start();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 播放随机视频
     */
    private void playRandomVideo() {
        // Fetches the video list. The raw list is replaced by a filtered, encoded copy before
        // playback, and the completion listener then reads that same field.
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvVideo"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        mVideoStringList = response.body();
                        if (mVideoStringList == null || mVideoStringList.isEmpty()) return;
                        List<String> urlEncodeList = new ArrayList<>();
                        for (String string : mVideoStringList) {
                            // An entry is kept only when it is non-empty, contains a '/', and does
                            // not end with '/'; for example "clip.mp4" and "video/" are dropped.
                            if (!TextUtils.isEmpty(string) && string.lastIndexOf("/") != -1 && string.lastIndexOf("/") != string.length() - 1) {
                                String urlEncode = string.substring(string.lastIndexOf("/") + 1);
                                // Only the last path segment is URL-encoded, and the directory
                                // part is kept as is. For example, "video/a b.mp4" becomes
                                // "video/a%20b.mp4".
                                string = string.substring(0, string.lastIndexOf("/") + 1) + Uri.encode(urlEncode);
                                urlEncodeList.add(string);
                            }
                        }
                        mVideoStringList = urlEncodeList;
                        if (mVideoStringList.isEmpty()) return;
                        // INVISIBLE hides the banner but keeps its layout space, so the video can
                        // show in the same area.
                        mMzbvHomePage.setVisibility(View.INVISIBLE);
                        // Starts at mCurVideoIndex modulo the list size, which is 0 on first use.
                        // The first video is set with flag 1, while later videos use playerFlag.
                        ijkVideoView.setVideoPath(mIptvSP.getUrl(mVideoStringList.get(mCurVideoIndex % mVideoStringList.size())),1);
                        ijkVideoView.start();
                    }
                });
    }

    /**
     * 播放随机直播频道
     */
    private void playRandomLiveTv() {
        // Fetches the live channel list with packageId 0 and plays one entry chosen at random,
        // using the address that matches the configured protocol.
        OkGo.<List<StyleThreeProgramListBean>>get(mIptvSP.getUrl("GetLiveTV"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("packageId", 0)
                .execute(new AbsCallback<List<StyleThreeProgramListBean>>() {
                    @Override
                    public List<StyleThreeProgramListBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeProgramListBean>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<List<StyleThreeProgramListBean>> response) {
                        List<StyleThreeProgramListBean> body = response.body();
                        if (body == null || body.isEmpty()) return;
                        // nextInt(size) returns a value from 0 to size minus 1, so any channel in
                        // the list can be picked.
                        StyleThreeProgramListBean programListBean = body.get(new Random().nextInt(body.size()));
                        ijkVideoView.setVideoPath(getPlayAddress(programListBean),2);
                        ijkVideoView.start();
                    }

                    /**
                     * 根据默认播放协议，返回播放地址
                     * @return 播放地址
                     */
                    private String getPlayAddress(StyleThreeProgramListBean bean) {
                        // If the protocol is not one of the listed cases, this empty address is
                        // what gets returned.
                        String address = "";
                        switch (BaseApplication.getInstance().getSettings().getProtocol()) {
                            case "udp":
                            // The udp and mscore protocols share the bean's plain URL.
                            case "mscore":
                                address = bean.getUrl();
                                break;
                            case "hls":
                                address = bean.getHlsUrl();
                                break;
                            case "http":
                                address = bean.getHttpUrl();
                                break;
                            default:
                                break;
                        }
                        return address;
                    }
                });
    }

    /**
     * 初始化：wifi区域数据
     */
    private void initWifiAreaData() {
        // Fetches the client info for this MAC and fills the Wi-Fi card: the QR code, account,
        // password and a title in the selected language.
        OkGo.<ClientInfoBean>get(mIptvSP.getUrl("GetClient"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .execute(new AbsCallback<ClientInfoBean>() {
                    @Override
                    public ClientInfoBean convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<ClientInfoBean>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<ClientInfoBean> response) {
                        try {
                            // Drops the response if the fragment is not visible, for example when
                            // it is hidden or its view is gone.
                            if (!isVisible()) return;
                            ClientInfoBean bean = response.body();
                            // The whole Wi-Fi block is hidden when the bean is null or when the
                            // name, the password or the English tip is empty, even though the
                            // Chinese tip would be enough in Chinese mode.
                            if(bean == null || bean.getWifiName().contentEquals("") || bean.getWifiPassword().contentEquals("") || bean.getWifiTipsEn().contentEquals("")){
                                ivQrcode.setVisibility(View.GONE);
                                tvWifiAccount.setVisibility(View.GONE);
                                tvWifiPassword.setVisibility(View.GONE);
                                tvWifiTitle.setVisibility(View.GONE);
                                return;
                            }
                            // QR encoding runs on a separate thread. Visibility is checked on that
                            // thread and again inside the posted Runnable, because the fragment
                            // can be hidden or destroyed between the two checks.
                            new Thread(() -> {
                                // Builds the standard Wi-Fi QR payload, with the password in P and
                                // the network name in S; for example, name "Room" and password
                                // "abc" give "WIFI:T:wpa;P:abc;S:Room;".
                                String wifiContent = MessageFormat.format("WIFI:T:wpa;P:{0};S:{1};", bean.getWifiPassword(), bean.getWifiName());
                                // Encodes a 500-pixel black QR bitmap.
                                Bitmap qrcode = QRCodeEncoder.syncEncodeQRCode(wifiContent, 500, Color.BLACK);
                                if (isVisible()) {
                                    mHandler.post(() -> {
                                        // Caching is turned off because the bitmap is built in
                                        // memory on each load and has no stable key to reuse.
                                        if (isVisible()) Glide.with(StyleTwoHomePageFragment.this)
                                                .load(qrcode)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .skipMemoryCache(true)
                                                .into(ivQrcode);
                                    });
                                }
                            }).start();
                            // The string resource supplies the label pattern, and {0} in it
                            // receives the Wi-Fi name; the password line below works the same way.
                            tvWifiAccount.setText(MessageFormat.format(getResources().getString(R.string.account), bean.getWifiName()));
                            tvWifiPassword.setText(MessageFormat.format(getResources().getString(R.string.password), bean.getWifiPassword()));
                            // Selected language 0 uses the English tip and any other value uses
                            // the Chinese tip. Either one falls back to main_room_wifi when it is
                            // null or empty.
                            if (mIptvSP.getSelectLanguage() == 0) {
                                String wifiTitleEN = bean.getWifiTipsEn();
                                tvWifiTitle.setText(wifiTitleEN==null || wifiTitleEN.contentEquals("")?getResources().getString(R.string.main_room_wifi):wifiTitleEN);
                            } else {
                                String wifiTitleCN = bean.getWifiTips();
                                tvWifiTitle.setText(wifiTitleCN==null || wifiTitleCN.contentEquals("")?getResources().getString(R.string.main_room_wifi):wifiTitleCN);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取：轮播图图片
     */
    private void getPicAd() {
        // Requests type-9 images for the ad banner, whose pages are set only while the fragment is
        // visible.
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("type", 9)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        if (!isVisible()) return;
                        List<String> datumList = response.body();
                        if (datumList == null || datumList.isEmpty()) return;
                        mMzbvPicAd.setPages(datumList, MZBannerViewHolder::new);
                        // As with the home banner, auto-scroll starts only when there are two or
                        // more images.
                        if (datumList.size() > 1) {
                            mMzbvPicAd.start();
                        }
                    }
                });
    }

    /**
     * 获取：叫醒时间
     */
    private void getWakeUpTime() {
        // Reads the wake-up time as a Long of epoch milliseconds and shows it as HH:mm.
        OkGo.<Long>get(mIptvSP.getUrl("GetWakeUp"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .execute(new AbsCallback<Long>() {
                    @Override
                    public Long convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<Long>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<Long> response) {
                        try {
                            Long wakeUpTime = response.body();
                            // A null or negative value becomes 0, which is the epoch; it is
                            // formatted in the default time zone, so it shows 08:00 in a UTC+8
                            // zone.
                            if (wakeUpTime == null || wakeUpTime < 0) wakeUpTime = 0L;
                            if (tvWakeUpTime == null)
                                return;
                            // The pattern uses the device's time zone; for example, 3600000 ms
                            // shows as 01:00 under UTC.
                            tvWakeUpTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(wakeUpTime)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<Long> response) {
                        // A failed request shows the fixed text 00:00 instead of a formatted time.
                        tvWakeUpTime.setText("00:00");
                        super.onError(response);
                    }
                });
    }
    /**
     * Glide target for the Wi-Fi panel background; it ignores a null drawable or an unbound layout
     * and only logs any exception.
     */
    SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            try {

                if (wifiLayout == null||resource == null)
                    return;
                wifiLayout.setBackground(resource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Picks one type-15 image at random, encodes it, and sets it as the Wi-Fi panel background.
     * This is the only request sent as soon as the view is created.
     */
    private void getWifiBgPic() {
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage"))
                .tag(this)
                .params("type", 15)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("languageCode", mIptvSP.getSelectLanguage() == 0 ? 2 : 1)
                .execute(new AbsCallback<List<String>>() {

                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {

                        if (!isVisible())
                            return;
                        List<String> datumList = response.body();
                        if (datumList == null || datumList.isEmpty()) return;
                        // Takes a random int, makes it non-negative and reduces it modulo the list
                        // size to choose one entry.
                        String bgPath = datumList.get(Math.abs(new Random().nextInt()) % datumList.size());
                        // Encodes every character except '/' and the unreserved characters, so
                        // "bg/a b.jpg" becomes "bg/a%20b.jpg" and the path separators are kept.
                        bgPath = Uri.encode(bgPath, "/");
                        bgPath = mIptvSP.getImagePath(bgPath);
                        Glide.with(StyleTwoHomePageFragment.this)
                                .load(bgPath)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(simpleTarget);
                    }


                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
           releaseIjkVideo();
        }
    }
}
