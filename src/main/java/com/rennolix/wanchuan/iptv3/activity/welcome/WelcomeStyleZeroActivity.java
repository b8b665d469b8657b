/*
 * Runs the welcome screen of an IPTV client. It shows a greeting, the guest name, a hotel
 * signature, a weather strip, and either a loop of server-supplied videos or a rotating image
 * banner with background music, and it offers two language buttons before the main screen opens.
 * initView reads cached values and applies the saved language. initData then either jumps straight
 * to the main screen or starts independent HTTP requests whose callbacks fill the views in
 * whatever order responses arrive. Focus or clicks on the language buttons go through
 * setAppLanguageData, which rewrites the shared Configuration and the app resources. openMain
 * stores the layout style, starts one of two main activities and finishes this one.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.main.MainStyleFourthActivity;
import com.rennolix.wanchuan.iptv3.activity.main.MainStyleThirdActivity;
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
import okhttp3.Callback;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click and focus listener for the two language buttons. Moving focus onto
 * a button already switches the locale and the welcome text, and clicking a button stores the
 * choice and leaves the screen.
 */
public class WelcomeStyleZeroActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {


    /**
     * First language button. For most language types setAppLanguageData replaces its label with
     * the other language's name, for example "Turkish" for type 18, and it keeps its layout label
     * only for types 1, 2 and 3.
     */
    private TextView mTv_chinese;
    /**
     * Second language button. It is hidden for the single-language types, and it is relabelled to
     * Russian for type 30 and to Arabic for type 35. Every other type leaves its layout label.
     */
    private TextView mTv_english;
    /**
     * The live Configuration of the application resources, taken in initView before the first
     * language call. setLocalData changes its locale in place, and setAppLanguageData then pushes
     * it back with updateConfiguration.
     */
    private Configuration config = null;
    private Resources res = null;
    /**
     * Plays the welcome video list while isPlayVideo is true. It is stopped before each new path
     * and again in onDestroy.
     */
    private IjkVideoView myIjkVideoView;
    /**
     * Background music player, used only on the image-and-music path. playMusicLoop creates it on
     * first use, and onDestroy releases it and sets it back to null so the null checks in onPause
     * and onResume skip it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Chooses which player onPause and onResume control. The OkHttp callback thread in
     * getWelcomeVideo writes it, and so does the video error listener on the UI thread.
     */
    private boolean isPlayVideo = false;
    /**
     * Video paths left after filtering in getWelcomeVideo. playWelcomeVideo indexes into this
     * list, and the completion listener picks its next index from the list's size.
     */
    private List<String> strings = new ArrayList<>();
    private static final int CHANGE_LANGUAGE_REQUEST_CODE = 1;
    private final String TAG = "WelcomeStyleZeroActivity";
    /**
     * Numeric language-pair code that picks a branch in setAppLanguageData. It starts from the
     * saved server language, and a non-zero language in the GetClient response can replace it.
     */
    private int appLanguageType;
    /**
     * The default locale string, such as "en_US", taken in initView before setAppLanguageData
     * changes the default. initData reads it when the welcome page is skipped.
     */
    private String localeTag;
    /**
     * For the dual-language types, 1 makes the first button and its locale the default and any
     * other value makes the second button the default. In getWelcomeWordData a value of 2 also
     * makes the English text show.
     */
    private int defaultLanguage = 1;
    /**
     * Hotel signature image. It is hidden when the type 12 image request returns nothing.
     */
    private ImageView managerSignImg;
    /**
     * Title image above the welcome text. It is filled from the cached URL at start, then from the
     * type 17 image request.
     */
    private ImageView imgWelWordTitle;
    /**
     * Player kind passed to setVideoPath: the settings value plus one, or 1 if reading the
     * settings throws. The detected box always uses 2 instead.
     */
    private int playerFlag = 1;
    /**
     * True only when both Build.BRAND and Build.ID exactly match the pair checked in initView; in
     * that case playWelcomeVideo passes player kind 2.
     */
    private boolean isHi3798Box = false;

    /**
     * The four weather icons. showWeatherDataInfo fills them by matching each forecast date to
     * today or one of the next three days.
     */
    @BindView(R.id.iv_today_weather_img)
    ImageView mIvTodayWeatherImg;
    @BindView(R.id.iv_second_day_weather_img)
    ImageView mIvSecondDayWeatherImg;
    @BindView(R.id.iv_third_day_weather_img)
    ImageView mIvThirdDayWeatherImg;
    @BindView(R.id.iv_fourth_day_weather_img)
    ImageView mIvFourthDayWeatherImg;
    @BindView(R.id.tv_today_weather)
    TextView mTvTodayWeather;
    @BindView(R.id.tv_today_temperature_range)
    TextView mTvTodayTemperatureRange;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    /**
     * Weekday labels for the next three days. They are written both by showWeekDay and by the
     * onStart of the weather request, in the default locale current at that moment.
     */
    @BindView(R.id.tv_tomorrow_week)
    TextView mTvTomorrowWeek;
    @BindView(R.id.tv_the_day_after_tomorrow_week)
    TextView mTvTheDayAfterTomorrowWeek;
    @BindView(R.id.tv_outside_the_day_week)
    TextView mTvOutsideTheDayWeek;
    /**
     * Background image banner, used when no welcome video plays. initPPT configures it and
     * getBgPptAndMusic gives it its pages.
     */
    @BindView(R.id.welcome_mz_bg)
    MZBannerView<String> mMzbvBgImage;
    @BindView(R.id.welcome_end_hotel_manager)
    TextView mTvHotelManager;
    @BindView(R.id.tv_welcome_word_zh)
    TextView mTvWelcomeWordZh;
    /**
     * Shows welcome text containing "style" as HTML. It shares its place with mTvWelcomeWordZh,
     * and showWelcomeText keeps exactly one of the two visible.
     */
    @BindView(R.id.tv_welcome_webview)
    WebView mTvWelcomeWordZhWeb;
    /**
     * Date line with the full weekday name, filled by showWeekDay.
     */
    @BindView(R.id.cur_date_view)
    TextView lCurDateView;

    /**
     * Root frame whose background is the cached welcome background URL or, when nothing is cached,
     * the bundled image.
     */
    private FrameLayout lWelcomeBackgroundView;
    /**
     * Weather container that setShowWeather hides as INVISIBLE, so it keeps its space in the
     * layout.
     */
    LinearLayout weatherLayoutInvisible;
    /**
     * Weather container that setShowWeather hides as GONE, so it collapses.
     */
    LinearLayout weatherLayoutGone;

    /**
     * Glide target that sets the loaded drawable as the frame's background rather than as an
     * ImageView's content, because the frame is a layout and not an image view.
     */
    SimpleTarget<Drawable> simpleTargetWel = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            lWelcomeBackgroundView.setBackground(resource);
        }

    };


    /**
     * True only when the server returned non-empty English content. While false, showWelcomeText
     * shows the built-in welcome string.
     */
    private boolean isGetWelcomeWordSuccessEn = false;
    /**
     * True only when the server returned non-empty first-language content, with the same fallback
     * as the English flag.
     */
    private boolean isGetWelcomeWordSuccessCh = false;
    /**
     * Guest name from GetClient. An empty value means no guest: getWelcomeWordData then
     * substitutes a default title, and showGuestName shows the default heading.
     */
    private String persionName = "";
    private String welcomeWordEn = "";
    private String welcomeWordZh = "";
    /**
     * Day-level format used to match a forecast entry's date to today or one of the next three
     * days; the time of day is ignored.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
    /**
     * Zero-padded 24-hour format, so plain string comparison orders the times correctly: "07:30"
     * sorts after "06:00" and "21:00" after "20:00".
     */
    private final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());


    /**
     * Pauses only the player that is active. On the music path, MediaPlayer.pause throws
     * IllegalStateException in states such as preparing or just reset, so the exception is caught
     * here.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (isPlayVideo) {
            if (null != myIjkVideoView && myIjkVideoView.isPlaying()) {
                myIjkVideoView.pause();
            }
        } else {
            if (null != mMediaPlayer) {
                try {
                    mMediaPlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Builds the views and reads cached settings. It sets localeTag, appLanguageType and config,
     * which initData and every later language change rely on.
     */
    @Override
    protected void initView() {

        Log.e("----", "-=----------------------enter WelcomeActivity 111111111111-------");
        // The layout has to be set before the findViewById calls and before ButterKnife.bind, or
        // they find nothing.
        setContentView(R.layout.activity_welcome);
        Log.e("----", "-=----------------------enter WelcomeActivity 222222222222-------");
        //设置背景图片
        lWelcomeBackgroundView = findViewById(R.id.welcome_layout_background_img);
        if (lWelcomeBackgroundView != null) {
            // The URL was cached by getBgPptAndMusic on an earlier visit, so the background shows
            // before any request finishes. With nothing cached, the bundled image is used.
            String url = mIptvSP.getWelcomeBgImg();
            if (url != null) {
                Glide.with(this)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(simpleTargetWel);
            } else {
                lWelcomeBackgroundView.setBackground(getResources().getDrawable(R.mipmap.bg_welcome));
            }
        }

        // Binding after setContentView resolves all @BindView fields. Code below that uses them
        // depends on this order.
        ButterKnife.bind(this);
        myIjkVideoView = findViewById(R.id.welcome_my_ijkplayer_view);
        managerSignImg = findViewById(R.id.manager_sign_img);
        imgWelWordTitle = findViewById(R.id.img_wel_word_title);

        // Title image URL cached by getWelcomeWordTitleImage. If the load fails, the iv_welcome
        // placeholder is shown. With nothing cached, the view keeps its layout content until the
        // request answers.
        String url = mIptvSP.getWelcomeWordTitleImg();
        if (url != null) {
            Glide.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.iv_welcome)
                    .into(imgWelWordTitle);
        }

        // The video view must not hold focus; D-pad focus belongs to the two language buttons.
        myIjkVideoView.clearFocus();


        mTv_chinese = findViewById(R.id.tv_chinese);
        mTv_english = findViewById(R.id.tv_english);
        weatherLayoutInvisible = findViewById(R.id.weather_layout_invisible);
        weatherLayoutGone = findViewById(R.id.weather_layout_gone);
        // The Configuration here is the live object of the application resources, so the changes
        // setLocalData makes to it are the ones updateConfiguration pushes.
        res = getApplicationContext().getResources();
        config = res.getConfiguration();
        appLanguageType = mIptvSP.getServerLanguage();
        // Captured before setAppLanguageData, two steps below, changes Locale.setDefault. It
        // therefore reflects the device locale and not the chosen one.
        localeTag = Locale.getDefault().toString();
        // After 200 ms a D-pad UP key is injected. If that event reaches this activity, onKeyDown
        // moves focus to the first button, and onFocusChange then applies that language and its
        // welcome text.
        handler.postDelayed(() -> CommonUtils.simulateKeystroke(KeyEvent.KEYCODE_DPAD_UP), 200);

        defaultLanguage = mIptvSP.getServerDefalutSelLanguage();
        // Applies the saved language without a click, so the dual-language types follow
        // defaultLanguage to choose between the two buttons.
        setAppLanguageData(appLanguageType, false, false);


        try {
            // Any exception here, for instance from missing settings, leaves playerFlag at its
            // initial 1.
            playerFlag = BaseApplication.getInstance().getSettings().getPlayerFlag() + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both values must match exactly, because contentEquals is case-sensitive and compares the
        // whole string.
        if (Build.BRAND.contentEquals("Fiberhome") && Build.ID.contentEquals("2.337237.04")) {
            isHi3798Box = true;
            Log.e("---PingServerActivity", "is in PingServerActivity and cur box is Hi Fiberhome 3798 Box!");
        } else {
            isHi3798Box = false;
        }

    }



    /**
     * When the settings say to skip this page, it stores a selection value and opens the main
     * screen at once, and so does any exception while reading the settings. Otherwise it starts
     * the title, media, welcome-word and signature requests together and the weather request 1.5 s
     * later.
     */
    @Override
    protected void initData() {
        try {
            if (BaseApplication.getInstance().getSettings().isSkipWelcomePage()) {
                // An English device locale, an Arabic locale under type 35, or a Russian locale
                // under type 30 stores 0, the same value onClick stores for the second button;
                // every other case stores 1. For example, "ar_EG" under type 35 gives 0, and under
                // type 12 gives 1.
                if (localeTag.contains("en") || (appLanguageType == 35 && localeTag.contains("ar"))
                        || (appLanguageType == 30 && localeTag.contains("ru"))) {
                    mIptvSP.setSelectLanguage(0);
                } else {
                    mIptvSP.setSelectLanguage(1);
                }
                openMain();
                return;
            }
        } catch (Exception e) {
            // openMain finishes this activity, and the return keeps the welcome requests below
            // from starting for a screen that is closing.
            openMain();
            e.printStackTrace();
            return;
        }


        getWelcomeWordTitleImage();
        // When isAdvVideoEM is true, the video request is skipped and the image banner with music
        // starts directly. Otherwise getWelcomeVideo asks for videos and itself falls back to
        // images when there are none.
        if (!BaseApplication.getInstance().getSettings().isAdvVideoEM()) {
            getWelcomeVideo();
        } else {
            playPptBGImage();
        }
        getWelcomeWord();
        getManagerSignImg();
        // The weather request runs 1.5 s later on mDelayHandler instead of together with the other
        // requests.
        mDelayHandler.postDelayed(this::getWeather, 1500);
    }

    /**
     * 根据选择的语言设置显示
     *
     * @param lan
     * @param isEnglishBtnClick true表示选择了英文按钮
     * @param isClick true表示是用户自己选择,false 表示系统默认的
     */
    private void setAppLanguageData(int lan, boolean isEnglishBtnClick, boolean isClick) {

        // On the second button, type 30 selects Russian, type 35 Arabic, and any other type
        // English, and the switch below is skipped, so earlier labels and visibility stay as they
        // were. Otherwise single-language types hide the unused button, and dual types take the
        // first button's locale when isClick is true or defaultLanguage is 1. Unknown types leave
        // config.locale unchanged, but it is still pushed below.
        try {
            if (isEnglishBtnClick) {
                if (lan == 30) {
                    mTv_english.setText("Русский язык");
                    setLocalData(new Locale("ru"));
                    mTv_english.requestFocus();
                } else if (lan == 35) {
                    mTv_english.setText("بالعربية");
                    setLocalData(new Locale("ar"));
                    mTv_english.requestFocus();
                } else {
                    setLocalData(Locale.ENGLISH);
                    mTv_english.requestFocus();
                }
            } else {
                // Example: type 7 with isClick false and defaultLanguage 2 relabels the first
                // button "Georgian", sets English, and focuses the second button.
                switch (lan) {
                    case 1:
                        // 英语
                        mTv_chinese.setVisibility(View.GONE);
                        setLocalData(Locale.ENGLISH);
                        mTv_english.requestFocus();
                        break;
                    case 2:
                        // 中文
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(Locale.CHINA);
                        mTv_chinese.requestFocus();
                        break;
                    // Type 3 keeps both layout labels and only chooses the locale and focus.
                    case 3: // 中英
                        if (isClick) {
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
                    case 18: // TURKISH
                        mTv_chinese.setText("Turkish");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("tr"));
                        mTv_chinese.requestFocus();
                        break;
                    case 19: // TURKISH
                        mTv_chinese.setText("Turkish");
                        if (isClick) {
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

                    // Type 35 relabels both buttons, so its second choice is Arabic rather than
                    // English.
                    case 35: // TURKISH
                        mTv_chinese.setText("Turkish");
                        mTv_english.setText("بالعربية");
                        if (isClick) {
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
                    case 5: // 中英  泰语
                        mTv_chinese.setText("ภาษาไทย");
                        if (isClick) {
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
                    case 4: // ภาษาไทย
                        mTv_chinese.setText("ภาษาไทย");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("th"));
                        mTv_chinese.requestFocus();
                        break;
                    case 6:     // 格鲁兹亚语
                        mTv_chinese.setText("Georgian");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("ka"));
                        mTv_chinese.requestFocus();
                        break;
                    case 7: // 中英  格鲁兹亚语
                        mTv_chinese.setText("Georgian");
                        if (isClick) {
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
                    case 8:   // 波斯语
                        mTv_chinese.setText("فارسی");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("fa"));
                        mTv_chinese.requestFocus();
                        break;
                    case 9: // 中英  波斯语
                        mTv_chinese.setText("فارسی");
                        if (isClick) {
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
                    case 10:    // 印尼语
                        mTv_chinese.setText("Indonesian");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("in"));
                        mTv_chinese.requestFocus();
                        break;
                    case 11: // 中英  印尼语
                        mTv_chinese.setText("Indonesian");
                        if (isClick) {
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
                    case 12: // 阿拉伯语
                        mTv_chinese.setText("بالعربية");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("ar"));
                        mTv_chinese.requestFocus();
                        break;
                    case 13:// 阿拉伯语 中英
                        mTv_chinese.setText("بالعربية");
                        if (isClick) {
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
                    case 14: // 法语
                        mTv_chinese.setText("Français");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(Locale.FRENCH);
                        mTv_chinese.requestFocus();
                        break;
                    case 15: // 中英   法语
                        mTv_chinese.setText("Français");
                        if (isClick) {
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
                    case 16: // 俄语
                        mTv_chinese.setText("Русский язык");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("ru"));
                        mTv_chinese.requestFocus();
                        break;
                    case 17: // 中英  俄语
                        mTv_chinese.setText("Русский язык");
                        if (isClick) {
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
                    case 28: // 保加利亚
                        mTv_chinese.setText("Български");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("bg"));
                        mTv_chinese.requestFocus();
                        break;
                    case 29: // 中英  保加利亚
                        mTv_chinese.setText("Български");
                        if (isClick) {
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
                    // Type 30 relabels both buttons, so its second choice is Russian rather than
                    // English.
                    case 30: // 保加利亚  俄语
                        mTv_chinese.setText("Български");
                        mTv_english.setText("Русский язык");
                        if (isClick) {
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
                    case 24: // 西班牙语
                        mTv_chinese.setText("Español");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("es"));
                        mTv_chinese.requestFocus();
                        break;
                    case 25: // 中英   西班牙语
                        mTv_chinese.setText("Español");
                        if (isClick) {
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
                    case 20: // 亚美尼亚语
                        mTv_chinese.setText("Հայերեն");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("hy"));
                        mTv_chinese.requestFocus();
                        break;
                    case 21: // 中英   亚美尼亚语
                        mTv_chinese.setText("Հայերեն");
                        if (isClick) {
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
                    case 22: // 越南语
                        mTv_chinese.setText("Tiếng Việt");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("vi"));
                        mTv_chinese.requestFocus();
                        break;
                    case 23: // 中英  越南语
                        mTv_chinese.setText("Tiếng Việt");
                        if (isClick) {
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
                    case 26: // 意大利语
                        mTv_chinese.setText("Italiano");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("it"));
                        mTv_chinese.requestFocus();
                        break;
                    case 27: // 中英  意大利语
                        mTv_chinese.setText("Italiano");
                        if (isClick) {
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
                    case 32: // 葡萄牙语
                        mTv_chinese.setText("Português");
                        mTv_english.setVisibility(View.GONE);
                        setLocalData(new Locale("pt"));
                        mTv_chinese.requestFocus();
                        break;
                    case 33:
                        // 中英 葡萄牙语
                        mTv_chinese.setText("Português");
                        if (isClick) {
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
                }
            }
            // The order matters. The language is recorded first, then the JVM default locale is
            // set, then the resources are updated so later getString calls and SimpleDateFormat
            // instances use the new language, and finally the locale is stored on the application.
            BaseApplication.getInstance().setCurLanguage(config.locale.getLanguage());
            DisplayMetrics dm = res.getDisplayMetrics();
            Locale.setDefault(config.locale);
            res.updateConfiguration(config, dm);
            BaseApplication.getInstance().setLocale(config.locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only changes config. Nothing takes effect until setAppLanguageData calls
     * updateConfiguration; from API 17 the setter is used, below it the public field.
     */
    private void setLocalData(Locale local) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {  //大于等于4.2就调用这个方法
            config.setLocale(local);
        } else {
            config.locale = local;
        }
    }

    private void getManagerSignImg() {
        // Requests image type 12 for this device's MAC address. One image from the returned list
        // is shown at random.
        String AdvImg = mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=12";
        OkGo.<List<String>>get(AdvImg)
                .tag(this)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        List<String> imgList = response.body();
                        if (imgList != null && imgList.size() > 0) {
                            // 随机取一张
                            String imgUrl = mIptvSP.getImagePath(Uri.encode(imgList.get(Math.abs(new Random().nextInt()) % imgList.size()), "/"));
                            managerSignImg.setVisibility(View.VISIBLE);
                            Glide.with(WelcomeStyleZeroActivity.this)
                                    .load(imgUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(managerSignImg);

                        } else {
                            // A null or empty list hides the signature rather than leaving an
                            // empty slot.
                            managerSignImg.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        // OkGo calls convertResponse on its worker thread and delivers onSuccess
                        // on the main thread, so parsing happens here and views are touched only
                        // in onSuccess.
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("RennoLix", "enter rennolix iptv WelcomeActivity ------------------------------------------------------------------");

        if (BaseApplication.getInstance().isConnected()) {
            //是否显示天气
            setShowWeather(BaseApplication.getInstance().getSettings().isShowWeather());
        } else {
            BaseApplication.getInstance().getSettings();
        }
        if (isPlayVideo) {
            if (myIjkVideoView != null && !myIjkVideoView.isPlaying()) {
                myIjkVideoView.start();
            }
        } else {
            try {
                // start throws if the player is not yet prepared or is in an error state, so the
                // call is wrapped in a try.
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The two weather containers hide differently: one collapses with GONE, the other keeps its
     * space with INVISIBLE. Showing makes both VISIBLE.
     */
    private void setShowWeather(boolean isVisible) {
        if (isVisible) {
            weatherLayoutGone.setVisibility(View.VISIBLE);
            weatherLayoutInvisible.setVisibility(View.VISIBLE);
        } else {
            weatherLayoutGone.setVisibility(View.GONE);
            weatherLayoutInvisible.setVisibility(View.INVISIBLE);
        }
    }

    //    Settings
    public void getSettingsFromServer() {
        String settingsUrl = mIptvSP.getUrl("GetSettings");
        // OkHttp delivers this callback on a background thread, so the visibility change is posted
        // with runOnUiThread. A failure or a null parse leaves visibility as it was.
        HttpUtil.sendOkHttpRequest(settingsUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    String responseBody = response.body().string();
                    Settings settings = new Gson().fromJson(responseBody, new TypeToken<Settings>() {
                    }.getType());
                    if (settings != null) {
                        runOnUiThread(() -> setShowWeather(settings.isShowWeather()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取欢迎视频
     */
    private void getWelcomeVideo() {
        // Requests the video list for this MAC address. Every outcome, whether a failure, a parse
        // problem or an empty list, ends in playWelcomeVideoOrNot with isPlayVideo set, so the
        // screen always gets either videos or the image banner.
        String GET_WELCOME_VIDEO = mIptvSP.getUrl("GetAdvVideoEM") + "?mac=" + IptvUtil.getMacAddress(this);
        HttpUtil.sendOkHttpRequest(GET_WELCOME_VIDEO, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isPlayVideo = false;
                playWelcomeVideoOrNot();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {

                try {
                    String responseBody = response.body().string();
                    // If Gson returns null, for example for an empty body, the loop below throws,
                    // and the catch switches to the image path.
                    strings = new Gson().fromJson(responseBody, new TypeToken<List<String>>() {
                    }.getType());


                    isPlayVideo = strings != null && strings.size() > 0;
                    List<String> urlResult = new ArrayList<>();
                    // Keeps only entries that contain a '/' which is not the last character, and
                    // URL-encodes the file name after that slash. "adv/my clip.mp4" becomes
                    // "adv/my%20clip.mp4"; the directory part is left as it is.
                    for (String url : strings) {
                        if (!TextUtils.isEmpty(url) && url.lastIndexOf("/") != -1 && url.lastIndexOf("/") != url.length() - 1) {
                            String child = url.substring(0, url.lastIndexOf("/") + 1) + URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1)).replace("+", "%20");
                            urlResult.add(child);
                        }
                    }
                    // The filtered paths are put back into the parsed list object, which the
                    // completion listener reads later.
                    strings.clear();
                    strings.addAll(urlResult);
                    // Entries with no '/' or ending in '/', such as "clip.mp4" or "adv/", were
                    // dropped above. If nothing is left, the image banner plays instead.
                    isPlayVideo = !strings.isEmpty();
                    playWelcomeVideoOrNot();
                } catch (Exception e) {
                    isPlayVideo = false;
                    playWelcomeVideoOrNot();
                    e.printStackTrace();
                }
            }
        });
    }

    private void playWelcomeVideoOrNot() {
        // Callers run on the OkHttp thread, so the switch to the UI thread is needed before any
        // view or player is touched.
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
        // After each video a random index (int)(Math.random() * 100) % size is played; for example
        // 0.374 with five videos gives 37 % 5 = 2. The same video can play twice in a row.
        myIjkVideoView.setOnCompletionListener(mp -> playWelcomeVideo((int) (Math.random() * 100) % strings.size()));

        // A playback error moves the screen permanently to the image banner and music, and
        // isPlayVideo is cleared so onPause and onResume control the music player.
        myIjkVideoView.setOnErrorListener((mp, what, extra) -> {
            isPlayVideo = false;
            playPptBGImage();
            return false;
        });
    }


    /**
     * Configures the banner, then fetches its images and the music list as two independent
     * requests.
     */
    private void playPptBGImage() {
        initPPT();
        getBgPptAndMusic();
        getBgMusic();
    }


    /**
     * 欢迎词标题图片
     */
    private void getWelcomeWordTitleImage() {
        // Requests image type 17. The first non-null entry becomes the title image and is cached
        // for initView next time. An empty or null list hides the view with INVISIBLE, which keeps
        // its space.
        String imgUrl = mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=17";
        OkGo.<List<String>>get(imgUrl)
                .tag(this)
                .execute(new AbsCallback<List<String>>() {


                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        try {
                            List<String> imgUrl = response.body();
                            if (imgUrl != null) {
                                imgUrl.removeAll(Collections.singleton(null));
                                if (!imgUrl.isEmpty()) {
                                    String url = mIptvSP.getImagePath(imgUrl.get(0));
                                    mIptvSP.setWelcomeWordTitleImg(url);
                                    imgWelWordTitle.setVisibility(View.VISIBLE);
                                    Glide.with(WelcomeStyleZeroActivity.this)
                                            .load(url)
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
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }
                });
    }

    /**
     * 获取背景图
     */
    private void getBgPptAndMusic() {
        // Requests image type 1 for the banner. The pages receive the entries as returned, while
        // the first entry goes through getImagePath and is cached as the background for the next
        // launch. Looping is enabled only for more than one image. An empty list leaves the banner
        // unchanged.
        String imgUrl = mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=1";
        OkGo.<List<String>>get(imgUrl)
                .tag(this)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        try {
                            List<String> imgUrl = response.body();
                            if (imgUrl != null) {
                                imgUrl.removeAll(Collections.singleton(null));
                                if (!imgUrl.isEmpty()) {
                                    mMzbvBgImage.setPages(imgUrl, BgPptViewHolder::new);
                                    mMzbvBgImage.setCanLoop(imgUrl.size() != 1);
                                    mMzbvBgImage.start();
                                    mMzbvBgImage.setVisibility(View.VISIBLE);

                                    String url = mIptvSP.getImagePath(imgUrl.get(0));
                                    mIptvSP.setWelcomeBgImg(url);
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

        // Fetches the background music list for this MAC address. Null entries are removed, and a
        // non-empty list starts playMusicLoop.
        String musicUrl = mIptvSP.getUrl("apk/getClientBackgroundMusics") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext());
        OkGo.<List<BGMusicBean>>get(musicUrl)
                .tag(this)
                .execute(new AbsCallback<List<BGMusicBean>>() {

                    @Override
                    public void onSuccess(Response<List<BGMusicBean>> response) {
                        try {
                            List<BGMusicBean> musicBeans = response.body();
                            if (musicBeans != null) {
                                musicBeans.removeAll(Collections.singleton(null));
                                if (!musicBeans.isEmpty()) {
                                    playMusicLoop(musicBeans);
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

    /**
     * Picks a random track and prepares it asynchronously; onPrepared starts playback. The player
     * and its listeners are created only on the first call, so the completion listener always
     * replays from the list passed to that first call.
     */
    private void playMusicLoop(List<BGMusicBean> musicBeans) {
        try {
            if (mMediaPlayer == null) {
                //创建MediaPlayer对象
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(mp -> mMediaPlayer.start());

                //音乐循环播放
                mMediaPlayer.setOnCompletionListener(mp -> {
                    // A completion at 100 ms or less does not start another track, so the loop
                    // stops there instead of restarting at once.
                    if (mMediaPlayer.getCurrentPosition() > 100) {
                        playMusicLoop(musicBeans);
                    }
                });
            }
            //重置MediaPlayer对象,即清空设定的内容,恢复到未初始化时的状态
            mMediaPlayer.reset();
            //设置声音资源
            String musicPath = mIptvSP.getUrl("res/adv/music/") + URLEncoder.encode(musicBeans.get((int) (Math.random() * 1000) % musicBeans.size()).getUrl(),
                    StandardCharsets.UTF_8.name()).replace("+", "%20").replace("%2F", "/");


            // setDataSource is accepted only in the idle state, and the reset above returns the
            // player to it on every pass, including repeats from the completion listener. The
            // track index is (int)(Math.random() * 1000) % size; with four tracks, 0.623 gives 623
            // % 4 = 3. The file name is URL-encoded as UTF-8, with '+' and %2F turned back into %20
            // and '/', so a space stays a space and each folder stays its own path segment.
            mMediaPlayer.setDataSource(musicPath);
            //准备播放音乐
            //prepare()同步缓冲，prepareAsync()是异步缓冲
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure, such as a bad path or a wrong player state, is logged and leaves the
            // music stopped.
            e.printStackTrace();
        }
    }


    /**
     * Pages change every 5 s and no indicator shows. The banner is made unfocusable so D-pad focus
     * stays on the language buttons.
     */
    private void initPPT() {
        //设置PPT播放间隔
        mMzbvBgImage.setDelayedTime(5000);
        mMzbvBgImage.setIndicatorVisible(false);        //设置指示器是否可见
        mMzbvBgImage.setFocusable(false);
        mTv_chinese.setFocusable(true);
    }

    /**
     * Shows the view, stops any current stream, and starts the path at index, resolved through
     * getUrl. The index must be smaller than strings.size(). Focus is cleared again so the
     * language buttons keep it.
     */
    private void playWelcomeVideo(int index) {
        myIjkVideoView.setVisibility(View.VISIBLE);
        myIjkVideoView.stopPlayback();
        myIjkVideoView.setVideoPath(mIptvSP.getUrl(strings.get(index)), isHi3798Box ? 2 :  playerFlag);
        myIjkVideoView.start();
        myIjkVideoView.clearFocus();
    }


    @Override
    protected void initListener() {
        // Both buttons report to this activity for clicks and for focus, so focus alone already
        // previews a language.
        mTv_chinese.setOnClickListener(this);
        mTv_english.setOnClickListener(this);
        mTv_chinese.setOnFocusChangeListener(this);
        mTv_english.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        getBaseContext().getResources().getConfiguration();
        setAppLanguageData(appLanguageType, v.getId() == R.id.tv_english, true);
        mIptvSP.setSelectLanguage(v.getId() == R.id.tv_english ? 0 : appLanguageType);
        openMain();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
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
     * 根据语言显示欢迎词
     *
     * @param isEnglish
     */
    private void showWelcomeText(Boolean isEnglish) {

        // Content containing "style" is rendered as HTML in the WebView. Content with "&nbsp;" or
        // "<p>" goes through Html.fromHtml into the TextView, and anything else is shown as plain
        // text. Without server content, both branches show R.string.welcome_text_en, resolved in
        // whatever locale is current.
        if (isEnglish) {
            if (isGetWelcomeWordSuccessEn) {
                if (welcomeWordEn.contains("style")) {
                    mTvWelcomeWordZh.setVisibility(View.GONE);
                    mTvWelcomeWordZhWeb.setVisibility(View.VISIBLE);
                    // The transparent color and zero alpha let the screen behind show through the
                    // WebView.
                    mTvWelcomeWordZhWeb.setBackgroundColor(0x00000000);
                    mTvWelcomeWordZhWeb.getBackground().setAlpha(0);
                    mTvWelcomeWordZhWeb.loadData(welcomeWordEn, "text/html", "UTF-8");
                } else {
                    mTvWelcomeWordZhWeb.setVisibility(View.GONE);
                    mTvWelcomeWordZh.setVisibility(View.VISIBLE);
                    if (welcomeWordEn.contains("&nbsp;") || welcomeWordEn.contains("<p>")) {
                        // Text containing "&nbsp;" or "<p>" is converted to styled text, so
                        // entities and paragraphs display rather than showing as raw tags.
                        mTvWelcomeWordZh.setText(Html.fromHtml(welcomeWordEn));
                    } else {
                        mTvWelcomeWordZh.setText(welcomeWordEn);
                    }
                }
            } else {
                mTvWelcomeWordZhWeb.setVisibility(View.GONE);
                mTvWelcomeWordZh.setVisibility(View.VISIBLE);
                mTvWelcomeWordZh.setText(getResources().getString(R.string.welcome_text_en));
            }
        } else {
            if (isGetWelcomeWordSuccessCh) {
                if (welcomeWordZh.contains("style")) {
                    mTvWelcomeWordZh.setVisibility(View.GONE);
                    mTvWelcomeWordZhWeb.setVisibility(View.VISIBLE);
                    mTvWelcomeWordZhWeb.setBackgroundColor(0x00000000);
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
        // The weekday labels are rewritten here, so they follow the locale that was just applied.
        showWeekDay();
    }

    private void showWeekDay() {
        // Both formats use the default locale at call time, which setAppLanguageData sets, so
        // weekday names follow the chosen language. The offsets stay within int: 1000*60*60*24*3 =
        // 259,200,000 ms.
        Date date = new Date(DigitalClock.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  EEEE");
        //日期
        lCurDateView.setText(format.format(date));

        mTvTomorrowWeek.setText(new SimpleDateFormat("EE").format(new Date(DigitalClock.currentTimeMillis() + 1000 * 60 * 60 * 24)));
        mTvTheDayAfterTomorrowWeek.setText(new SimpleDateFormat("EE").format(new Date(DigitalClock.currentTimeMillis() + 1000 * 60 * 60 * 24 * 2)));
        mTvOutsideTheDayWeek.setText(new SimpleDateFormat("EE").format(new Date(DigitalClock.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3)));
    }


    private void showGuestName() {
        // A null or empty name shows the default heading. Otherwise the name replaces {0} in a
        // string resource, using a separate resource when the settings' PMS type is 4.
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

    private void showHotelManager(boolean isEnglish) {
        // Falls back to two generic resource strings when the settings or the hotel name are
        // missing. Otherwise it shows the English or the first-language hotel name followed by the
        // sign text.
        Settings settings = BaseApplication.getInstance().getSettings();
        if (settings == null || BaseApplication.getInstance().getSettings().getHotelName() == null || BaseApplication.getInstance().getSettings().getHotelName().contentEquals("")) {
            mTvHotelManager.setText(getResources().getString(R.string.sign_text_hotel) + " " + getResources().getString(R.string.sign_text));
        } else {
            if (isEnglish) {
                mTvHotelManager.setText(BaseApplication.getInstance().getSettings().getHotelNameEn() + " " + getResources().getString(R.string.sign_text));
            } else {
                mTvHotelManager.setText(BaseApplication.getInstance().getSettings().getHotelName() + " " + getResources().getString(R.string.sign_text));
            }
        }
    }

    private void getWelcomeWord() {
        showHotelManager(false);
        // Asks the server for this device's client record, which holds the guest name and
        // optionally a language code. The signature line is first shown with the first-language
        // hotel name.
        String welcomeWordUrl = mIptvSP.getUrl("GetClient?mac=" + IptvUtil.getMacAddress(getApplicationContext()));
        OkGo.<ClientInfoBean>get(welcomeWordUrl)
                .tag(this)
                .execute(new AbsCallback<ClientInfoBean>() {

                    @Override
                    public void onSuccess(Response<ClientInfoBean> response) {
                        try {
                            ClientInfoBean clientInfoBean = response.body();
                            if (clientInfoBean != null) {
                                if (clientInfoBean.getCheckPerson() != null && !clientInfoBean.getCheckPerson().contentEquals("")) {
                                    persionName = clientInfoBean.getCheckPerson();
                                }
                                try {
                                    if (clientInfoBean.getLanguage() != null && !clientInfoBean.getLanguage().contentEquals("")) {
                                        // The inner try keeps a non-numeric language from aborting
                                        // the method, so the welcome word request and the guest
                                        // name still run.
                                        int appLanguage = Integer.parseInt(clientInfoBean.getLanguage());
                                        if (appLanguage != 0) {
                                            Log.e(TAG, "language from client api，and client language is: " + "appLanguage== " + appLanguage);
                                            appLanguageType = appLanguage;
                                            // defaultLanguage gets the same value as the type, so
                                            // a dual type, say 7, sees defaultLanguage 7, which is
                                            // not 1, and falls back to English on the second
                                            // button. Both values are also saved for the next
                                            // launch.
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
                            getWelcomeWordData();
                            showGuestName();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public ClientInfoBean convertResponse(okhttp3.Response response) {
                        getWelcomeWordData();
                        return GsonParser.toObjectOrList(response, new TypeToken<ClientInfoBean>() {
                        }.getType());
                    }

                });
    }

    private void getWelcomeWordData() {
        // Builds the English and first-language welcome texts. Without a guest, the placeholder
        // "%s%:" is replaced by a default title, colon included; with a guest, "%s%" is replaced
        // by the name and the text after it, such as a colon, stays. For example "Dear %s%:
        // welcome" becomes "Dear <name>: welcome". The English text is shown when the stored
        // selection is 1 or defaultLanguage is 2.
        String welcomeWordUrl = mIptvSP.getUrl("GetWelcomWord?mac=" + IptvUtil.getMacAddress(getApplicationContext()));

        OkGo.<WelcomeWordBean>get(welcomeWordUrl)
                .tag(this)
                .execute(new AbsCallback<WelcomeWordBean>() {


                    @Override
                    public void onSuccess(Response<WelcomeWordBean> response) {
                        try {
                            WelcomeWordBean welcomeWordBean = response.body();
                            if (welcomeWordBean != null) {
                                if (persionName.contentEquals("")) {
                                    if (welcomeWordBean.getContent_en() != null && !welcomeWordBean.getContent_en().contentEquals("")) {
                                        isGetWelcomeWordSuccessEn = true;
                                        try {
                                            welcomeWordEn = welcomeWordBean.getContent_en().replace("%s%:",
                                                    getResources().getString(R.string.welcome_title_text_default_en));
                                        } catch (Exception e) {
                                            welcomeWordEn = welcomeWordBean.getContent_en();
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Here welcomeWordEn keeps its previous value, but because
                                        // the flag is false showWelcomeText uses the built-in
                                        // string anyway.
                                        isGetWelcomeWordSuccessEn = false;
                                    }
                                    if (welcomeWordBean.getContent() != null && !welcomeWordBean.getContent().contentEquals("")) {
                                        isGetWelcomeWordSuccessCh = true;
                                        try {
                                            welcomeWordZh = welcomeWordBean.getContent().replace("%s%:",
                                                    getResources().getString(R.string.welcome_title_text_default_cur));
                                        } catch (Exception e) {
                                            welcomeWordZh = welcomeWordBean.getContent();
                                            e.printStackTrace();
                                        }
                                    } else {
                                        isGetWelcomeWordSuccessCh = false;
                                        welcomeWordZh = getResources().getString(R.string.welcome_text_en);
                                    }
                                } else {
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
                                showWelcomeText(mIptvSP.getSelectLanguage() == 1
                                        || defaultLanguage == 2
                                );
                            } else {
                                // A null body clears both flags, so both languages fall back to
                                // the built-in welcome string.
                                isGetWelcomeWordSuccessEn = false;
                                isGetWelcomeWordSuccessCh = false;
                                welcomeWordZh = getResources().getString(R.string.welcome_text_en);
                                welcomeWordEn = getResources().getString(R.string.welcome_text_en);
                                showWelcomeText(mIptvSP.getSelectLanguage() == 1
                                        || defaultLanguage == 2
                                );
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

    private void getWeather() {

        // onStart fills the weekday labels before the response arrives. onSuccess accepts only
        // status "1000", removes null entries, and shows each entry according to whether its type
        // parses as an integer.
        OkGo.<WeatherBean>get(mIptvSP.getUrl("apk/getWeatherDays"))
                .tag(this)
                .execute(new AbsCallback<WeatherBean>() {


                    @Override
                    public void onStart(Request<WeatherBean, ? extends Request> request) {
                        super.onStart(request);
                        try {
                            mTvTomorrowWeek.setText(WebTag.milliseconds2String(DigitalClock.currentTimeMillis() + 1000 * 60 * 60 * 24, new SimpleDateFormat("EE", Locale.getDefault())));
                            mTvTheDayAfterTomorrowWeek.setText(WebTag.milliseconds2String(DigitalClock.currentTimeMillis() + 1000 * 60 * 60 * 24 * 2, new SimpleDateFormat("EE", Locale.getDefault())));
                            mTvOutsideTheDayWeek.setText(WebTag.milliseconds2String(DigitalClock.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3, new SimpleDateFormat("EE", Locale.getDefault())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(Response<WeatherBean> response) {
                        try {
                            WeatherBean weatherBean = response.body();
                            if (weatherBean != null) {
                                if (Objects.equals(weatherBean.getStatus(), "1000")) {
                                    List<WeatherBean.DataBean> weatherInfoList = weatherBean.getData();
                                    if (weatherInfoList != null && weatherInfoList.size() != 0) {
                                        weatherInfoList.removeAll(Collections.singleton(null));
                                        if (weatherInfoList != null && weatherInfoList.size() != 0) {
                                            for (WeatherBean.DataBean weatherInfo : weatherInfoList) {
                                                try {
                                                    // 数字类型的天气用本地图标,否则按名称匹配
                                                    Integer.parseInt(weatherInfo.getType());
                                                    // Any exception from this numeric path, not only
                                                    // from parseInt, makes the entry run again through
                                                    // the name-based path.
                                                    showWeatherDataInfo(weatherInfo, true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showWeatherDataInfo(weatherInfo, false);
                                                }
                                            }
                                        }
                                    }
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
     * 显示天气
     *
     * @param data 天气信息
     * @param isNumericType 天气类型是否为数字
     */
    private void showWeatherDataInfo(WeatherBean.DataBean data, boolean isNumericType) {
        // For non-numeric types, daytime means strictly after 06:00 and before 20:00 by string
        // comparison, so 06:00 itself counts as night. The three listed types get a "d" or "n"
        // suffix, for example the cloudy type at 21:00 becomes its "n" form. Each entry is then
        // matched by date to one of four icon slots, and only today's entry also sets the
        // temperature.
        if (!isNumericType) {
            boolean isDaytime = WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), hourMinuteFormat).compareTo("06:00") > 0
                    && WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), hourMinuteFormat).compareTo("20:00") < 0;
            switch (data.getType()) {
                case "阵雨":
                    data.setConvertType(isDaytime ? "阵雨d" : "阵雨n");
                    break;
                case "阵雪":
                    data.setConvertType(isDaytime ? "阵雪d" : "阵雪n");
                    break;
                case "多云":
                    data.setConvertType(isDaytime ? "多云d" : "多云n");
                    break;
            }
        }

        // The date field is parsed as epoch milliseconds and compared at day level with today. A
        // non-numeric date throws back into the calling loop in onSuccess.
        if (Objects.equals(WebTag.milliseconds2String(Long.parseLong(data.getDate()), dateFormat),
                WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), dateFormat))) {
            if (isNumericType) {
                // The resource name passed is "a" followed by the type, so type 7 looks up "a7".
                Glide.with(this)
                        .load(this.getMipmapId("a" + data.getType()))
                        .skipMemoryCache(true)
                        .into(mIvTodayWeatherImg);
            } else {
                Glide.with(this)
                        .load(WeatherBean.WEATHER_FORECAST_STATUS_MAP.containsKey(data.getType())
                                ? WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(data.getType())
                                : WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(data.getConvertType()))
                        .skipMemoryCache(true)
                        .into(mIvTodayWeatherImg);
            }
            mTvTodayWeather.setText(MessageFormat.format("{0}", data.getWendu()));
            mTvTodayTemperatureRange.setText(MessageFormat.format("{0}~{1}",
                    data.getLow(), data.getHigh()));

            // Posted as sticky, so EventBus subscribers that register after this post still
            // receive today's weather.
            EventMessageBean eventMessageBean = new EventMessageBean("EVENT_TODAY_WEATHER");
            eventMessageBean.setDataBean(data);
            EventBus.getDefault().postSticky(eventMessageBean);
        } else if (Objects.equals(WebTag.milliseconds2String(Long.parseLong(data.getDate()), dateFormat),
                WebTag.milliseconds2String(DigitalClock.currentTimeMillis() + 1000 * 60 * 60 * 24, dateFormat))) {
            if (isNumericType) {
                Glide.with(this)
                        .load(this.getMipmapId("a" + data.getType()))
                        .skipMemoryCache(true)
                        .into(mIvSecondDayWeatherImg);
            } else {
                Glide.with(this)
                        .load(WeatherBean.WEATHER_FORECAST_STATUS_MAP.containsKey(data.getType())
                                ? WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(data.getType())
                                : WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(data.getConvertType()))
                        .skipMemoryCache(true)
                        .into(mIvSecondDayWeatherImg);
            }
        } else if (Objects.equals(WebTag.milliseconds2String(Long.parseLong(data.getDate()), dateFormat),
                WebTag.milliseconds2String(DigitalClock.currentTimeMillis() + 1000 * 60 * 60 * 24 * 2, dateFormat))) {
            if (isNumericType) {
                Glide.with(this)
                        .load(this.getMipmapId("a" + data.getType()))
                        .skipMemoryCache(true)
                        .into(mIvThirdDayWeatherImg);
            } else {
                Glide.with(this)
                        .load(WeatherBean.WEATHER_FORECAST_STATUS_MAP.containsKey(data.getType())
                                ? WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(data.getType())
                                : WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(data.getConvertType()))
                        .skipMemoryCache(true)
                        .into(mIvThirdDayWeatherImg);
            }
        } else if (Objects.equals(WebTag.milliseconds2String(Long.parseLong(data.getDate()), dateFormat),
                WebTag.milliseconds2String(DigitalClock.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3, dateFormat))) {
            if (isNumericType) {
                Glide.with(this)
                        .load(this.getMipmapId("a" + data.getType()))
                        .skipMemoryCache(true)
                        .into(mIvFourthDayWeatherImg);
            } else {
                Glide.with(this)
                        .load(WeatherBean.WEATHER_FORECAST_STATUS_MAP.containsKey(data.getType())
                                ? WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(data.getType())
                                : WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(data.getConvertType()))
                        .skipMemoryCache(true)
                        .into(mIvFourthDayWeatherImg);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 音量键交给系统处理,其余按键只用于切换语言按钮焦点
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mTv_english.requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mTv_chinese.requestFocus();
                    break;
                default:
                    break;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void openMain() {
        //判断主题style
        if (BaseApplication.getInstance().getSettings() != null) {
            mIptvSP.setAppLayoutStyle(BaseApplication.getInstance().getSettings().getLayout());
        }
        Intent intent = new Intent();
        if (mIptvSP.getAppLayoutStyle() != 0) {
            intent.setClass(WelcomeStyleZeroActivity.this, MainStyleFourthActivity.class);
        } else {
            intent.setClass(WelcomeStyleZeroActivity.this, MainStyleThirdActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the music player and sets it to null so later null checks skip it, then stops
        // the video stream.
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (myIjkVideoView != null) {
            myIjkVideoView.stopPlayback();
        }
    }

    @Override
    public void refreshUI(Message message) {
    }


}
