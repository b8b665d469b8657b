/*
 * Runs a D-pad driven welcome screen that asks the viewer to choose one of two language buttons
 * and then opens a main activity. While it waits, it plays a randomly chosen server video. If
 * videos are switched off, absent or failing, it shows an image slideshow with random background
 * music instead. Separate asynchronous requests fill in the welcome text, guest name, hotel-name
 * line, title and signature images, city and today's weather, each updating its own views in
 * whatever order the responses arrive. Every language change goes through setAppLanguageData,
 * which writes a locale into the shared application Configuration held in config and res, applies
 * it and sets the default locale. Values kept in mIptvSP carry between launches, such as the first
 * slideshow image reused as the next starting background and language codes received from the
 * server.
 */
package com.rennolix.wanchuan.iptv3.activity.welcome;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.main.MainStyleFirstActivity;
import com.rennolix.wanchuan.iptv3.activity.main.MainStyleSecondActivity;
import com.rennolix.wanchuan.iptv3.adapter.BgPptViewHolder;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.BGMusicBean;
import com.rennolix.wanchuan.iptv3.bean.ClientInfoBean;
import com.rennolix.wanchuan.iptv3.bean.EventMessageBean;
import com.rennolix.wanchuan.iptv3.bean.Settings;
import com.rennolix.wanchuan.iptv3.bean.WeatherBean;
import com.rennolix.wanchuan.iptv3.bean.WelcomeWordBean;
import com.rennolix.wanchuan.iptv3.util.CommonUtils;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.rennolix.wanchuan.iptv3.widget.DigitalClock;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 欢迎界面
 */
public class WelcomeStyleOtherActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    /**
     * Created lazily by playMusicLoop and reused for every later track; onPause stops and releases
     * it when the slideshow path is active rather than the video path.
     */
    private MediaPlayer mMediaPlayer;
    @BindView(R.id.welcome_mz_bg)
    MZBannerView<String> mMzbvBgImage; // 背景图
    @BindView(R.id.welcome_cur_temperature)
    TextView tvCurTemperature;
    @BindView(R.id.welcome_cur_weather)
    TextView tvCurWeather;
    @BindView(R.id.welcome_location_txt)
    TextView tvLocationTxt;

    /**
     * Plays the welcome videos; hidden until playWelcomeVideo makes it visible, and stopped by
     * onPause while isPlayVideo is true.
     */
    private IjkVideoView myIjkVideoView;
    /**
     * First language button, relabelled by setAppLanguageData with the primary language of
     * appLanguageType; focusing it applies that locale and shows welcomeWordZh.
     */
    private TextView mTv_chinese;
    /**
     * Second language button: English for most types, or the secondary language for types 30 and
     * 35; focusing it applies that locale and shows welcomeWordEn.
     */
    private TextView mTv_english;

    /**
     * Language type code that drives the switch in setAppLanguageData; read from mIptvSP in
     * initView and replaced by any non-zero client language code in getWelcomeWord.
     */
    private int appLanguageType;
    /**
     * Default locale string taken in initView before setAppLanguageData calls Locale.setDefault,
     * so initData's skip check sees the locale the screen started with.
     */
    private String localeString;

    /**
     * Chooses the video path over the slideshow. getWelcomeVideo sets it from the video list, and
     * any request, parse or playback error clears it. onPause reads it to decide which player to
     * stop.
     */
    private boolean isPlayVideo = false;
    /**
     * Relative video paths from the server, with the last segment of each URI-encoded;
     * playWelcomeVideo and the completion listener both index into this list, so it must not be
     * empty while videos play.
     */
    private List<String> strings = new ArrayList<>();

    private final String TAG = "WelcomeStyleOtherActivity";
    /**
     * For two-language types, a value of 1 makes the first button's language the automatic choice
     * and any other value picks the second; getWelcomeWord overwrites it with the client language
     * code.
     */
    private int defaultLanguage = 1;
    /**
     * Glide target that paints the loaded drawable as the background of lWelcomeBackgroundView,
     * which is a layout rather than an ImageView.
     */
    SimpleTarget<Drawable> simpleTargetWel = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            lWelcomeBackgroundView.setBackground(resource);
        }
    };

    /**
     * Set by getWelcomeWordData when the server sent non-empty text for that language; when a flag
     * is false, showWelcomeText shows the resource text whatever the matching word field holds.
     */
    private boolean isGetWelcomeWordSuccessEn = false;
    private boolean isGetWelcomeWordSuccessCh = false;
    /**
     * Checked-in guest name from the client info; it stays empty when none is given, which makes
     * getWelcomeWordData use the no-name placeholder rule and showGuestName show the default
     * title.
     */
    private String persionName = "";

    /**
     * Welcome texts after placeholder substitution; showWelcomeText picks one according to the
     * focused button.
     */
    private String welcomeWordEn = "";
    private String welcomeWordZh = "";

    /**
     * Both welcome texts share this WebView and TextView; showWelcomeText makes one of them
     * visible and hides the other depending on the text's markup.
     */
    private WebView mTvWelcomeWordZhWeb;
    private TextView mTvWelcomeWordZh;

    private TextView mTvHotelManager;
    private TextView curWeatherTxt;

    private ImageView managerSignImg;
    /**
     * Formats whole days so a forecast entry's date can be compared with today; its locale is
     * fixed when the activity is created, not when the language changes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());

    /**
     * Zero-padded 24-hour time, so the string comparisons in showWeatherDataInfo follow time
     * order.
     */
    private final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private TextView mTvUserName;

    /**
     * Application Configuration and Resources captured in initView; setLocalData edits config in
     * place and setAppLanguageData pushes it into res, so both are null until initView has run.
     */
    private Configuration config = null;
    private Resources res = null;

    private ImageView imgWelWordTitle;

    private ImageView weatherImg;
    private View weatherDivider;
    private LinearLayout weatherLayout;
    private DigitalClock curDate;
    private DigitalClock curTime;
    private RelativeLayout lWelcomeBackgroundView;
    private TextView tipsDataTxt;

    @Override
    public void refreshUI(Message msg) {

    }

    /**
     * Which player gets stopped depends on isPlayVideo at pause time. The video view is stopped
     * only while it is playing. The music player is stopped if it is playing and is then released.
     * An IllegalStateException from a player in an unexpected state is logged, and the pause still
     * completes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isPlayVideo) {
            if (myIjkVideoView != null && myIjkVideoView.isPlaying()) {
                myIjkVideoView.stopPlayback();
            }
        } else {
            if (mMediaPlayer != null) {
                try {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each return to the screen reapplies the weather visibility flag from the application
     * settings, provided the application reports a connection and a settings object exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (BaseApplication.getInstance().isConnected()) {
            if (BaseApplication.getInstance().getSettings() != null) {
                setShowWeather(BaseApplication.getInstance().getSettings().isShowWeather());
            }
        } else {
            BaseApplication.getInstance().getSettings();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_welcome_style_other);
        // The starting background is the image URL that an earlier slideshow load stored. With
        // none stored, the bundled bitmap is used, so the screen has a background while the
        // requests are still running.
        lWelcomeBackgroundView = findViewById(R.id.welcome_layout_background_img);
        if (lWelcomeBackgroundView != null) {
            String welImg = mIptvSP.getWelcomeBgImg();
            if (welImg != null) {
                Glide.with(this)
                        .load(welImg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(simpleTargetWel);
            } else {
                lWelcomeBackgroundView.setBackground(getResources().getDrawable(R.mipmap.bg_welcome));
            }
        }

        // ButterKnife.bind comes after setContentView so the @BindView fields, such as the banner
        // and the weather labels, resolve against this layout.
        ButterKnife.bind(this);
        myIjkVideoView = findViewById(R.id.welcome_my_ijkplayer_view);
        // Focus is kept off the video view so D-pad presses go to the language buttons.
        myIjkVideoView.clearFocus();

        mTv_chinese = findViewById(R.id.tv_chinese);
        mTv_english = findViewById(R.id.tv_english);
        mTvWelcomeWordZh = findViewById(R.id.tv_welcome_word_zh);
        mTvWelcomeWordZhWeb = findViewById(R.id.tv_welcome_webview);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvHotelManager = findViewById(R.id.welcome_end_hotel_manager);
        managerSignImg = findViewById(R.id.manager_sign_img);

        tipsDataTxt = findViewById(R.id.tips_data);

        curTime = findViewById(R.id.cur_time_view);
        curDate = findViewById(R.id.cur_date_view);
        weatherLayout = findViewById(R.id.weather_layout);
        weatherDivider = findViewById(R.id.weather_divider);
        weatherImg = findViewById(R.id.welcome_weather_img);
        curWeatherTxt = findViewById(R.id.welcome_cur_weather);
        // Taken from the application context, so later locale updates go to the application's
        // Resources object rather than only this activity's.
        res = getApplicationContext().getResources();
        config = res.getConfiguration();

        appLanguageType = mIptvSP.getServerLanguage();
        defaultLanguage = mIptvSP.getServerDefalutSelLanguage();
        // Read before the setAppLanguageData call below changes the default locale; for example
        // "en_US" here stays "en_US" even if the screen then switches to another language.
        localeString = Locale.getDefault().toString();
        // Posts a simulated up-key press 200 ms later through the inherited handler, after the
        // views and initial language are in place.
        handler.postDelayed(() -> CommonUtils.simulateKeystroke(KeyEvent.KEYCODE_DPAD_UP), 200);

        // The first language pass uses isFromUserClick false, so two-language types choose their
        // starting language from defaultLanguage.
        setAppLanguageData(appLanguageType, false, false);

        imgWelWordTitle = findViewById(R.id.img_wel_word_title);
        // Title image URL remembered from an earlier getWelcomeWordTitleImage success; the fresh
        // request in initData may replace it with a newer image.
        String welWordTitleImg = mIptvSP.getWelcomeWordTitleImg();
        if (welWordTitleImg != null) {
            Glide.with(this)
                    .load(welWordTitleImg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.iv_welcome).into(imgWelWordTitle);
        }
    }

    @Override
    protected void initData() {
        // The whole skip check is guarded. A missing settings object throws here and also goes
        // straight to the main screen, so a device without settings never shows this page.
        try {
            if (BaseApplication.getInstance().getSettings().isSkipWelcomePage()) {
                // Example: a starting locale "en_US" stores selection 0. Type 35 with an "ar"
                // locale, or type 30 with a "ru" locale, also stores 0. A locale such as "zh_CN"
                // stores 1.
                if (localeString.contains("en")
                        || (appLanguageType == 35 && localeString.contains("ar"))
                        || (appLanguageType == 30 && localeString.contains("ru"))) {
                    mIptvSP.setSelectLanguage(0); // 英文
                } else {
                    mIptvSP.setSelectLanguage(1); // 汉语
                }
                openMain();
                return;
            }
        } catch (Exception e) {
            openMain();
            e.printStackTrace();
            return;
        }

        // 播放视频或者动画还是图片
        if (!BaseApplication.getInstance().getSettings().isAdvVideoEM()) {
            getWelcomeVideo(); // 视频
        } else {
            playPptBGImage(); // 图片轮播
        }

        // These requests run asynchronously through OkGo with this activity as the tag; each
        // callback updates its own views, and they can finish in any order.
        getWelcomeWordTitleImage();
        getSettingsFromServer();
        getWelcomeWord(); // 获取欢迎词
        getManagerSignImg();
        // The weather request is delayed 1500 ms through mDelayHandler and does not start with the
        // other requests.
        mDelayHandler.postDelayed(this::getWeather, 1500);
    }

    private void getWelcomeWordTitleImage() {
        // Requests the type 17 image list. Null entries are removed and the first remaining one
        // becomes the title image, with its resolved path also stored for the next launch. An
        // empty or null list hides the view but keeps its space.
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=17").tag(this).execute(new AbsCallback<List<String>>() {
            @Override
            public void onSuccess(Response<List<String>> response) {
                try {
                    List<String> titleImages = response.body();
                    if (titleImages != null) {
                        titleImages.removeAll(Collections.singleton(null));
                        if (!titleImages.isEmpty()) {
                            String picURL = mIptvSP.getImagePath(titleImages.get(0));
                            mIptvSP.setWelcomeWordTitleImg(picURL);
                            imgWelWordTitle.setVisibility(View.VISIBLE);
                            Glide.with(WelcomeStyleOtherActivity.this)
                                    .load(picURL)
                                    .error(R.mipmap.iv_welcome)
                                    .into(imgWelWordTitle);
                        } else {
                            imgWelWordTitle.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        imgWelWordTitle.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public List<String> convertResponse(okhttp3.Response response) {
                // OkGo calls this conversion step before onSuccess; GsonParser turns the raw
                // response into the list type the callback is declared with.
                return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                }.getType());
            }
        });
    }

    private void getWelcomeVideo() {
        // Fetches the welcome video paths with a plain okhttp3 callback; every outcome, including
        // a network failure, ends in playWelcomeVideoOrNot, which reads isPlayVideo to choose
        // video or slideshow.
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetAdvVideoEM") + "?mac=" + IptvUtil.getMacAddress(this), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isPlayVideo = false;
                playWelcomeVideoOrNot();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // Gson returns null for an empty body, which the null check below treats like
                    // an empty list.
                    strings = new Gson().fromJson(response.body().string(), new TypeToken<List<String>>() {
                    }.getType());
                    List<String> encodeStrings = new ArrayList<>();
                    // Only the last path segment is encoded, for example "adv/my clip.mp4" becomes
                    // "adv/my%20clip.mp4". Entries that are empty, have no "/", or end in "/" are
                    // dropped.
                    if (strings != null && strings.size() > 0) {
                        for (String url : strings) {
                            if (!TextUtils.isEmpty(url) && url.lastIndexOf("/") != -1 && url.lastIndexOf("/") != url.length() - 1) {
                                encodeStrings.add(url.substring(0, url.lastIndexOf("/") + 1) + Uri.encode(url.substring(url.lastIndexOf("/") + 1)));
                            }
                        }
                        strings = encodeStrings;
                        // True only when at least one entry passed the filter, so a list made up
                        // entirely of invalid paths also leads to the slideshow.
                        isPlayVideo = !strings.isEmpty();
                    } else {
                        isPlayVideo = false;
                    }
                    // An exception while parsing falls back to the image slideshow.
                    playWelcomeVideoOrNot();
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlayVideo = false;
                    playWelcomeVideoOrNot();
                }
            }
        });
    }

    private void playWelcomeVideoOrNot() {
        // Runs its work on the UI thread, so it can be called from the okhttp3 callback. The
        // listeners are installed before the first playWelcomeVideo(0), so completion and error
        // are handled from the first clip onward.
        runOnUiThread(() -> {
            if (isPlayVideo) {
                setMyMediaplayerListener();
                playWelcomeVideo(0);
            } else {
                playPptBGImage();
            }
        });
    }

    private void setMyMediaplayerListener() {
        myIjkVideoView.setOnCompletionListener(mp -> {
            // The next clip is chosen at random. Math.random() * 100 lies in [0, 100), and the
            // remainder by the list size is truncated to an int. For example 53.7 % 3 = 2.7 gives
            // index 2. The same clip can be picked twice in a row.
            playWelcomeVideo((int) ((Math.random() * 100) % strings.size()));
        });
        // 重要：播放过程中出错了
        myIjkVideoView.setOnErrorListener((mp, what, extra) -> {
            // Clearing the flag first makes onPause treat the screen as being in slideshow mode;
            // the slideshow and music requests then start as if no video had been found.
            isPlayVideo = false;
            playPptBGImage();
            return false;
        });
    }

    /**
     * Slideshow mode configures the banner first and then requests the images and the music
     * separately, so either one can arrive without the other.
     */
    private void playPptBGImage() {
        initPPT();
        getBgPptAndMusic();
        getBgMusic();
    }

    private void getBgPptAndMusic() {
        // Requests the type 1 image list with null entries removed; an empty or null list leaves
        // the banner as it was and the starting background stays in place.
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=1").tag(this).execute(new AbsCallback<List<String>>() {
            @Override
            public void onSuccess(Response<List<String>> response) {
                try {
                    List<String> slideImages = response.body();
                    if (slideImages != null) {
                        slideImages.removeAll(Collections.singleton(null));
                        if (!slideImages.isEmpty()) {
                            mMzbvBgImage.setPages(slideImages, BgPptViewHolder::new);
                            // A single image is shown without looping; two or more images cycle at
                            // the 5000 ms interval that initPPT sets.
                            mMzbvBgImage.setCanLoop(slideImages.size() != 1);
                            mMzbvBgImage.start();
                            mMzbvBgImage.setVisibility(View.VISIBLE);
                            // Focus is cleared again after the banner becomes visible so it does
                            // not take focus from the language buttons.
                            mMzbvBgImage.clearFocus();
                            // The first image's resolved path is stored so that initView on the
                            // next launch paints it as the starting background.
                            mIptvSP.setWelcomeBgImg(mIptvSP.getImagePath(slideImages.get(0)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public List<String> convertResponse(okhttp3.Response response) {
                return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                }.getType());
            }
        });
    }

    private void getBgMusic() {
        // Requests the background music list with null entries removed; an empty or null list
        // leaves the screen silent.
        OkGo.<List<BGMusicBean>>get(mIptvSP.getUrl("apk/getClientBackgroundMusics") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext())).tag(this).execute(new AbsCallback<List<BGMusicBean>>() {
            @Override
            public void onSuccess(Response<List<BGMusicBean>> response) {
                try {
                    List<BGMusicBean> bgMusicUrls = response.body();
                    if (bgMusicUrls != null) {
                        bgMusicUrls.removeAll(Collections.singleton(null));
                        if (!bgMusicUrls.isEmpty()) {
                            playMusicLoop(bgMusicUrls);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public List<BGMusicBean> convertResponse(okhttp3.Response response) {
                return GsonParser.toObjectOrList(response, new TypeToken<List<BGMusicBean>>() {
                }.getType());
            }
        });
    }

    private void playMusicLoop(List<BGMusicBean> bgMusicUrls) {
        // Starts one random track asynchronously. The player and its listeners are created only on
        // the first call, so the completion listener keeps the list passed on that first call, and
        // later calls reuse the same player.
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                // 预处理完的监听
                mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
                mMediaPlayer.setOnCompletionListener(mp -> {
                    // A completion reported at 100 ms or less does not queue another track; past
                    // that, another random track from the captured list is started.
                    if (mp.getCurrentPosition() > 100) {
                        playMusicLoop(bgMusicUrls);
                    }
                });
            }
            // reset puts the player back into the idle state, which MediaPlayer requires before
            // setDataSource can be called again.
            mMediaPlayer.reset();
            // Example: with five tracks, Math.random() = 0.4321 gives 432.1 % 5 = 2.1, truncated
            // to index 2.
            int index = (int) ((Math.random() * 1000) % bgMusicUrls.size());
            String trackInfo = bgMusicUrls.get(index).getUrl();

            // The track's url field is appended to the music folder URL that mIptvSP.getUrl
            // builds.
            String path = (mIptvSP.getUrl("res/adv/music/") + trackInfo);
            Log.i("---", "welcome music url ---" + path);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures in reset, setDataSource or prepareAsync are only logged, so a bad path
            // leaves the screen silent until this method runs again.
            e.printStackTrace();
        }
    }

    private void initPPT() {
        // Each slide stays for 5000 ms. The banner is made unfocusable and the first button
        // focusable, so D-pad focus stays on the language buttons during the slideshow.
        mMzbvBgImage.setDelayedTime(5000);
        mMzbvBgImage.setIndicatorVisible(false);
        mMzbvBgImage.setFocusable(false);
        mTv_chinese.setFocusable(true);
    }

    private void playWelcomeVideo(int position) {
        myIjkVideoView.setVisibility(View.VISIBLE);
        // Stopping first lets the same view switch to another clip. position must be a valid index
        // into strings, and the stored path is resolved through mIptvSP.getUrl.
        myIjkVideoView.stopPlayback();
        myIjkVideoView.setVideoPath(mIptvSP.getUrl(strings.get(position)), 1);
        myIjkVideoView.start();
        myIjkVideoView.clearFocus();
        // Unless the second language button is focused, focus goes to the first language button
        // after each video start.
        if (!mTv_english.isFocused()) {
            mTv_chinese.requestFocus();
        }
    }

    @Override
    protected void initListener() {
        // Both buttons report to this activity, which tells them apart by view id in onClick and
        // by their focus state in onFocusChange.
        mTv_chinese.setOnClickListener(this);
        mTv_english.setOnClickListener(this);
        mTv_chinese.setOnFocusChangeListener(this);
        mTv_english.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        this.getBaseContext().getResources().getConfiguration();
        // Any view other than tv_english counts as the first button, and the choice is applied as
        // a user action so two-language types take the first button's language without consulting
        // defaultLanguage.
        if (v.getId() == R.id.tv_english) {
            setAppLanguageData(appLanguageType, true, true);
        } else {
            setAppLanguageData(appLanguageType, false, true);
        }
        // Stores 0 for the second button and the raw appLanguageType for the first; for example,
        // type 5 stores 5, whereas the skip path in initData stores 1.
        mIptvSP.setSelectLanguage(v.getId() == R.id.tv_english ? 0 : appLanguageType);

        // openMain finishes this activity, so the click ends the welcome screen.
        openMain();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes preview the choice before any click: the locale switches and the matching
        // welcome text appears. The focus state of each button is checked rather than v, and focus
        // loss is ignored.
        if (hasFocus) {
            if (mTv_chinese.isFocused()) {
                setAppLanguageData(appLanguageType, false, true);
                showWelcomeText(false);
            }
            if (mTv_english.isFocused()) {
                setAppLanguageData(appLanguageType, true, true);
                showWelcomeText(true);
            }
        }
    }

    /**
     * 设置对应UI界面上的语言
     *
     * @param appLanguageType 当前语言的类型
     * @param isdisplayEN     是否显示英文界面
     * @param isFromUserClick true:是用户操作触发,false:非用户操作触发
     */
    @SuppressWarnings("deprecation")
    private void setAppLanguageData(int appLanguageType, boolean isdisplayEN, boolean isFromUserClick) {
        // The branches below only choose a locale and adjust the buttons; nothing takes effect
        // until the Configuration is applied after the switch. An exception anywhere is logged and
        // skips that update.
        try {
            // Second-button pass: type 30 uses ru and type 35 uses ar, each with its own button
            // label; every other type uses English.
            if (isdisplayEN) {
                if (appLanguageType == 30) { // 俄语
                    mTv_english.setText("Русский язык");
                    setLocalData(new Locale("ru"));
                    mTv_english.requestFocus();
                } else if (appLanguageType == 35) { // 阿拉伯
                    mTv_english.setText("\u0628\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
                    setLocalData(new Locale("ar"));
                    mTv_english.requestFocus();
                } else {
                    setLocalData(Locale.ENGLISH);
                    mTv_english.requestFocus();
                }
            } else {
                // First-button pass. Type 1 and the even types 2 to 28 plus 32 are single-language
                // and hide one button. The odd types 3 to 33 pair a language with English, while
                // 30 and 35 pair two non-English locales. Codes 31, 34 and unknown values leave
                // config unchanged, and it is still applied below.
                switch (appLanguageType) {
                    // Type 1 is English only, so the first button is hidden and focus moves to the
                    // second.
                    case 1:
                        mTv_chinese.setVisibility(View.GONE);
                        setLocalData(Locale.ENGLISH);
                        mTv_english.requestFocus();
                        break;
                    case 2:
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(Locale.CHINA);
                        mTv_chinese.requestFocus();
                        break;
                    // In a paired type, a user action picks the first button's language. An
                    // automatic pass picks by defaultLanguage: 1 keeps the first language, and any
                    // other value switches to English with focus on the second button. After
                    // getWelcomeWord copies a non-zero client code such as 3 into defaultLanguage,
                    // the automatic pass therefore picks English.
                    case 3:
                        if (isFromUserClick) {
                            setLocalData(Locale.CHINA);
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(Locale.CHINA);
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 4:
                        // From here each pair of codes relabels the first button with its
                        // language's name. The even code of a pair hides the second button, and
                        // the odd code keeps it for English with the same choice rule as type 3.
                        mTv_chinese.setText("ภาษาไทย");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("th"));
                        mTv_chinese.requestFocus();
                        break;
                    case 5:
                        mTv_chinese.setText("ภาษาไทย");
                        if (isFromUserClick) {
                            setLocalData(new Locale("th"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("th"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 6:
                        mTv_chinese.setText("Georgian");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("ka"));
                        mTv_chinese.requestFocus();
                        break;
                    case 7:
                        mTv_chinese.setText("Georgian");
                        if (isFromUserClick) {
                            setLocalData(new Locale("ka"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("ka"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 8:
                        mTv_chinese.setText("\u0641\u0627\u0631\u0633\u06cc");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("fa"));
                        mTv_chinese.requestFocus();
                        break;
                    case 9:
                        mTv_chinese.setText("\u0641\u0627\u0631\u0633\u06cc");
                        if (isFromUserClick) {
                            setLocalData(new Locale("fa"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("fa"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 10:
                        mTv_chinese.setText("Indonesian");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("in"));
                        mTv_chinese.requestFocus();
                        break;
                    case 11:
                        mTv_chinese.setText("Indonesian");
                        if (isFromUserClick) {
                            setLocalData(new Locale("in"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("in"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 12:
                        mTv_chinese.setText("\u0628\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("ar"));
                        mTv_chinese.requestFocus();
                        break;
                    case 13:
                        mTv_chinese.setText("\u0628\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
                        if (isFromUserClick) {
                            setLocalData(new Locale("ar"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("ar"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 14:
                        mTv_chinese.setText("Français");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(Locale.FRENCH);
                        mTv_chinese.requestFocus();
                        break;
                    case 15:
                        mTv_chinese.setText("Français");
                        if (isFromUserClick) {
                            setLocalData(Locale.FRENCH);
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(Locale.FRENCH);
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 16:
                        mTv_chinese.setText("Русский язык");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("ru"));
                        mTv_chinese.requestFocus();
                        break;
                    case 17:
                        mTv_chinese.setText("Русский язык");
                        if (isFromUserClick) {
                            setLocalData(new Locale("ru"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("ru"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 18:
                        mTv_chinese.setText("Turkish");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("tr"));
                        mTv_chinese.requestFocus();
                        break;
                    case 19:
                        mTv_chinese.setText("Turkish");
                        if (isFromUserClick) {
                            setLocalData(new Locale("tr"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("tr"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 20:
                        mTv_chinese.setText("Հայերեն");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("hy"));
                        mTv_chinese.requestFocus();
                        break;
                    case 21:
                        mTv_chinese.setText("Հայերեն");
                        if (isFromUserClick) {
                            setLocalData(new Locale("hy"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("hy"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 22:
                        mTv_chinese.setText("Tiếng Việt");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("vi"));
                        mTv_chinese.requestFocus();
                        break;
                    case 23:
                        mTv_chinese.setText("Tiếng Việt");
                        if (isFromUserClick) {
                            setLocalData(new Locale("vi"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("vi"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 24:
                        mTv_chinese.setText("Español");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("es"));
                        mTv_chinese.requestFocus();
                        break;
                    case 25:
                        mTv_chinese.setText("Español");
                        if (isFromUserClick) {
                            setLocalData(new Locale("es"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("es"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 26:
                        mTv_chinese.setText("Italiano");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("it"));
                        mTv_chinese.requestFocus();
                        break;
                    case 27:
                        mTv_chinese.setText("Italiano");
                        if (isFromUserClick) {
                            setLocalData(new Locale("it"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("it"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 28:
                        mTv_chinese.setText("Български");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("bg"));
                        mTv_chinese.requestFocus();
                        break;
                    case 29:
                        mTv_chinese.setText("Български");
                        if (isFromUserClick) {
                            setLocalData(new Locale("bg"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("bg"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    // Type 30 relabels both buttons and pairs the bg locale with ru instead of
                    // English; the second-button pass above supplies the ru side.
                    case 30:
                        mTv_chinese.setText("Български");
                        mTv_english.setText("Русский язык");
                        if (isFromUserClick) {
                            setLocalData(new Locale("bg"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("bg"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(new Locale("ru"));
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    case 32:
                        mTv_chinese.setText("Português");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("pt"));
                        mTv_chinese.requestFocus();
                        break;
                    case 33:
                        mTv_chinese.setText("Português");
                        if (isFromUserClick) {
                            setLocalData(new Locale("pt"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("pt"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(Locale.ENGLISH);
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    // Type 35 pairs tr with ar in the same way; the second label is the same
                    // escaped string used in the ar branch of the second-button pass.
                    case 35:
                        mTv_chinese.setText("Turkish");
                        mTv_english.setText("\u0628\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
                        if (isFromUserClick) {
                            setLocalData(new Locale("tr"));
                            mTv_chinese.requestFocus();
                        } else {
                            if (defaultLanguage == 1) {
                                setLocalData(new Locale("tr"));
                                mTv_chinese.requestFocus();
                            } else {
                                setLocalData(new Locale("ar"));
                                mTv_english.requestFocus();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // Records the chosen language code in the application and makes the edited
            // Configuration the JVM default locale. It then applies that Configuration to the
            // application Resources with the current display metrics and hands the locale to the
            // application.
            BaseApplication.getInstance().setCurLanguage(config.locale.getLanguage());
            DisplayMetrics dm = res.getDisplayMetrics();
            Locale.setDefault(config.locale);
            res.updateConfiguration(config, dm);
            BaseApplication.getInstance().setLocale(config.locale);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tips line is reloaded from resources on every pass, including when the update above
        // failed.
        tipsDataTxt.setText(getResources().getString(R.string.welcome_tips_info));

    }

    private void setLocalData(Locale locale) {
        // Only the shared config is written. From API 17, Configuration.setLocale is used, which
        // also updates the layout direction; older versions assign the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down except the volume keys is consumed here, so Back and other keys do not
        // reach the superclass. Down and right focus the second button; up and left focus the
        // first.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Focus moves between the two buttons, and each move triggers onFocusChange, which
            // applies the language and swaps the welcome text.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mTv_english.requestFocus();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                mTv_chinese.requestFocus();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openMain() {
        // The layout style from settings is saved first and then read back to choose the target: 3
        // opens MainStyleSecondActivity, and 4 or any other value opens MainStyleFirstActivity.
        // With null settings, the previously stored style decides.
        if (BaseApplication.getInstance().getSettings() != null) {
            mIptvSP.setAppLayoutStyle(BaseApplication.getInstance().getSettings().getLayout());
        }

        Intent it = new Intent(BaseApplication.getInstance(), MainStyleFirstActivity.class);
        Log.i("WelcomeActivity-----------", "appStyle=====" + mIptvSP.getAppLayoutStyle());
        switch (mIptvSP.getAppLayoutStyle()) {
            case 3:
                it.setClass(this, MainStyleSecondActivity.class);
                break;
            case 4:
                it.setClass(this, MainStyleFirstActivity.class);
                break;
            default:
        }

        startActivity(it);
        // finish removes the welcome screen from the back stack, so Back from the main screen does
        // not return here.
        finish();

    }


    private void getManagerSignImg() {
        // Requests the type 12 image list and shows one entry picked at random; an empty or null
        // list hides the view and frees its space.
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=12").tag(this).execute(new AbsCallback<List<String>>() {
            @Override
            public void onSuccess(Response<List<String>> response) {
                List<String> signImages = response.body();
                if (signImages != null && signImages.size() > 0) {
                    Random r = new Random();
                    // Uri.encode with "/" as an allowed character encodes each path segment but
                    // keeps the separators, so "sign/a b.png" becomes "sign/a%20b.png" before
                    // mIptvSP.getImagePath resolves it.
                    String picURL = mIptvSP.getImagePath(Uri.encode(signImages.get(Math.abs(r.nextInt()) % signImages.size()), "/"));
                    managerSignImg.setVisibility(View.VISIBLE);
                    Glide.with(WelcomeStyleOtherActivity.this)
                            .load(picURL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(managerSignImg);
                } else {
                    managerSignImg.setVisibility(View.GONE);
                }
            }

            @Override
            public List<String> convertResponse(okhttp3.Response response) {
                return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                }.getType());
            }
        });
    }

    private void getWelcomeWord() {
        // Shows the hotel-name line with the non-English name before the client request starts, so
        // the line is filled even if the request fails.
        showHotelManager(false);

        OkGo.<ClientInfoBean>get(mIptvSP.getUrl("GetClient?mac=" + IptvUtil.getMacAddress(getApplicationContext()))).tag(this).execute(new AbsCallback<ClientInfoBean>() {
            @Override
            public void onSuccess(Response<ClientInfoBean> response) {
                try {
                    ClientInfoBean clientInfoBean = response.body();
                    if (clientInfoBean != null) {
                        // A non-empty check-in name replaces persionName; a missing or empty one
                        // keeps the current value.
                        if (clientInfoBean.getCheckPerson() != null && !clientInfoBean.getCheckPerson().contentEquals("")) {
                            persionName = clientInfoBean.getCheckPerson();
                        }
                        try {
                            if (clientInfoBean.getLanguage() != null && !clientInfoBean.getLanguage().contentEquals("")) {
                                // A non-numeric code throws NumberFormatException, which the inner
                                // try catches, so the welcome text and guest name still follow.
                                int appLanguage = Integer.parseInt(clientInfoBean.getLanguage());
                                // A non-zero code replaces both the type and the automatic choice,
                                // is stored for later launches and is applied at once as an
                                // automatic pass; 0 keeps the current language settings.
                                if (appLanguage != 0) {
                                    Log.e(TAG, "language from client api，and client language is: appLanguage== " + appLanguage);
                                    appLanguageType = appLanguage;
                                    defaultLanguage = appLanguage;
                                    mIptvSP.setServerDefalutSelLanguage(appLanguage);
                                    mIptvSP.setServerLanguage(appLanguage);

                                    setAppLanguageData(appLanguageType, false, false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after persionName is updated, so the welcome text can substitute the
                    // name.
                    getWelcomeWordData(); // 获取欢迎词
                    showGuestName(); // 显示用户
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public ClientInfoBean convertResponse(okhttp3.Response response) {
                getWelcomeWordData(); // 获取欢迎词
                return GsonParser.toObjectOrList(response, new TypeToken<ClientInfoBean>() {
                }.getType());
            }
        });
    }

    /**
     * 获取欢迎词
     */
    private void getWelcomeWordData() {

        OkGo.<WelcomeWordBean>get(mIptvSP.getUrl("GetWelcomWord?mac=" + IptvUtil.getMacAddress(getApplicationContext()))).tag(this).execute(new AbsCallback<WelcomeWordBean>() {
            @Override
            public void onSuccess(Response<WelcomeWordBean> response) {
                try {
                    WelcomeWordBean welcomeWordBean = response.body();
                    if (welcomeWordBean != null) {
                        // Without a guest name, the "%s%:" marker, including its colon, is
                        // replaced by the default title string; for example "%s%: welcome" becomes
                        // the title followed by " welcome".
                        if (persionName.contentEquals("")) {
                            if (welcomeWordBean.getContent_en() != null && !welcomeWordBean.getContent_en().contentEquals("")) {
                                isGetWelcomeWordSuccessEn = true;
                                try {
                                    welcomeWordEn = welcomeWordBean.getContent_en().replace("%s%:", getResources().getString(R.string.welcome_title_text_default_en));
                                } catch (Exception e) {
                                    welcomeWordEn = welcomeWordBean.getContent_en();
                                    e.printStackTrace();
                                }
                            } else {
                                isGetWelcomeWordSuccessEn = false;
                            }
                            if (welcomeWordBean.getContent() != null && !welcomeWordBean.getContent().contentEquals("")) {
                                isGetWelcomeWordSuccessCh = true;
                                try {
                                    welcomeWordZh = welcomeWordBean.getContent().replace("%s%:", getResources().getString(R.string.welcome_title_text_default_cur));
                                } catch (Exception e) {
                                    welcomeWordZh = welcomeWordBean.getContent();
                                    e.printStackTrace();
                                }
                            } else {
                                isGetWelcomeWordSuccessCh = false;
                                // An empty text in the first language falls back to the
                                // welcome_text_en resource and clears its flag.
                                welcomeWordZh = getResources().getString(R.string.welcome_text_en);
                            }
                        } else { // 有入住人姓名
                            // With a guest name, only "%s%" is replaced; for example "Dear %s%,
                            // welcome" becomes "Dear GUEST, welcome" for the name GUEST.
                            if (welcomeWordBean.getContent_en() != null && !welcomeWordBean.getContent_en().contentEquals("")) {
                                isGetWelcomeWordSuccessEn = true;
                                try {
                                    welcomeWordEn = welcomeWordBean.getContent_en().replace("%s%", persionName);
                                } catch (Exception e) {
                                    welcomeWordEn = welcomeWordBean.getContent_en();
                                    e.printStackTrace();
                                }
                            } else {
                                isGetWelcomeWordSuccessEn = false;
                                welcomeWordEn = getResources().getString(R.string.welcome_text_en);
                            }
                            if (welcomeWordBean.getContent() != null && !welcomeWordBean.getContent().contentEquals("")) {
                                isGetWelcomeWordSuccessCh = true;
                                try {
                                    welcomeWordZh = welcomeWordBean.getContent().replace("%s%", persionName);
                                } catch (Exception e) {
                                    welcomeWordZh = welcomeWordBean.getContent();
                                    e.printStackTrace();
                                }
                            } else {
                                isGetWelcomeWordSuccessCh = false;
                                welcomeWordZh = getResources().getString(R.string.welcome_text_en);
                            }
                        }
                        Log.e(TAG, " welcomeWordZh: " + welcomeWordZh + " welcomeWordEn: " + welcomeWordEn);
                        // The text shown first is the second-button text when the stored selection
                        // is 1 or defaultLanguage is 2, and the first-button text otherwise; later
                        // focus changes replace it.
                        showWelcomeText(mIptvSP.getSelectLanguage() == 1 || defaultLanguage == 2);
                    } else {
                        // A null body clears both flags, so either language shows the resource
                        // text.
                        isGetWelcomeWordSuccessEn = false;
                        isGetWelcomeWordSuccessCh = false;
                        welcomeWordZh = getResources().getString(R.string.welcome_text_en);
                        welcomeWordEn = getResources().getString(R.string.welcome_text_en);
                        showWelcomeText(mIptvSP.getSelectLanguage() == 1 || defaultLanguage == 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public WelcomeWordBean convertResponse(okhttp3.Response response) {
                return GsonParser.toObjectOrList(response, new TypeToken<WelcomeWordBean>() {
                }.getType());
            }
        });
    }

    /**
     * 显示欢迎词
     *
     * @param isEnglish 是否为英语
     */
    private void showWelcomeText(Boolean isEnglish) {
        if (isEnglish) {
            if (isGetWelcomeWordSuccessEn) {
                // Text containing "style" goes to the WebView with a transparent background. Text
                // with "&nbsp;" or "<p>" is parsed by Html.fromHtml. Anything else is shown as
                // plain text.
                if (welcomeWordEn.contains("style")) {
                    mTvWelcomeWordZh.setVisibility(View.GONE);
                    mTvWelcomeWordZhWeb.setVisibility(View.VISIBLE);
                    // Both calls make the WebView background transparent so the slideshow or video
                    // behind it stays visible; loadData then renders the text as an HTML page in
                    // UTF-8.
                    mTvWelcomeWordZhWeb.setBackgroundColor(0);
                    mTvWelcomeWordZhWeb.getBackground().setAlpha(0);
                    mTvWelcomeWordZhWeb.loadData(welcomeWordEn, "text/html", "UTF-8");
                } else {
                    mTvWelcomeWordZhWeb.setVisibility(View.GONE);
                    mTvWelcomeWordZh.setVisibility(View.VISIBLE);
                    if (welcomeWordEn.contains("&nbsp;") || welcomeWordEn.contains("<p>")) {
                        mTvWelcomeWordZh.setText(Html.fromHtml(welcomeWordEn));
                    } else {
                        mTvWelcomeWordZh.setText(welcomeWordEn);
                    }
                }
            } else {
                // Without a server text, the resource text is shown in the TextView and the
                // WebView is hidden.
                mTvWelcomeWordZhWeb.setVisibility(View.GONE);
                mTvWelcomeWordZh.setVisibility(View.VISIBLE);
                mTvWelcomeWordZh.setText(getResources().getString(R.string.welcome_text_en));
            }
        } else {
            if (isGetWelcomeWordSuccessCh) {
                // The Chinese branch makes the same three-way choice between WebView, parsed HTML
                // and plain text, applied to welcomeWordZh.
                if (welcomeWordZh.contains("style")) {
                    mTvWelcomeWordZh.setVisibility(View.GONE);
                    mTvWelcomeWordZhWeb.setVisibility(View.VISIBLE);
                    mTvWelcomeWordZhWeb.setBackgroundColor(0);
                    mTvWelcomeWordZhWeb.getBackground().setAlpha(0);
                    mTvWelcomeWordZhWeb.loadData(welcomeWordZh, "text/html", "UTF-8");
                } else {
                    mTvWelcomeWordZhWeb.setVisibility(View.GONE);
                    mTvWelcomeWordZh.setVisibility(View.VISIBLE);
                    if (welcomeWordZh.contains("&nbsp;") || welcomeWordZh.contains("<p>")) {
                        mTvWelcomeWordZh.setText(Html.fromHtml(welcomeWordZh));
                    } else {
                        mTvWelcomeWordZh.setText(welcomeWordZh);
                    }
                }

            } else {
                mTvWelcomeWordZhWeb.setVisibility(View.GONE);
                mTvWelcomeWordZh.setVisibility(View.VISIBLE);
                mTvWelcomeWordZh.setText(getResources().getString(R.string.welcome_text_en));
            }
        }

        // The date line is refreshed with every text change, so the weekday name follows the
        // locale that was just applied.
        showWeekDay();
    }

    private void showGuestName() {

        // An empty name shows the default title. Otherwise MessageFormat fills the {0} placeholder
        // of the resource with the name, treating single quotes in that resource as quoting
        // characters. A pmsType of 4 selects the other format string.
        if (persionName == null || persionName.contentEquals("")) {
            mTvUserName.setText(getResources().getString(R.string.welcome_title_text_default));
        } else {
            if (BaseApplication.getInstance().getSettings().getPmsType() == 4) {
                mTvUserName.setText(MessageFormat.format(getResources().getString(R.string.welcome_word_guest_name_no_male), persionName));
            } else {
                mTvUserName.setText(MessageFormat.format(getResources().getString(R.string.welcome_word_guest_name), persionName));
            }
        }
    }

    private void showWeekDay() {
        // A new formatter on each call uses the current default locale, which setAppLanguageData
        // changes, so the weekday name follows the applied language; the two date fields keep the
        // locale they had at creation.
        curDate.setText(new SimpleDateFormat("yyyy/MM/dd  EEEE").format(new Date(DigitalClock.currentTimeMillis())));
    }

    /**
     * 显示经理
     */
    private void showHotelManager(boolean showEn) {
        BaseApplication.getInstance().getSettings();
        // A missing settings object or an empty hotel name shows a fixed resource pair. Otherwise
        // the non-English or English hotel name, chosen by showEn, is followed by the sign text.
        if (BaseApplication.getInstance().getSettings() == null || BaseApplication.getInstance().getSettings().getHotelName() == null || BaseApplication.getInstance().getSettings().getHotelName().contentEquals("")) {
            mTvHotelManager.setText(getResources().getString(R.string.sign_text_hotel) + " " + getResources().getString(R.string.sign_text));
        } else {
            if (showEn) {
                mTvHotelManager.setText(BaseApplication.getInstance().getSettings().getHotelNameEn() + " " + getResources().getString(R.string.sign_text));
            } else {
                mTvHotelManager.setText(BaseApplication.getInstance().getSettings().getHotelName() + " " + getResources().getString(R.string.sign_text));
            }
        }
    }

    // 在欢迎页是否显示天气
    private void setShowWeather(boolean show) {
        // The icon is removed from the layout (GONE), while the weather block only becomes
        // INVISIBLE and keeps its space.
        if (!show) {
            weatherImg.setVisibility(View.GONE);
            weatherLayout.setVisibility(View.INVISIBLE);
        } else {
            weatherImg.setVisibility(View.VISIBLE);
            weatherLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务器获取最新的配置
     */
    public void getSettingsFromServer() {
        // Shows the city and stores the server language code if it differs. The new code is not
        // applied to this screen; initView reads it from mIptvSP on the next launch.
        OkGo.<Settings>get(mIptvSP.getUrl("GetSettings")).tag(this).execute(new AbsCallback<Settings>() {
            @Override
            public void onSuccess(Response<Settings> response) {
                Settings settings = response.body();
                if (settings != null) {
                    tvLocationTxt.setText(settings.getCity());
                    Log.e("----", "WelcomeStyleOtherActivity----------language ==== " + settings.getLanguage());
                    if (mIptvSP.getServerLanguage() != settings.getLanguage()) {
                        mIptvSP.setServerLanguage(settings.getLanguage());
                    }
                }
            }

            @Override
            public Settings convertResponse(okhttp3.Response response) throws Throwable {
                return GsonParser.toObjectOrList(response, new TypeToken<Settings>() {
                }.getType());
            }
        });
    }

    /**
     * 从服务器获取天气
     */
    private void getWeather() {
        // Weather is requested 1500 ms after the other requests. A null body throws inside the
        // outer try and leaves the weather views as they are, and an empty day list returns
        // without changes.
        OkGo.<WeatherBean>get(mIptvSP.getUrl("apk/getWeatherDays")).tag(this).execute(new AbsCallback<WeatherBean>() {
            @Override
            public void onStart(Request<WeatherBean, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<WeatherBean> response) {
                try {
                    List<WeatherBean.DataBean> dataBeans = response.body().getData();
                    if (dataBeans == null || dataBeans.size() == 0) {
                        return;
                    }
                    for (WeatherBean.DataBean dataBean : dataBeans) {
                        try {
                            // Each day is routed by whether its type parses as an integer. A
                            // numeric type is drawn as a resource icon, and any other type goes
                            // through the text path with a day/night conversion.
                            Integer.parseInt(dataBean.getType());
                            showWeatherDataInfo(dataBean, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showWeatherDataInfo(dataBean, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public WeatherBean convertResponse(okhttp3.Response response) {
                return GsonParser.toObjectOrList(response, new TypeToken<WeatherBean>() {
                }.getType());
            }
        });
    }

    /**
     * 显示天气信息
     *
     * @param dataBean  天气实体类
     * @param isId      是否为ID
     */
    private void showWeatherDataInfo(WeatherBean.DataBean dataBean, boolean isId) {
        // 判断白天晚上
        if (!isId) {
            //天气代码转换
            int isDay = WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), hourMinuteFormat).compareTo("06:00") <= 0
                    || WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), hourMinuteFormat).compareTo("20:00") >= 0 ? 0 : 1;

            // isDay is 0 when the "HH:mm" time sorts at or before "06:00" or at or after "20:00",
            // and 1 otherwise; "05:30" gives 0 and "13:15" gives 1. For the three listed text
            // types, the converted type is the same text with a "d" suffix by day or an "n" suffix
            // by night. Other types leave the converted type unset here.
            switch (dataBean.getType()) {
                case "多云":
                    dataBean.setConvertType(isDay != 0 ? "多云d" : "多云n");
                    break;
                case "阵雨":
                    dataBean.setConvertType(isDay != 0 ? "阵雨d" : "阵雨n");
                    break;
                case "阵雪":
                    dataBean.setConvertType(isDay != 0 ? "阵雪d" : "阵雪n");
                    break;
                default:
                    break;
            }
        }

        // 对比日期
        if (Objects.equals(WebTag.milliseconds2String(Long.parseLong(dataBean.getDate()), dateFormat),
                WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), dateFormat))) {
            // 当前天气图标
            if (isId) {
                // A numeric type such as "7" is looked up as the resource named "a7" through
                // getMipmapId; skipMemoryCache makes Glide bypass its memory cache for this icon.
                int resId = getMipmapId("a" + dataBean.getType());
                Glide.with(this)
                        .load(resId)
                        .skipMemoryCache(true)
                        .into(weatherImg);
            } else {
                // The raw type is tried as a key in the status map first; the day/night converted
                // key is used only when the raw type is absent, and it may be absent as well.
                Glide.with(this)
                        .load(WeatherBean.WEATHER_FORECAST_STATUS_MAP.containsKey(dataBean.getType()) ?
                                WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(dataBean.getType()) : WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(dataBean.getConvertType()))
                        .skipMemoryCache(true)
                        .into(weatherImg);
            }
            // Only the entry dated today fills the labels; if several entries match today, the
            // last one processed wins.
            tvCurTemperature.setText(dataBean.getWendu());
            tvCurWeather.setText(dataBean.getType());
            EventMessageBean eventMessageBean = new EventMessageBean("EVENT_TODAY_WEATHER");
            eventMessageBean.setDataBean(dataBean);
            // Posted as a sticky event, so EventBus subscribers that register later still receive
            // the most recent today-weather entry.
            EventBus.getDefault().postSticky(eventMessageBean);
        }
    }
}
