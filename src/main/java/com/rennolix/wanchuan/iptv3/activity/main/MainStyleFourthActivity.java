/*
 * Shows the home screen of a hotel TV client. It loads a top-level menu from the server, turns it
 * into MainMenu entries in a horizontal TvRecyclerView, and on selection or click opens feature
 * activities, a popup of hotel services or third-party apps, or an installed package. Behind the
 * menu it runs one background mode chosen by playTypendex: a slideshow with music, a looping
 * video, or a live channel. onResume and onPause start and pause that mode through switchToPlayBg.
 * Server calls complete on OkHttp or OkGo callbacks and hand their results to the UI thread with
 * runOnUiThread. Keys are ignored until the menu's slide-in animation sets flag, and a matching
 * key sequence opens settings. The screen also checks for a newer APK, then downloads and installs
 * it with a progress dialog.
 */
package com.rennolix.wanchuan.iptv3.activity.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.ConsumeActivity;
import com.rennolix.wanchuan.iptv3.activity.SettingsActivity;
import com.rennolix.wanchuan.iptv3.activity.catering.SpecialCateringBackActivity;
import com.rennolix.wanchuan.iptv3.activity.hotel.RentThingsActivity;
import com.rennolix.wanchuan.iptv3.activity.hotel.WakeUpActivity;
import com.rennolix.wanchuan.iptv3.activity.introduce.HotelIntroduceActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePackageActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerActivity_back;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerWithEpgActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerWithPackageActivity;
import com.rennolix.wanchuan.iptv3.activity.music.MusicActivity;
import com.rennolix.wanchuan.iptv3.activity.record.RecordEpgActivity;
import com.rennolix.wanchuan.iptv3.activity.scenery.SceneryActivity;
import com.rennolix.wanchuan.iptv3.activity.vod.VodNewActivity;
import com.rennolix.wanchuan.iptv3.adapter.BgPptViewHolder;
import com.rennolix.wanchuan.iptv3.adapter.HotelServiceAdapter;
import com.rennolix.wanchuan.iptv3.adapter.StyleTwoMenuAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.AppName;
import com.rennolix.wanchuan.iptv3.bean.BGMusicBean;
import com.rennolix.wanchuan.iptv3.bean.Client;
import com.rennolix.wanchuan.iptv3.bean.EventMessageBean;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.bean.HotelServiceDataBean;
import com.rennolix.wanchuan.iptv3.bean.HotelServiceMenu;
import com.rennolix.wanchuan.iptv3.bean.LinearSpacesItemDecoration;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;
import com.rennolix.wanchuan.iptv3.bean.MainMenu;
import com.rennolix.wanchuan.iptv3.bean.MainPageItemBean;
import com.rennolix.wanchuan.iptv3.bean.ThirdPartyApkBean;
import com.rennolix.wanchuan.iptv3.bean.VersionBean;
import com.rennolix.wanchuan.iptv3.bean.WeatherBean;
import com.rennolix.wanchuan.iptv3.database.DeviceOperation;
import com.rennolix.wanchuan.iptv3.util.FileUtil;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.rennolix.wanchuan.iptv3.util.WifiUtilNew;
import com.rennolix.wanchuan.iptv3.widget.CommomDialog;
import com.rennolix.wanchuan.iptv3.widget.CustomPopupWindow;
import com.rennolix.wanchuan.iptv3.widget.DigitalClock;
import com.rennolix.wanchuan.iptv3.widget.MyLinearLayoutView;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.hotel.HotelSourceManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.mstar.android.tv.TvPictureManager;
import com.mstar.android.tvapi.common.vo.EnumVideoArcType;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills the BaseActivity hooks (initView, initData, initListener, refreshUI). It relies on members
 * it inherits, such as mIptvSP, downloadPath, TAG and the set-top-box flag read in
 * addMenuItemData.
 */
public class MainStyleFourthActivity extends BaseActivity {
    /**
     * Message codes the download thread sends to handler, so that the progress dialog is only
     * touched on the main thread. The three values only need to differ from one another.
     */
    private static final int HANDLE_APK_DOWNLOAD_COMPLETED = 65539;
    private static final int HANDLE_INIT_DIALOG_PROGRESS = 65537;
    private static final int HANDLE_UPDATE_DIALOG_PROGRESS = 65538;
    /**
     * Input-source codes for HotelSourceManager. Only the DTMB one is passed, by the source-switch
     * method further down.
     */
    public static final int HISENSE_INPUT_WEIGHT = 0x0301;
    public static final int HISENSE_INPUT_DTV_DTMB = 0x0202;
    public static final int HISENSE_INPUT_ATV = 0x0101;
    public static final int HISENSE_INPUT_DTV_DTBC = 0x0102;
    public static final int HISENSE_INPUT_AV = 0x0401;
    public static final int HISENSE_INPUT_HDMI1 = 0x0501;
    public static final int HISENSE_INPUT_HDMI2 = 0x0502;
    public static final int HISENSE_INPUT_VGA = 0x0801;
    /**
     * Frame whose background is the cached main image, delivered through simpleTargetWel, or the
     * default welcome drawable.
     */
    private FrameLayout lMainBackgroundView;
    /**
     * Rebuilt from scratch by addMenuItemData. Its positions match the adapter positions, so
     * position, leavePosition and the click handlers all index into it directly.
     */
    private final ArrayList<MainMenu> mainMenus = new ArrayList<>();
    /**
     * Read from settings in getMainPageMenu's response just before the menu is built. It decides
     * which live activity the live entry opens.
     */
    boolean isShowPackage = false;
    private PackageManager manager;
    private TvRecyclerView mTvRvMainMenu;
    private LinearLayout mLl_main_menu;
    /**
     * False until right_show_action's animation ends. While false, dispatchKeyEvent swallows every
     * key, including those for the password sequence.
     */
    private boolean flag = false;
    /**
     * Target class of the last menu or popup item that was opened.
     */
    private Class<?> cls;
    /**
     * Keys typed so far for the settings password. A 2-second idle timer clears it.
     */
    private String inputNumber = "";
    private Timer inputNumberTimer;
    /**
     * Selected row in whichever popup is open. The hotel-service and third-app popups both fill
     * mServiceMenus, so this one index serves both.
     */
    private int index = 0;
    private ProgressDialog progDialog;
    /**
     * Both fields are written by the download thread and read by handler to work out the
     * percentage.
     */
    private long fileSize, downLoadFileSize;
    /**
     * Last path segment of the download URL. It is set during the download and used again when the
     * install button is pressed.
     */
    private String apkFileName;
    /**
     * Count of consecutive live-playback errors. It is reset on prepare and whenever a menu
     * activity is started, and it limits retries to three.
     */
    private int errorTimes = 0;
    /**
     * Last selected or clicked menu position. It is restored after the slide-in and tells
     * dealThirdApp(false) which menu app to launch.
     */
    private int leavePosition = 0;
    private StyleTwoMenuAdapter mStyleZeroMenuAdapter;
    private CustomPopupWindow mServicePopupWindow;
    /**
     * List inside whichever popup was built last. dispatchKeyEvent moves its selection.
     */
    private ListView mLv_service_hotel;
    private IjkVideoView ijkplayerView;
    /**
     * Channel list from GetLiveTV. Only its first entry is ever played.
     */
    private List<LiveTV> liveProgList;
    private WifiUtilNew wifiUtilNew;
    /**
     * True when the settings player flag is 1. playLiveTV then passes 2 rather than 1 as the
     * player-type argument.
     */
    private boolean useIjkPlayerFlag = false;
    private CommomDialog mCommomDialog;
    private CommomDialog mDownloadCommomDialog;
    @BindView(R.id.mzbv_bg_image)
    MZBannerView<String> mMzbvBgImage;
    @BindView(R.id.main_my_ijkplayer_view_vod)
    IjkVideoView ijkVideoViewVod;
    @BindView(R.id.iv_logo)
    ImageView logoView;
    @BindView(R.id.tv_cur_weather_status_main)
    TextView mTvCurWeatherStatus;//当前天气状况
    @BindView(R.id.iv_today_weather_img_main)
    ImageView mIvTodayWeatherImg;
    @BindView(R.id.tv_cur_temperature_range_main)
    TextView mTvCurTemperatureRange;//当前气温范围
    private CustomPopupWindow mThirdAppPopupWindow;

    /**
     * 播放状态
     * 0        什么都不做
     * 1        内容单播放音乐或轮播图
     * 2        视频
     * 3        直播
     */
    private int playTypendex;
    /**
     * A second IptvSP, created in initView, used for the menu, logo and live-channel URLs. The
     * inherited mIptvSP serves the other requests.
     */
    private IptvSP sp;
    @BindView(R.id.wifi_name_View)
    TextView wifiName;
    @BindView(R.id.wifi_passwd_view)
    TextView wifiPasswd;
    @BindView(R.id.wifi_status_layout)
    LinearLayout wifiStatus;
    @BindView(R.id.tv_room_num)
    TextView roomNumView;
    /**
     * Background videos from getBgVideo. playVideoLoop cycles through it and the completion
     * listener reads it.
     */
    private List<BGMusicBean> mBgVideoBeanList;
    /**
     * Running counter for round-robin video choice. It only grows, and the modulo in playVideoLoop
     * keeps it in range.
     */
    private int mVideoIndex;
    /**
     * Glide target that applies the loaded image as the frame's background, because the image goes
     * to a FrameLayout rather than an ImageView.
     */
    SimpleTarget<Drawable> simpleTargetWel = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(final Drawable bgimage, Transition<? super Drawable> transition) {
            lMainBackgroundView.setBackground(bgimage);
        }
    };
    /**
     * ARGB strings built by updateItemBackground. When they are empty, the item listeners fall
     * back to fixed semi-transparent black.
     */
    private String bgColorDefault = "";
    private String bgColorSelect = "";
    /**
     * Weather block that onResume shows or hides from the settings.
     */
    LinearLayout weatherLayoutMain;
    /**
     * Gives zero-padded 24-hour "HH:mm" strings, so onReceiveEvent can compare times as plain
     * strings.
     */
    private final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity, the main thread. That lets the download thread update progDialog
     * through messages.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 初始化下载进度条
                case HANDLE_INIT_DIALOG_PROGRESS:
                    progDialog.setMax(100);
                    break;
                // 刷新下载进度条
                case HANDLE_UPDATE_DIALOG_PROGRESS:
                    // Multiplies before dividing, in long arithmetic. For example, 512000 of
                    // 1024000 bytes gives 51200000 / 1024000 = 50.
                    progDialog.setProgress((int) (downLoadFileSize * 100 / fileSize));
                    break;
                case HANDLE_APK_DOWNLOAD_COMPLETED:
                    progDialog.setProgress(100);
                    // Relabels the positive button to install. Its click handler in
                    // showDownloadDialog installs only once progress reads 100.
                    progDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getResources().getString(R.string.settings_version_install));
                    progDialog.setMessage(getResources().getString(R.string.settings_version_download_completed));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created on first use in playMusicLoop and reused for every later track.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Apps from GetAPK whose isDisplay is true. They are matched against server menu items or
     * listed in the app popup.
     */
    private List<ThirdPartyApkBean> thirdApkBeanList = new ArrayList<>();
    private List<HotelServiceDataBean> hotelServiceBeanList = new ArrayList<>();
    /**
     * When true, apps appear as top-level menu items and the menu is built only after GetAPK
     * answers. When false, a single "thirdApp" entry opens a popup instead.
     */
    private boolean isShowAppInMenu = false;
    private boolean isShowEpgInfo = false;
    /**
     * Installed apps recorded in the local DeviceOperation store. readLocalThirdAppDatas rebuilds
     * it on every onResume.
     */
    private List<ThirdPartyApkBean> loacalThirdApkBeans = new ArrayList<>();
    /**
     * Rows of the popup currently built. Each popup replaces it with a new list.
     */
    private ArrayList<HotelServiceMenu> mServiceMenus;

    /**
     * Builds a key sequence and compares it with the stored password. DPAD_UP or 1 appends "1",
     * DPAD_DOWN or 9 appends "9", and any other key resets it. With password "1919", the keys up,
     * down, up, down open settings.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("-----", "--------- input keyevent keyCode === " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here, so the home screen is never left this way. This return
                // also skips the password check and the timer reset.
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_NUMPAD_1:
                inputNumber += "1";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_NUMPAD_9:
                inputNumber += "9";
                break;
            default:
                inputNumber = "";
                break;
        }
        //输入的按键序列与密码一致时，跳转到设置界面
        if (inputNumber.contentEquals(mIptvSP.getPassword())) {
            inputNumber = "";
            Intent intent = new Intent();
            intent.setClass(MainStyleFourthActivity.this, SettingsActivity.class);
            startActivity(intent);
        }

        // Each key cancels the previous timer and starts a new one. The sequence must therefore be
        // typed with gaps under 2 seconds, and the clearing runs on the Timer's own thread.
        if (inputNumberTimer != null)
            inputNumberTimer.cancel();

        inputNumberTimer = new Timer();
        inputNumberTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputNumber = "";
            }
        }, 2000);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化播放直播控件
     */
    private void initPlayer() {
        // The live view is looked up only here, so ijkplayerView stays null unless the background
        // mode is 3. startPlayLiveTV and pausePlayLiveTV check for that null.
        ijkplayerView = findViewById(R.id.main_my_ijkplayer_view);
        ijkplayerView.setVisibility(View.VISIBLE);
        // Each error refetches the channel list, which restarts playback. From the fourth
        // consecutive error on, nothing is retried until a successful prepare resets errorTimes.
        ijkplayerView
                .setOnErrorListener((player, what, extra) -> {
                    Log.i("-----", "main page play live prog on error----------------");
                    errorTimes++;
                    if (errorTimes <= 3) {
                        getLiveProgList();
                    }
                    return false;
                });
        ijkplayerView.setOnCompletionListener(mediaPlayer ->
                Log.i("-----", "main page play live prog on completion----------------"));
        // A successful prepare clears the error count, so a later failure gets three fresh
        // retries.
        ijkplayerView.setOnPreparedListener(
                mediaPlayer -> {
                    errorTimes = 0;
                    Log.i("-----", "main page play live prog on completion----------------");
                });
        ijkplayerView.setOnInfoListener(
                (player, what, extra) -> {
                    Log.i("-----", "main page play live prog on error----------------");
                    return false;
                });
    }

    /**
     * Called from the OkHttp callback thread, so the player work is posted to the UI thread. The
     * stream URL is built from the first channel by WebTag.buildUrl.
     */
    private void playLiveTV() {
        String base = WebTag.buildUrl(liveProgList.get(0));
        runOnUiThread(() -> {
            ijkplayerView.stopPlayback();
            // The second argument selects the player type: 2 when the settings player flag is 1,
            // otherwise 1.
            ijkplayerView.setVideoPath(base, useIjkPlayerFlag ? 2 : 1);
            ijkplayerView.start();
            // Gives focus back to the menu after the player restarts.
            mTvRvMainMenu.requestFocus();
        });
    }

    /**
     * Refreshes everything that can change while another activity is on top. The refresh covers
     * item colours, the Wi-Fi and logo header, the background, local apps, the menu, service and
     * app data, and weather. It then replays the slide-in, which re-enables keys.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("RennoLix", "enter rennolix iptv MainActivity ------------------------------------------------------------------");
        // Recomputed before any menu rebuild, so new adapters pick up changed colour settings.
        updateItemBackground();
        System.gc();
        isShowWifi();
        initTitleData();
        switchToPlayBg(true);
        // Runs before the menu requests so that addMenuItemData and the popups see the current set
        // of installed apps.
        readLocalThirdAppDatas();
        // When apps are shown in the menu, getThirdpartyApkInfo calls getMainPageMenu once app
        // data arrives or fails. The menu is therefore not requested here as well.
        if (!isShowAppInMenu) {
            getMainPageMenu();
        }
        // A null view refreshes the data only and opens no popup.
        getHotelServiceMenu(null);
        getThirdpartyApkInfo(null);
        // Blocks keys for the 2-second slide-in. right_show_action sets the flag back at its end,
        // and returns early if it is already true.
        flag = false;
        right_show_action();
        if (BaseApplication.getInstance().getSettings().isShowWeather()) {
            weatherLayoutMain.setVisibility(View.VISIBLE);
            updateWeatherData();
        } else {
            weatherLayoutMain.setVisibility(View.GONE);
        }
    }

    /**
     * A numeric type loads the mipmap named "a" plus the type; for example, type "7" gives "a7".
     * Any other type throws in parseInt and falls back to WEATHER_FORECAST_STATUS_MAP, keyed by
     * type first and convertType second.
     */
    private void updateWeatherData() {
        WeatherBean.DataBean weatherDataBean = BaseApplication.getInstance().getWeatherDataBean();
        if (weatherDataBean != null) {
            try {
                // The parsed value is discarded. The call only sends non-numeric types into the
                // catch branch.
                Integer.parseInt(weatherDataBean.getType());
                int resId = getMipmapId("a" + weatherDataBean.getType());
                Glide.with(MainStyleFourthActivity.this).load(resId).skipMemoryCache(true).into(mIvTodayWeatherImg);
            } catch (Exception e) {
                e.printStackTrace();
                Glide.with(MainStyleFourthActivity.this).load(WeatherBean.WEATHER_FORECAST_STATUS_MAP.containsKey(weatherDataBean.getType())
                        ? WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(weatherDataBean.getType()) : WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(weatherDataBean.getConvertType())).skipMemoryCache(true).into(mIvTodayWeatherImg);
            }
            // Current temperature on one line, with low~high beneath, for example "3~12".
            mTvCurWeatherStatus.setText(MessageFormat.format("{0}", weatherDataBean.getWendu()));
            mTvCurTemperatureRange.setText(MessageFormat.format("{0}~{1}", weatherDataBean.getLow(), weatherDataBean.getHigh()));
        }
    }

    /**
     * Shows the Wi-Fi block only when both the name and the password are non-null and non-empty.
     * With no client, it returns without changing visibility.
     */
    private void isShowWifi() {
        if(BaseApplication.getInstance().getClient() == null){
            return;
        }
        String wifiNameTxt = BaseApplication.getInstance().getClient().getWifiName();
        String wifiPasswordTxt = BaseApplication.getInstance().getClient().getWifiPassword();
        if (wifiNameTxt == null || wifiPasswordTxt == null || wifiNameTxt.contentEquals("") || wifiPasswordTxt.contentEquals("")) {
            wifiStatus.setVisibility(View.GONE);
        } else {
            wifiStatus.setVisibility(View.VISIBLE);
            wifiName.setText(MessageFormat.format(getResources().getString(R.string.account), BaseApplication.getInstance().getClient().getWifiName()));
            wifiPasswd.setText(MessageFormat.format(getResources().getString(R.string.password), BaseApplication.getInstance().getClient().getWifiPassword()));
        }
    }

    /**
     * On a set-top box with a client, starts the access point with the client's Wi-Fi name and
     * password, turning null into "". In every other case it closes the access point.
     */
    private void openWifi() {
        Client client = BaseApplication.getInstance().getClient();
        if (IptvUtil.IS_STB && client != null) {
            String wifiName = client.getWifiName();
            String wifiPassword = client.getWifiPassword();
            Log.i("----", "--------ssid=" + wifiName);
            boolean isOpenWifiSuccess = WifiUtilNew.openAp(wifiName == null ? "" : wifiName, wifiPassword == null ? "" : wifiPassword);
            Log.i("-----", "------in open wifi isOpenWifiSuccess=" + (isOpenWifiSuccess ? "true" : "false"));
        } else {
            WifiUtilNew.closeAp("", "");
        }
    }

    /**
     * 恢复背景播放类型
     * 0        什么都不做
     * 1        内容单播放音乐或轮播图
     * 2        视频
     * 3        直播
     *
     * @param isPlay 是否播放
     */
    private void switchToPlayBg(boolean isPlay) {
        // Modes: 1 slideshow and music, 2 video, 3 live. Any other value, including the initial 0,
        // leaves the background untouched.
        switch (playTypendex) {
            case 1://背景
                if (isPlay) {
                    startBgPPT();
                    startBgMusic();
                } else {
                    pauseBgPPT();
                    pauseBgMusic();
                }
                break;
            case 2://视频
                if (!isPlay) {
                    pauseBgVideo();
                } else {
                    resumePlayBgVideo();
                }
                break;
            case 3://直播
                if (isPlay) {
                    startPlayLiveTV();
                } else {
                    pausePlayLiveTV();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pauses the background before the screen is covered, so media does not keep playing under
     * another activity.
     */
    @Override
    protected void onPause() {
        switchToPlayBg(false);
        super.onPause();
    }

    /**
     * Requests the channels of package 0 for this device's MAC. On success it parses them and
     * starts the first one. Failures are only logged, so the view stays idle.
     */
    private void getLiveProgList() {
        //获取直播节目列表
        HttpUtil.sendOkHttpRequest(sp.getUrl("GetLiveTV") + "?packageId=" + 0 + "&mac=" + IptvUtil.getMacAddress(this), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The response body is read here on OkHttp's thread. Only the UI part of
                    // playLiveTV is posted to the main thread.
                    String responseText = response.body().string();
                    Gson gson = new Gson();
                    liveProgList = gson.fromJson(responseText, new TypeToken<List<LiveTV>>() {
                    }.getType());
                    playLiveTV();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Clearing the handler drops pending progress messages and the runnable that onCreate re-posts
     * every 30 seconds while disconnected.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        releaseBgMusic();
        // Stops the background video and hides its view. releaseBgMusic stops and releases the
        // music player if one was created.
        releaseBgVideo();
        super.onDestroy();
    }

    /**
     * Sets the layout first, because every findViewById and ButterKnife.bind below needs it.
     */
    @Override
    protected void initView() {
        wifiUtilNew = new WifiUtilNew(this);
        // A player flag of 1 selects the alternative player type for live playback.
        useIjkPlayerFlag = BaseApplication.getInstance().getSettings().getPlayerFlag() == 1;
        setContentView(R.layout.activity_main_ijk_style_fourth);
        lMainBackgroundView = findViewById(R.id.main_layout_background_img);
        if (lMainBackgroundView != null) {
            // Uses the first slideshow image that getBgPptAndMusic saved on an earlier run.
            // Without one, the bundled welcome image is shown.
            String imgPath = mIptvSP.getMainBgImg();
            if(imgPath != null){
                // DiskCacheStrategy.ALL keeps the image on disk, so later launches can show it
                // without the network.
                Glide.with(this).load(imgPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(simpleTargetWel);
            }else{
                lMainBackgroundView.setBackground(getResources().getDrawable(R.mipmap.bg_welcome));
            }
        }
        ButterKnife.bind(this);
        // On the device brands listed here, the video aspect ratio is forced to 16:9 through
        // TvPictureManager.
        if ("philips_hotel_8g".equals(Build.BRAND) || "PHILIPS_HOTEL".equals(Build.BRAND) || "TOSHIBA".equals(Build.BRAND)) {
            TvPictureManager.getInstance().setVideoArcType(EnumVideoArcType.E_16x9.ordinal());
        }
        // Runtime permission requests exist only from Android M on. Older versions grant at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionRequest();
        }
        // The display metrics are only logged.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.e("--", "----" + dm.widthPixels + dm.heightPixels + dm.density + dm.densityDpi);
        manager = getPackageManager();
        mTvRvMainMenu = findViewById(R.id.tv_rv_main_menu);
        mLl_main_menu = findViewById(R.id.ll_main_menu);
        weatherLayoutMain = findViewById(R.id.weather_layout_main);
        // Must exist before initTitleData, getMainPageMenu or getLiveProgList run, because they
        // build URLs through sp.
        sp = new IptvSP(this);
        updateItemBackground();
    }

    /**
     * 获取item背景色，并修改bgColorDefault 和 bgColorSelect
     */
    private void updateItemBackground() {
        // Turns an opacity between 0 and 1 into two hex digits placed before the colour. For
        // example, opacity 0.5 and colour "#FF0000" give 127, written as two hex digits, then
        // FF0000. Any failure, such as a missing '#', keeps the previous strings, which start out
        // empty.
        try {
            bgColorDefault = "#" + WebTag.toHex((int) (Float.valueOf(BaseApplication.getInstance().getSettings().getIconUnselectBgOpacity()) * 255f), 2) + BaseApplication.getInstance().getSettings().getIconUnselectBgColor().split("#")[1];
            bgColorSelect = "#" + WebTag.toHex((int) (Float.valueOf(BaseApplication.getInstance().getSettings().getIconBgOpacity()) * 255f), 2) + BaseApplication.getInstance().getSettings().getIconBgColor().split("#")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换到DTMB信源
     */
    private void setHisenseInput() {
        // Logs the current input source, switches to the DTMB source, then logs whether the switch
        // succeeded.
        HotelSourceManager mHotelSourceManager = new HotelSourceManager(this);
        int input;
        Log.e("----", "hisense ----- currentInput === " + mHotelSourceManager.getCurrentInputSource());
        input = HISENSE_INPUT_DTV_DTMB;
        boolean result = mHotelSourceManager.setCurrentInputSource(input);
        Log.e("-----", "hisense setCurrentInputSource HISENSE_INPUT_DTV_DTMB input  " + (result ? "succeed" : "failed"));
    }

    /**
     * Shows the room number from the client name, then asks GetAdvImage with type=2 for logo
     * images. One image is picked at random and loaded with rounded corners.
     */
    private void initTitleData() {
        if (BaseApplication.getInstance().getClient() != null) {
            roomNumView.setText(BaseApplication.getInstance().getClient().getName());
        }

        HttpUtil.sendOkHttpRequest(sp.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=2", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    List<String> logo_img_Beans = gson.fromJson(response.body().string(), new TypeToken<List<String>>() {
                    }.getType());
                    if (logo_img_Beans != null && logo_img_Beans.size() > 0) {
                        // Picks a random index by remainder. With 3 images and nextInt 10 it picks
                        // 10 % 3 = 1, the second image. The name is URI-encoded with '/' left
                        // intact, so path separators survive.
                        String image = sp.getImagePath(Uri.encode(logo_img_Beans.get(Math.abs(new Random().nextInt()) % logo_img_Beans.size()), "/"));
                        // Glide and view changes must run on the UI thread, not on OkHttp's
                        // callback thread.
                        runOnUiThread(() -> {
                            logoView.setVisibility(View.VISIBLE);
                            Glide.with(MainStyleFourthActivity.this)
                                    .load(image)
                                    .transform(new GlideRoundTransform(MainStyleFourthActivity.this))
                                    .into(logoView);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the menu flags from settings. When the guest is checked in, or check-in is not
     * required, and auto-entry is set, it opens the live player straight away. The player is the
     * EPG variant when EPG is on. It then checks for updates.
     */
    @Override
    protected void initData() {
        if (BaseApplication.getInstance().getSettings() != null) {
            isShowAppInMenu = BaseApplication.getInstance().getSettings().isAppShowInMenu();
            isShowEpgInfo = BaseApplication.getInstance().getSettings().isEpg();
            if (isEnabled() && BaseApplication.getInstance().getSettings().isEnterLivePage()) {//入住状态才可以直接进入直播页面
                if (isShowEpgInfo) {
                    startActivity(new Intent(this, LivePlayerWithEpgActivity.class));
                } else {
                    startActivity(new Intent(this, LivePlayerActivity.class));
                }
            }
        }
        // Runs even when the live player was just started, so an update prompt may wait under it.
        checkVersion();
    }

    /**
     * Swallows every key until the slide-in ends. While a popup object exists, up and down move
     * its selection with wrap-around, and center opens the selected row.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!flag) return true;
        // Both fields are nulled only when the menu moves to a non-popup item. Dismissing through
        // isDismiss... keeps them set, so this routing stays active.
        if (mServicePopupWindow != null || mThirdAppPopupWindow != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Wraps downward. With 4 rows, index 3 goes to 0 and every other index goes up by
                // one.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && index < mServiceMenus.size()) {
                    if (index >= mServiceMenus.size() - 1) {
                        index = 0;
                    } else {
                        index++;
                    }
                    mLv_service_hotel.setSelection(index);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    // Wraps upward. With 4 rows, index 0 goes to 3 and every other index goes down
                    // by one.
                    index = index == 0 ? mServiceMenus.size() - 1 : index - 1;
                    mLv_service_hotel.setSelection(index);
                }
                Log.e("index in main", "dispatchKeyEvent index ==" + index);
                // Returns true, so the center key does not also reach the recycler view's own
                // click handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    showDialogOrStartActivity();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A row with content, which holds a package name, is an app. Any other row first needs a
     * server connection and check-in. Rows with isSkip false are server orders confirmed through a
     * dialog, and rows with isSkip true open their activity.
     */
    private void showDialogOrStartActivity() {
        if (mServiceMenus.get(index).getContent() != null) {//第三方App
            dealThirdApp(true);
        } else {
            if (!isConnectServer()) return;
            if (!isEnabled()) return;
            if (!mServiceMenus.get(index).isSkip()) {
                String alertMessage;
                // Row id 5 is the checkout row, built in addHotelMenu from server id 6, and gets
                // the checkout wording. Every other order row uses the generic booking text.
                if (mServiceMenus.get(index).getId() == 5)
                    alertMessage = MessageFormat.format(getResources().getString(R.string.service_main_page_checkout), BaseApplication.getInstance().getClient().getCheckPerson()) + " " + mServiceMenus.get(index).getName() + "?";
                else
                    alertMessage = MessageFormat.format(getResources().getString(R.string.service_main_page), BaseApplication.getInstance().getClient().getCheckPerson()) + " " + mServiceMenus.get(index).getName() + "?";
                mCommomDialog = new CommomDialog(MainStyleFourthActivity.this, R.style.dialog, alertMessage, new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Sends a GET to the order URL stored on the row. A body of exactly
                            // "200" counts as success, and anything else shows the failure text.
                            OkGo.<String>get(mServiceMenus.get(index).getUrl())
                                    .tag(this)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(com.lzy.okgo.model.Response<String> requestResponse) {
                                            // Compares the row name with the localised checkout
                                            // string to choose between the checkout toasts and the
                                            // booking toasts.
                                            if (mServiceMenus.get(index).getName().contentEquals(getResources().getString(R.string.checking_out)))
                                                Toast.makeText(getApplicationContext(), "200".equals(requestResponse.body()) ? getResources().getString(R.string.checkout_success) : getResources().getString(R.string.checking_out_failed), Toast.LENGTH_SHORT).show();
                                            else
                                                Toast.makeText(getApplicationContext(), "200".equals(requestResponse.body()) ? getResources().getString(R.string.scheduled_success_main) : getResources().getString(R.string.scheduled_failure_main), Toast.LENGTH_SHORT).show();
                                            // Closes the dialog only on a server reply. On a
                                            // network error only a toast appears and the dialog
                                            // stays open.
                                            mCommomDialog = null;
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(com.lzy.okgo.model.Response<String> response) {
                                            super.onError(response);
                                            if (mServiceMenus.get(index).getName().contentEquals(getResources().getString(R.string.checking_out)))
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.checking_out_failed), Toast.LENGTH_SHORT).show();
                                            else
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.scheduled_failure_main), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            dialog.dismiss();
                            mCommomDialog = null;
                        }
                    }
                });
                mCommomDialog.show();
            } else {
                // Menu rows that open an activity pass their name, which startActivity adds as the
                // third_service_title_name extra.
                cls = mServiceMenus.get(index).getCls();
                startActivity(cls, null, mServiceMenus.get(index).getName());
            }
        }
    }


    /**
     * @param hasRight 应用来源
     *                 true--- 取弹窗列表中选中的应用
     *                 false---- 取一级菜单中选中的应用
     *                 先用LAUNCHER方式过去，如果获取对应结果为空，再用LEANBACK_LAUNCHER启动AppAPK
     */
    private void dealThirdApp(boolean hasRight) {
        // Queries LAUNCHER activities first and falls back to LEANBACK_LAUNCHER. innerRight
        // records which query matched, and that choice picks getLaunchIntentForPackage or
        // getLeanbackLaunchIntentForPackage. When the package is not installed or gives no intent,
        // the user is offered its download URL.
        List<ResolveInfo> appInfo = new ArrayList<>();
        boolean innerRight = true;
        try {
            appInfo.addAll(getThirdAppInfo(true, hasRight));
            if (appInfo.isEmpty()) {
                innerRight = false;
                appInfo.addAll(getThirdAppInfo(false, hasRight));
            }
        } catch (Exception e) {
            // Any query failure counts as not installed, which leads to the download prompt.
            appInfo.clear();
            e.printStackTrace();
        }
        if (appInfo.size() > 0) {
            // Closes the app popup before launching, so it is not showing when the user comes
            // back.
            isDismissThirdAppPopupWindow();
            Intent intent = new Intent();
            String packageName;
            if (hasRight) {
                packageName = mServiceMenus.get(index).getContent();
                if (innerRight) intent = manager.getLaunchIntentForPackage(packageName);
                else intent = manager.getLeanbackLaunchIntentForPackage(packageName);
            } else {
                packageName = mainMenus.get(leavePosition).getAppName();
                if (innerRight) intent = manager.getLaunchIntentForPackage(packageName);
                else intent = manager.getLeanbackLaunchIntentForPackage(packageName);
            }
            if (intent != null) {
                // One specific package name gets two extra string values in its launch intent.
                if (packageName.contentEquals("com.tl.film")) {
                    intent.putExtra("appId", "YOUR_APP_ID");
                    intent.putExtra("appKey", "YOUR_APP_KEY");
                }
                startActivity(intent);
            } else {//无法启动时提示下载安装该应用
                // Installed but not launchable by the chosen category: the user is offered the
                // same download as for a missing app.
                if (hasRight) showHasUpdateDialog(mServiceMenus.get(index).getUrl(), getResources().getString(R.string.click_error));
                else showHasUpdateDialog(mainMenus.get(leavePosition).getAppUrl(), getResources().getString(R.string.click_error));
            }
        } else {//未安装时提示下载安装该应用
            if (hasRight) showHasUpdateDialog(mServiceMenus.get(index).getUrl(), getResources().getString(R.string.click_error));
            else showHasUpdateDialog(mainMenus.get(leavePosition).getAppUrl(), getResources().getString(R.string.click_error));
        }
    }

    /**
     * Resolves ACTION_MAIN activities limited to one package and one category. The package comes
     * from the selected popup row when hasRight is true, and otherwise from the menu item at
     * leavePosition. Any exception gives an empty list.
     */
    private List<ResolveInfo> getThirdAppInfo(boolean canLauncher, boolean hasRight) {
        List<ResolveInfo> resolveInfos = new ArrayList<>();
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            if (canLauncher) {
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            } else {
                mainIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            }
            if (hasRight) mainIntent.setPackage(mServiceMenus.get(index).getContent());
            else mainIntent.setPackage(mainMenus.get(leavePosition).getAppName());
            resolveInfos.clear();
            resolveInfos = manager.queryIntentActivities(mainIntent, 0);
        } catch (Exception e) {
            resolveInfos.clear();
            e.printStackTrace();
        }
        return resolveInfos;
    }


    /**
     * Dismisses only a showing popup. The field stays set, which keeps dispatchKeyEvent routing
     * keys to the list.
     */
    private void isDismissServicePopupWindow() {
        if (mServicePopupWindow != null && mServicePopupWindow.isShowing()) {
            mServicePopupWindow.dismiss();
        }
    }

    private void isDismissThirdAppPopupWindow() {
        if (mThirdAppPopupWindow != null && mThirdAppPopupWindow.isShowing()) {
            mThirdAppPopupWindow.dismiss();
        }
    }

    /**
     * Shows a toast and returns false while the application reports no server connection.
     */
    private boolean isConnectServer() {
        if (!BaseApplication.getInstance().isConnected()) {
            Toast.makeText(this, getResources().getString(R.string.status_disconnected), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Passes when check-in is not required. Otherwise it blocks only when a client exists and is
     * disabled, so a null client passes.
     */
    private boolean isEnabled() {
        if (!BaseApplication.getInstance().getSettings().isNeedCheekIn())
            return true;
        if (BaseApplication.getInstance().getClient() != null && !BaseApplication.getInstance().getClient().isEnable()) {
            Toast.makeText(this, getResources().getString(R.string.status_disabled), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Applies the connection and check-in guards, closes any open order dialog or service popup,
     * and resets the live error count. It then starts cls. For a live menu item the extra key is
     * "activity_title_name_live" and the value is the item title.
     */
    private void startActivity(Class<?> cls, MainMenu mainMenu, String value) {
        if (!isConnectServer()) return;
        if (!isEnabled()) return;
        if (mCommomDialog != null && mCommomDialog.isShowing()) {
            mCommomDialog.dismiss();
        }
        isDismissServicePopupWindow();
        // Clears the live-error count, so playback on return gets its full three retries.
        errorTimes = 0;
        Intent intent = new Intent(this, cls);
        if (mainMenu != null) intent.putExtra(mainMenu.getAppName(), mainMenu.getName());
        // Only popup rows pass a name. Menu clicks pass "", which adds no title extra.
        if (!value.contentEquals("")) intent.putExtra("third_service_title_name", value);
        startActivity(intent);
    }

    /**
     * Requests the top-level menu. A failure, an empty list or a parse error all fall back to
     * addMenuItemData(null), which builds the default menu.
     */
    private void getMainPageMenu() {
        //首页一级菜单
        HttpUtil.sendOkHttpRequest(sp.getUrl("GetHomepageIcon"), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                addMenuItemData(null);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    List<MainPageItemBean> itemBeans = gson.fromJson(response.body().string(), new TypeToken<List<MainPageItemBean>>() {
                    }.getType());
                    // Read here so that a settings change made since the last build decides the
                    // live entry's target.
                    isShowPackage = BaseApplication.getInstance().getSettings().isShowPackage();
                    if (itemBeans != null && itemBeans.size() > 0) {
                        addMenuItemData(itemBeans);
                    } else {
                        addMenuItemData(null);
                    }
                } catch (Exception e) {
                    addMenuItemData(null);
                    e.printStackTrace();
                }
            }
        });
    }

    private void addMenuItemData(List<MainPageItemBean> itemBeans) {
        // OkHttp calls this off the main thread. The method re-posts itself to the UI thread
        // before touching mainMenus or views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> addMenuItemData(itemBeans));
            return;
        }
        mainMenus.clear();
        if (itemBeans != null) {
            for (MainPageItemBean itemBean : itemBeans) {
                String title = getMenuItemName(itemBean);
                // Maps server types: 0 is a custom app, 1 live, 2 video on demand, 3 playback, 4
                // hotel intro, 5 dining, 6 scenery, 7 hotel-service popup, 8 app popup and 9
                // music. Unknown types are skipped.
                switch (itemBean.getType()) {
                    case 0://自定义应用
                        // Only when apps are shown in the menu. The break after a match adds at
                        // most one app per server item.
                        if (isShowAppInMenu)
                            for (ThirdPartyApkBean thirdPartyApkBean : thirdApkBeanList) {
                                String packageName = itemBean.getPackageName();
                                // Matches by package name when the item has one. Otherwise it
                                // matches by display name.
                                if (packageName != null && !packageName.contentEquals("")) {
                                    if (packageName.contentEquals(thirdPartyApkBean.getPackageName())) {
                                        // Type 55 with a null class marks an app. onItemClick then
                                        // goes to dealThirdApp instead of starting an activity.
                                        mainMenus.add(new MainMenu(55, "../res/client/apk/" + thirdPartyApkBean.getIcon(), "../res/client/apk/" + thirdPartyApkBean.getIcon(), 2131558548L, 2131558549L, thirdPartyApkBean.getName(), thirdPartyApkBean.getPackageName(), null, true, thirdPartyApkBean.getUrl()));
                                        break;
                                    }
                                } else {
                                    // Uses the Chinese name unless it is empty, in which case the
                                    // English name is used.
                                    String itemName = itemBean.getChineseName().contentEquals("") ? itemBean.getEnglishName() : itemBean.getChineseName();
                                    if (itemName.contentEquals(thirdPartyApkBean.getName())) {
                                        mainMenus.add(new MainMenu(55, "../res/client/apk/" + thirdPartyApkBean.getIcon(), "../res/client/apk/" + thirdPartyApkBean.getIcon(), 2131558548L, 2131558549L, thirdPartyApkBean.getName(), thirdPartyApkBean.getPackageName(), null, true, thirdPartyApkBean.getUrl()));
                                        break;
                                    }
                                }
                            }
                        break;
                    case 1:
                        if (isShowPackage) {
                            // A package style of 1 opens the combined player-and-package screen.
                            // Any other style opens the package list first.
                            if (BaseApplication.getInstance().getSettings() != null && BaseApplication.getInstance().getSettings().getShowPackageStyle() == 1) {
                                mainMenus.add(new MainMenu(1, itemBean.getIcon1(), itemBean.getIcon(), 2131558511L, 2131558512L, title, "activity_title_name_live", LivePlayerWithPackageActivity.class, true));
                            } else {
                                mainMenus.add(new MainMenu(1, itemBean.getIcon1(), itemBean.getIcon(), 2131558511L, 2131558512L, title, "activity_title_name_live", LivePackageActivity.class, true));
                            }
                        } else {
                            // Without packages, the live entry opens the EPG player when EPG is
                            // on. On devices marked by the inherited set-top-box flag it opens the
                            // older player instead.
                            if (isShowEpgInfo)
                                mainMenus.add(new MainMenu(1, itemBean.getIcon1(), itemBean.getIcon(), 2131558511L, 2131558512L, title, "activity_title_name_live", isHuaweiSTB ? LivePlayerActivity_back.class : LivePlayerWithEpgActivity.class, true));
                            else
                                mainMenus.add(new MainMenu(1, itemBean.getIcon1(), itemBean.getIcon(), 2131558511L, 2131558512L, title, "activity_title_name_live", isHuaweiSTB ? LivePlayerActivity_back.class : LivePlayerActivity.class, true));
                        }
                        break;
                    case 2:
                        mainMenus.add(new MainMenu(2, itemBean.getIcon1(), itemBean.getIcon(), 2131558552L, 2131558553L, title, "activity_title_name_vod", VodNewActivity.class, true));
                        break;
                    case 3:
                        mainMenus.add(new MainMenu(3, itemBean.getIcon1(), itemBean.getIcon(), 2131558539L, 2131558540L, title, "activity_title_name_play_back", RecordEpgActivity.class, true));
                        break;
                    case 4:
                        mainMenus.add(new MainMenu(4, itemBean.getIcon1(), itemBean.getIcon(), 2131558507L, 2131558508L, title, "activity_title_name_hotel_intro", HotelIntroduceActivity.class, true));
                        break;
                    case 5:
                        mainMenus.add(new MainMenu(5, itemBean.getIcon1(), itemBean.getIcon(), 2131558502L, 2131558503L, title, "activity_title_name_dinner", SpecialCateringBackActivity.class, true));
                        break;
                    case 6:
                        mainMenus.add(new MainMenu(6, itemBean.getIcon1(), itemBean.getIcon(), 2131558543L, 2131558544L, title, "activity_title_name_scenery", SceneryActivity.class, true));
                        break;
                    case 7:
                        // isSkip false makes clicks do nothing. Selecting this item opens the
                        // hotel-service popup instead, through its "hotelService" name.
                        mainMenus.add(new MainMenu(7, itemBean.getIcon1(), itemBean.getIcon(), 2131558546L, 2131558547L, title, "hotelService", MainStyleFourthActivity.class, false));
                        break;
                    case 8:
                        // Left out when apps are already top-level items, so the same apps do not
                        // also appear behind a popup.
                        if(!isShowAppInMenu)
                            mainMenus.add(new MainMenu(8, itemBean.getIcon1(), itemBean.getIcon(), 2131558550L, 2131558551L, title, "thirdApp", MainStyleFourthActivity.class, false));
                        break;
                    case 9:
                        mainMenus.add(new MainMenu(9, itemBean.getIcon1(), itemBean.getIcon(), 2131558518L, 2131558519L, title, "music_activity_title_name", MusicActivity.class, true));
                        break;
                    default:
                        break;
                }
            }
        } else {
            // No server list means the fixed default menu. Local apps may still be appended below.
            addDefaultMenu();
        }
        // Local apps always go to the end of the menu, after the server and default entries.
        if (!loacalThirdApkBeans.isEmpty() && isShowAppInMenu)
            addLocalThirdAppInMenu();
        // Already on the UI thread here, so runOnUiThread runs initAdapter immediately.
        runOnUiThread(this::initAdapter);
    }

    /**
     * Local apps carry their icon as a drawable and an empty icon URL. Their error icons of -1
     * make the item listeners load that drawable.
     */
    private void addLocalThirdAppInMenu() {
        for (ThirdPartyApkBean thirdPartyApkBean : loacalThirdApkBeans) {
            mainMenus.add(new MainMenu(55, "", "", -1, -1, thirdPartyApkBean.getThirdLocalAppIcon(), thirdPartyApkBean.getName(), thirdPartyApkBean.getPackageName(), null, true, thirdPartyApkBean.getUrl()));
        }
    }

    /**
     * Appends every server app as a top-level item, then rebuilds the adapter on the UI thread.
     */
    private void addThirdAppMenu() {
        for (ThirdPartyApkBean thirdPartyApkBean : thirdApkBeanList) {
            mainMenus.add(new MainMenu(55, "../res/client/apk/" + thirdPartyApkBean.getIcon(), "../res/client/apk/" + thirdPartyApkBean.getIcon(), 2131558548L, 2131558549L, thirdPartyApkBean.getName(), thirdPartyApkBean.getPackageName(), null, true, thirdPartyApkBean.getUrl()));
        }
        runOnUiThread(this::initAdapter);
    }

    /**
     * Language 0 selects the English name, and any other value selects the Chinese name.
     */
    private String getMenuItemName(MainPageItemBean itemBean) {
        return mIptvSP.getSelectLanguage() == 0 ? itemBean.getEnglishName() : itemBean.getChineseName();

    }

    /**
     * Builds the fixed fallback order: live, video on demand, playback, scenery, dining, hotel
     * service, app popup, then hotel intro. The icon URLs are empty, so the item listeners load
     * each entry's drawable instead.
     */
    private void addDefaultMenu() {
        if (isShowPackage) {
            if (BaseApplication.getInstance().getSettings() != null && BaseApplication.getInstance().getSettings().getShowPackageStyle() == 1) {
                mainMenus.add(new MainMenu(1, "", "", 2131558511L, 2131558512L, getResources().getString(R.string.live), "activity_title_name_live", LivePlayerWithPackageActivity.class, true));
            } else {
                mainMenus.add(new MainMenu(1, "", "", 2131558511L, 2131558512L, getResources().getString(R.string.live), "activity_title_name_live", LivePackageActivity.class, true));
            }
        } else {
            if (isShowEpgInfo)
                mainMenus.add(new MainMenu(1, "", "", 2131558511L, 2131558512L, getResources().getString(R.string.live), "activity_title_name_live", isHuaweiSTB ? LivePlayerActivity_back.class : LivePlayerWithEpgActivity.class, true));
            else
                mainMenus.add(new MainMenu(1, "", "", 2131558511L, 2131558512L, getResources().getString(R.string.live), "activity_title_name_live", isHuaweiSTB ? LivePlayerActivity_back.class : LivePlayerActivity.class, true));
        }
        mainMenus.add(new MainMenu(2, "", "", 2131558552L, 2131558553L, getResources().getString(R.string.vod), "activity_title_name_vod", VodNewActivity.class, true));
        mainMenus.add(new MainMenu(3, "", "", 2131558539L, 2131558540L, getResources().getString(R.string.main_menu_rec), "activity_title_name_play_back", RecordEpgActivity.class, true));
        mainMenus.add(new MainMenu(6, "", "", 2131558543L, 2131558544L, getResources().getString(R.string.scenery), "activity_title_name_scenery", SceneryActivity.class, true));
        mainMenus.add(new MainMenu(5, "", "", 2131558502L, 2131558503L, getResources().getString(R.string.dinner), "activity_title_name_dinner", SpecialCateringBackActivity.class, true));
        mainMenus.add(new MainMenu(7, "", "", 2131558546L, 2131558547L, getResources().getString(R.string.hotel_service), "hotelService", MainStyleFourthActivity.class, false));
        mainMenus.add(new MainMenu(8, "", "", 2131558550L, 2131558551L, getResources().getString(R.string.third_app), "thirdApp", MainStyleFourthActivity.class, false));
        mainMenus.add(new MainMenu(4, "", "", 2131558507L, 2131558508L, getResources().getString(R.string.hotel), "activity_title_name_hotel_intro", HotelIntroduceActivity.class, true));
        return;
    }

    /**
     * Builds a new adapter on every menu rebuild. Side padding centres short menus, with less
     * padding as items are added; for example, 3 items use length_450 on each side. Six or more
     * items leave the padding unchanged.
     */
    private void initAdapter() {
        //设置适配器
        mStyleZeroMenuAdapter = new StyleTwoMenuAdapter(bgColorDefault);
        // The count check stops repeated rebuilds from stacking spacing decorations.
        if (mTvRvMainMenu.getItemDecorationCount() == 0)
            mTvRvMainMenu.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_5), getResources().getDimensionPixelSize(R.dimen.margin_5), false, true));
        mTvRvMainMenu.setAdapter(mStyleZeroMenuAdapter);
        if (mainMenus.size() < 6) {
            switch (mainMenus.size()) {
                case 1:
                    mTvRvMainMenu.setPadding((int) getResources().getDimension(R.dimen.length_840), 0, (int) getResources().getDimension(R.dimen.length_840), 0);
                    break;
                case 2:
                    mTvRvMainMenu.setPadding((int) getResources().getDimension(R.dimen.length_640), 0, (int) getResources().getDimension(R.dimen.length_640), 0);
                    break;
                case 3:
                    mTvRvMainMenu.setPadding((int) getResources().getDimension(R.dimen.length_450), 0, (int) getResources().getDimension(R.dimen.length_450), 0);
                    break;
                case 4:
                    mTvRvMainMenu.setPadding((int) getResources().getDimension(R.dimen.length_300), 0, (int) getResources().getDimension(R.dimen.length_300), 0);
                    break;
                case 5:
                    mTvRvMainMenu.setPadding((int) getResources().getDimension(R.dimen.length_150), 0, (int) getResources().getDimension(R.dimen.length_150), 0);
                    break;
                default:
                    break;
            }
        }

        // The adapter receives the shared mainMenus list, so later clears and rebuilds act on that
        // same list.
        mStyleZeroMenuAdapter.replaceData(mainMenus);
        mTvRvMainMenu.setOnItemListener(new TvRecyclerView.OnItemListener() {
            // Runs for the item losing selection. It restores the unselected background and
            // reloads the icon. Leaving a popup item also closes and nulls both popups, so
            // dispatchKeyEvent stops routing keys to them.
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView != null && position >= 0 && position < mStyleZeroMenuAdapter.getItemCount()) {
                    ImageView imageView_ic = itemView.findViewById(R.id.iv_menu);
                    MyLinearLayoutView backgroundView = itemView.findViewById(R.id.layout_main_menu_two_item);
                    // An empty colour means the settings could not be parsed, so a fixed
                    // semi-transparent black is used.
                    if (bgColorDefault.contentEquals("")) {
                        backgroundView.setStrokeAndBgInfo("#55000000", "#ffffff", 0);
                    } else {
                        backgroundView.setStrokeAndBgInfo(bgColorDefault, "#ffffff", 0);
                    }
                    // When online, a server icon loads through mIptvSP.getImagePath with the
                    // entry's error icon as fallback, and an empty icon loads the drawable. When
                    // offline, the error icon is used, or the drawable when it is -1.
                    if (BaseApplication.getInstance().isConnected()) {
                        if (!mainMenus.get(position).getIcon().contentEquals("")) {
                            Glide.with(MainStyleFourthActivity.this).load(mIptvSP.getImagePath(mainMenus.get(position).getIcon())).error((int) mainMenus.get(position).getErrorIcon()).into(imageView_ic);
                        } else {
                            Glide.with(MainStyleFourthActivity.this)
                                    .load(mainMenus.get(position).getDrawable_view_id())
                                    .error(R.mipmap.icon_settings)
                                    .into(imageView_ic);
                        }
                    } else {
                        if (mainMenus.get(position).getErrorIcon() != -1) {
                            imageView_ic.setImageResource((int) mainMenus.get(position).getErrorIcon());
                        } else {
                            Glide.with(MainStyleFourthActivity.this).load(mainMenus.get(position).getDrawable_view_id()).fitCenter().error(R.mipmap.icon_settings).into(imageView_ic);
                        }
                    }
                    if (!mainMenus.get(position).isSkip()) {
                        if (mServicePopupWindow != null) {
                            mServicePopupWindow.dismiss();
                            mServicePopupWindow = null;
                        }
                        if (mThirdAppPopupWindow != null) {
                            mThirdAppPopupWindow.dismiss();
                            mThirdAppPopupWindow = null;
                        }
                    }
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Runs for the newly selected item. It applies the selected background and, for
                // the popup items, records the position and opens their popup.
                if (itemView != null && position >= 0 && position < mStyleZeroMenuAdapter.getItemCount()) {
                    ImageView imageView_ic = itemView.findViewById(R.id.iv_menu);
                    MyLinearLayoutView backgroundView = itemView.findViewById(R.id.layout_main_menu_two_item);
                    if (bgColorSelect.contentEquals("")) {
                        backgroundView.setStrokeAndBgInfo("#AA000000", "#ffffff", 0);
                    } else {
                        // The last argument is 1 with a configured colour and 0 with the fixed
                        // fallback.
                        backgroundView.setStrokeAndBgInfo(bgColorSelect, "#ffffff", 1);
                    }
                    if (BaseApplication.getInstance().isConnected()) {
                        if (!mainMenus.get(position).getIcon().contentEquals("")) {
                            Glide.with(MainStyleFourthActivity.this).load(mIptvSP.getImagePath(mainMenus.get(position).getIcon())).error((int) mainMenus.get(position).getErrorIcon()).into(imageView_ic);
                        } else {
                            Glide.with(MainStyleFourthActivity.this)
                                    .load(mainMenus.get(position).getDrawable_view_id())
                                    .error(R.mipmap.icon_settings)
                                    .into(imageView_ic);
                        }
                    } else {
                        if (mainMenus.get(position).getErrorIcon() != -1) {
                            imageView_ic.setImageResource((int) mainMenus.get(position).getErrorIcon());
                        } else {
                            Glide.with(MainStyleFourthActivity.this).load(mainMenus.get(position).getDrawable_view_id()).fitCenter().error(R.mipmap.icon_settings).into(imageView_ic);
                        }
                    }
                    if (!mainMenus.get(position).isSkip()) {
                        leavePosition = position;
                        // An empty cached service list is fetched first, and the popup then opens
                        // in that request's callback. Otherwise the popup is built straight away.
                        if (mainMenus.get(position).getAppName().contentEquals("hotelService")) {//判断是否点击[酒店服务]或者[第三方应用]
                            index = 0;
                            isDismissServicePopupWindow();
                            if (hotelServiceBeanList == null || hotelServiceBeanList.size() <= 0) {
                                //获取服务
                                getHotelServiceMenu(itemView);
                            } else {
                                initServicePopupwindow(itemView);
                            }
                        } else if (mainMenus.get(position).getAppName().contentEquals("thirdApp")) {
                            index = 0;
                            isDismissThirdAppPopupWindow();
                            // The popup opens at once if either server apps or local apps exist.
                            // Otherwise the server list is fetched and the popup opens when it
                            // arrives.
                            if (thirdApkBeanList.isEmpty() && loacalThirdApkBeans.isEmpty()) {
                                //获取第三方应用
                                getThirdpartyApkInfo(itemView);
                            } else {
                                initThirdAppPopupwindow(itemView);
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Only entries with isSkip true act on click. A null class means an app, which
                // dealThirdApp launches from leavePosition.
                if (itemView != null && position >= 0 && position < mStyleZeroMenuAdapter.getItemCount()) {
                    if (mainMenus.get(position).isSkip()) {
                        cls = mainMenus.get(position).getCls();
                        leavePosition = position;
                        if (cls != null) {
                            startActivity(cls, mainMenus.get(position), "");
                        } else {
                            dealThirdApp(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Lists the enabled services in a popup as wide as the menu item and places it above the item.
     * The y offset is -(item height + rows × margin_60 + 10); for example, a 200 px item with 3
     * rows of 60 px gives -390.
     */
    private void initServicePopupwindow(View itemView) {
        // A new list replaces the old one, so index and the key handler refer to this popup's
        // rows.
        mServiceMenus = new ArrayList<>();
        mServiceMenus.clear();
        for (HotelServiceDataBean serviceDataBean : hotelServiceBeanList) {
            if (serviceDataBean.isEnabled())
                addHotelMenu(serviceDataBean);
        }
        //初始化对话框 创建 PopupWindow 对象
        mServicePopupWindow = new CustomPopupWindow.Builder()
                .setContext(this)
                .setwidth(itemView.getWidth())
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentView(R.layout.popupwindow_main_service_layout)
                .setOutSideCancel(true)
                .builder();
        mLv_service_hotel = (ListView) mServicePopupWindow.getItemView(R.id.lv_service_hotel);
        //设置适配器
        HotelServiceAdapter hotelServiceAdapter = new HotelServiceAdapter(this, mServiceMenus);
        mLv_service_hotel.setAdapter(hotelServiceAdapter);
        mLv_service_hotel.requestFocus();
        // Puts back the index that onItemSelected reset to 0.
        mLv_service_hotel.setSelection(index);
        mServicePopupWindow.showAsLaction(itemView, Gravity.TOP, 0, -itemView.getHeight() - mServiceMenus.size() * (int) getResources().getDimension(R.dimen.margin_60) - 10);
    }

    private void addHotelMenu(HotelServiceDataBean serviceDataBean) {
        // The row title follows the same language rule as the menu.
        String title = mIptvSP.getSelectLanguage() == 0 ? serviceDataBean.getEnglishName() : serviceDataBean.getChineseName();
        // Maps server ids to local rows. Ids 4, 2 and 5 open the wake-up, rental and consumption
        // activities. Id 6 becomes checkout row 5, and ids 1 and 3 become goods orders with typeId
        // 1 or 3. Their URLs, with the MAC, are built now. Unknown ids are dropped.
        switch (serviceDataBean.getId()) {
            case 4:
                mServiceMenus.add(new HotelServiceMenu(1, title, null, WakeUpActivity.class, true, null));
                break;
            case 2:
                mServiceMenus.add(new HotelServiceMenu(2, title, null, RentThingsActivity.class, true, null));
                break;
            case 5:
                mServiceMenus.add(new HotelServiceMenu(3, title, null, ConsumeActivity.class, true, null));
                break;
            case 6:
                mServiceMenus.add(new HotelServiceMenu(5, title, null, null, false,
                        mIptvSP.getUrl("AddClientCheckOutOrder") + "?mac=" + IptvUtil.getMacAddress(this)));
                break;
            case 1:
                mServiceMenus.add(new HotelServiceMenu(4, title, null, null, false,
                        mIptvSP.getUrl("AddGoodsOrder") + "?mac=" + IptvUtil.getMacAddress(this) + "&typeId=1"));
                break;
            case 3:
                mServiceMenus.add(new HotelServiceMenu(0, title, null, null, false,
                        mIptvSP.getUrl("AddGoodsOrder") + "?mac=" + IptvUtil.getMacAddress(this) + "&typeId=3"));
                break;
            default:
                break;
        }
    }

    /**
     * Lists server apps with ids 0 to n-1, then local apps with id i plus the local count; for
     * example, two local apps get ids 2 and 3. Each row stores its package name as content, so
     * showDialogOrStartActivity sends it to dealThirdApp.
     */
    private void initThirdAppPopupwindow(View itemView) {
        mServiceMenus = new ArrayList<>();
        mServiceMenus.clear();
        if (!thirdApkBeanList.isEmpty()) {
            for (int i = 0; i < thirdApkBeanList.size(); i++) {
                HotelServiceMenu appMenu = new HotelServiceMenu(i, thirdApkBeanList.get(i).getName(), thirdApkBeanList.get(i).getPackageName(), null, false, thirdApkBeanList.get(i).getUrl());
                mServiceMenus.add(appMenu);
            }
        }
        if (!loacalThirdApkBeans.isEmpty()) {
            for (int i = 0; i < loacalThirdApkBeans.size(); i++) {
                HotelServiceMenu appMenu = new HotelServiceMenu((i + loacalThirdApkBeans.size()), loacalThirdApkBeans.get(i).getName(), loacalThirdApkBeans.get(i).getPackageName(), null, false, loacalThirdApkBeans.get(i).getUrl());
                mServiceMenus.add(appMenu);
            }
        }
        //初始化对话框 创建 PopupWindow 对象
        mThirdAppPopupWindow = new CustomPopupWindow.Builder()
                .setContext(this)
                .setwidth(itemView.getWidth())
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentView(R.layout.popupwindow_main_service_layout)
                .setOutSideCancel(true)
                .builder();
        // Unlike the service popup, this one is shown before its list and adapter are set up.
        mThirdAppPopupWindow.showAsLaction(itemView, Gravity.TOP, 0, -itemView.getHeight() - mServiceMenus.size() * (int) getResources().getDimension(R.dimen.margin_60) - 10);
        //设置适配器
        mLv_service_hotel = (ListView) mThirdAppPopupWindow.getItemView(R.id.lv_service_hotel);
        HotelServiceAdapter hotelServiceAdapter = new HotelServiceAdapter(this, mServiceMenus);
        mLv_service_hotel.setAdapter(hotelServiceAdapter);
        mLv_service_hotel.requestFocus();
        mLv_service_hotel.setSelection(index);
    }

    /**
     * Returns unless the menu is shown. It moves the menu off-screen to the left with no animation
     * time, and on end hides it, clears flag and starts cls.
     */
    private void left_leave_action() {
        if (!flag) return;
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLl_main_menu, "translationX", 0.0f, -screenWidth);
        objectAnimator.setDuration(0);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing flag here blocks keys until right_show_action runs again in onResume.
                mLl_main_menu.setVisibility(View.GONE);
                flag = false;
                Intent intent = new Intent(MainStyleFourthActivity.this, cls);
                startActivity(intent);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void right_show_action() {
        // Returns while the menu is already shown. Otherwise the menu slides in from one screen
        // width to the left over 2 seconds. Only at the end are keys enabled and the last position
        // reselected.
        if (flag) return;
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLl_main_menu, "translationX", -screenWidth, 0.0f);
        objectAnimator.setDuration(2000);
        objectAnimator.start();
        // Made visible right after start, so the slide is seen from its first frame.
        mLl_main_menu.setVisibility(View.VISIBLE);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                flag = true;
                try {
                    // Wrapped in a try, because the saved position may not exist in a rebuilt,
                    // shorter menu.
                    mTvRvMainMenu.setSelection(leavePosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * A sticky EventBus subscriber on the posting thread, so the last weather event is also
     * delivered when the activity registers late. Daytime means strictly after 06:00 and before
     * 20:00: "07:30" counts as day, while "06:00" and "20:00" count as night.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onReceiveEvent(EventMessageBean msg) {
        switch (msg.getPurpose()) {
            case "EVENT_TODAY_WEATHER":
                boolean isDay;
                WeatherBean.DataBean dataBean = msg.getDataBean();
                if (WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), hourMinuteFormat).compareTo("06:00") > 0
                        && WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), hourMinuteFormat).compareTo("20:00") < 0)//白天
                    isDay = true;
                else
                    isDay = false;
                // Only the three listed types get a convertType, which adds a d or n suffix for
                // day or night. Other types are looked up by their own name.
                switch (dataBean.getType()) {
                    case "多云":
                        dataBean.setConvertType(isDay ? "多云d" : "多云n");
                        break;
                    case "阵雨":
                        dataBean.setConvertType(isDay ? "阵雨d" : "阵雨n");
                        break;
                    case "阵雪":
                        dataBean.setConvertType(isDay ? "阵雪d" : "阵雪n");
                        break;
                    default:
                        break;
                }
                // The image is looked up by type first and by convertType only when the type is
                // not a key in the map.
                Glide.with(MainStyleFourthActivity.this)
                        .load(WeatherBean.WEATHER_FORECAST_STATUS_MAP.containsKey(dataBean.getType()) ?
                                WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(dataBean.getType())
                                : WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(dataBean.getConvertType())).skipMemoryCache(true)
                        .into(mIvTodayWeatherImg);
                mTvCurWeatherStatus.setText(MessageFormat.format("{0}", dataBean.getWendu()));
                mTvCurTemperatureRange.setText(MessageFormat.format("{0}~{1}", dataBean.getLow(), dataBean.getHigh()));
                break;
            default:
                break;
        }
    }

    private void initPpt() {
        // Slides advance every 8 seconds with no page indicator.
        mMzbvBgImage.setDelayedTime(8000);
        mMzbvBgImage.setIndicatorVisible(false);
    }

    private void pauseBgPPT() {
        // Unlike startBgPPT, this has no null check. It depends on ButterKnife having bound the
        // banner.
        mMzbvBgImage.pause();
    }

    private void startBgPPT() {
        if (mMzbvBgImage != null) {
            mMzbvBgImage.start();
        }
    }

    /**
     * Fetches the slideshow images (type=0). Null entries are removed before use, and several
     * images autoplay every 8 seconds. A single image gets a one-hour delay, so it effectively
     * stays still. The first image is saved as the main background for the next initView.
     */
    private void getBgPptAndMusic() {
        // 获取背景图片
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=0")
                .tag(this)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<String>> response) {
                        List<String> images = response.body();
                        if (images != null) {
                            images.removeAll(Collections.singleton(null));
                            if (!images.isEmpty()) {
                                // BgPptViewHolder::new is the factory the banner uses to create
                                // one view per page.
                                mMzbvBgImage.setPages(images, BgPptViewHolder::new);
                                if(images.size() > 1){
                                    mMzbvBgImage.start();
                                    mMzbvBgImage.setDelayedTime(8000);
                                }else{
                                    mMzbvBgImage.setDelayedTime(60 * 60 * 1000);
                                }
                                // Saves the full image path, which initView then loads into the
                                // background frame on later starts.
                                mIptvSP.setMainBgImg(mIptvSP.getImagePath(images.get(0)));
                                mMzbvBgImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    private void startBgMusic() {
        // Only resumes an existing, paused player. No player exists until getBgMusic has answered.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    private void startPlayLiveTV() {
        // Restarts by fetching the channel list again, because pausePlayLiveTV suspends the view.
        if (ijkplayerView != null && !ijkplayerView.isPlaying()) {
            getLiveProgList();
        }
    }

    private void pausePlayLiveTV() {
        // Pause followed by suspend gives up playback resources while the screen is covered.
        if (ijkplayerView != null) {
            ijkplayerView.pause();
            ijkplayerView.suspend();
        }
    }


    private void pauseBgMusic() {
        // Pausing a player in the wrong state throws IllegalStateException, which is caught and
        // logged.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseBgMusic() {
        // Stops and releases the player but keeps the field set.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }

    /**
     * Requests the background track list for this device. Null entries are removed, and the loop
     * starts only if any track is left.
     */
    private void getBgMusic() {
        OkGo.<List<BGMusicBean>>get(mIptvSP.getUrl("apk/getClientBackgroundMusics") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()))
                .tag(this)
                .execute(new AbsCallback<List<BGMusicBean>>() {
                    @Override
                    public List<BGMusicBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<BGMusicBean>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<BGMusicBean>> response) {
                        List<BGMusicBean> musicBeans = response.body();
                        if (musicBeans != null) {
                            musicBeans.removeAll(Collections.singleton(null));
                            if (!musicBeans.isEmpty()) {
                                playMusicLoop(musicBeans);
                            }
                        }
                    }
                });
    }

    /**
     * Creates the player once. Its listeners keep the first list they were given. Each call resets
     * the player and prepares a random track asynchronously, and playback starts in onPrepared.
     * The player's built-in looping is off, so a completion picks a new random track instead.
     */
    private void playMusicLoop(List<BGMusicBean> musicBeans) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setLooping(false);
                // Playback starts only after prepareAsync finishes, on the prepared callback.
                mMediaPlayer.setOnPreparedListener(mp -> mp.start());
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false makes MediaPlayer call the completion listener after an
                        // error. The position check there decides whether another track is tried.
                        return false;
                    }
                });
                mMediaPlayer.setOnCompletionListener(mp -> {
                    // Moves on only when playback passed 100 ms.
                    if (mp.getCurrentPosition() > 100) {
                        playMusicLoop(musicBeans);
                    }
                });
            }
            // reset returns the player to its idle state, so setDataSource is valid whatever state
            // the last track left it in.
            mMediaPlayer.reset();
            // Picks a random index; for example, 0.4567 × 1000 gives 456, and 456 % 3 = 0 selects
            // the first of three tracks. The name is encoded with '/' kept and added to the
            // "res/adv/music/" URL.
            String newUrl = mIptvSP.getUrl("res/adv/music/") + Uri.encode(musicBeans.get((int) (Math.random() * 1000) % musicBeans.size()).getUrl(), "/");
            Log.e(TAG, "playMusicLoop: " + newUrl);
            mMediaPlayer.setDataSource(newUrl);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initBgVideo() {
        // The prepare listener is empty. Completion plays the next video, and an error shows a
        // toast and returns true, which stops the player from reporting completion.
        ijkVideoViewVod.setOnPreparedListener(mp -> {
                }
        );
        ijkVideoViewVod.setOnCompletionListener(
                mp -> playVideoLoop(mBgVideoBeanList)
        );
        ijkVideoViewVod.setOnErrorListener(
                (mp, what, extra) -> {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.decoding_video_failed), Toast.LENGTH_LONG).show();
                    return true;
                });
    }

    /**
     * Shows the video view and replaces the current stream with the next one in round robin. With
     * 3 videos, a counter value of 4 plays index 1.
     */
    private void playVideoLoop(List<BGMusicBean> videoBeans) {
        if (ijkVideoViewVod.getVisibility() != View.VISIBLE)
            ijkVideoViewVod.setVisibility(View.VISIBLE);
        ijkVideoViewVod.stopPlayback();
        // The counter increases on every call, and the modulo by the list size keeps it in range.
        ijkVideoViewVod.setVideoPath(mIptvSP.getUrl("res/adv/video/") + Uri.encode(videoBeans.get(mVideoIndex++ % mBgVideoBeanList.size()).getUrl(), "/"), 1);
        ijkVideoViewVod.start();
    }

    private void pauseBgVideo() {
        // Suspend follows pause, as for live TV. resumePlayBgVideo relies on start() to continue.
        ijkVideoViewVod.pause();
        ijkVideoViewVod.suspend();
    }

    private void resumePlayBgVideo() {
        if (ijkVideoViewVod != null) {
            ijkVideoViewVod.start();
        }
    }

    private void releaseBgVideo() {
        // Pauses the video and hides its view.
        pauseBgVideo();
        ijkVideoViewVod.setVisibility(View.GONE);
    }

    private void getBgVideo() {
        OkGo.<List<BGMusicBean>>get(mIptvSP.getUrl("apk/getClientBackgroundVideos") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()))
                .tag(this)
                .execute(new AbsCallback<List<BGMusicBean>>() {

                    @Override
                    public List<BGMusicBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<BGMusicBean>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<BGMusicBean>> response) {
                        // Stored in the field, so the completion listener's playVideoLoop keeps
                        // using this list.
                        mBgVideoBeanList = response.body();
                        if (mBgVideoBeanList != null) {
                            mBgVideoBeanList.removeAll(Collections.singleton(null));
                            if (!mBgVideoBeanList.isEmpty())
                                playVideoLoop(mBgVideoBeanList);
                        }
                    }
                });
    }

    // 检查权限
    private void permissionRequest() {
        // Requests storage access with code 1. onRequestPermissionsResult matches that code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * A denial only shows a toast. The screen keeps working without the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    /**
     * Reads the first entry from GetVersion and compares its versionCode with the installed one.
     * Only a strictly larger code shows the update dialog on the UI thread. A null entry gives -1,
     * which never prompts.
     */
    private void checkVersion() {
        //获取最新版本号
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetVersion"), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    List<VersionBean> versions = gson.fromJson(response.body().string(), new TypeToken<List<VersionBean>>() {
                    }.getType());
                    if (versions != null && versions.size() > 0) {
                        VersionBean versionBean = versions.get(0);
                        int currentVersion = IptvUtil.getVerCode(MainStyleFourthActivity.this);
                        int latestVersion = versionBean != null ? versionBean.getVersionCode() : -1;
                        Log.d(TAG, "currentVersion: " + currentVersion + " latestVersion: " + latestVersion);
                        if (latestVersion != -1 && latestVersion > currentVersion) {//有新版本
                            runOnUiThread(() -> {
                                String message = getResources().getString(R.string.version_find_latest);
                                showHasUpdateDialog(versionBean.getUrl(), message);
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serves both app updates and missing third-party apps. Yes downloads from url. Either answer
     * closes the dialog and clears the field.
     */
    private void showHasUpdateDialog(final String url, final String message) {
        mDownloadCommomDialog = new CommomDialog(MainStyleFourthActivity.this, R.style.dialog, message, (dialog, confirm) -> {
            if (confirm) {
                dialog.dismiss();
                mDownloadCommomDialog = null;
                startDownloadApk(url);
            } else {
                dialog.dismiss();
                mDownloadCommomDialog = null;
            }
        });
        mDownloadCommomDialog.setPositiveButton(getResources().getString(R.string.yes));
        mDownloadCommomDialog.setNegativeButton(getResources().getString(R.string.no));
        mDownloadCommomDialog.show();
    }

    /**
     * Makes the download folder if it is missing (one level only), shows the progress dialog, and
     * starts the download thread.
     */
    private void startDownloadApk(String url) {
        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdir();
        }
        showDownloadDialog();
        updateDownloadProgress(url);
    }

    /**
     * A horizontal bar from 0 to 100. Its positive button starts with the cancel text, and handler
     * relabels it to install when the download ends.
     */
    private void showDownloadDialog() {
        progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progDialog.setTitle(getResources().getString(R.string.settings_version_notif));
        progDialog.setMessage(getResources().getString(R.string.settings_version_downloading));
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setProgress(0);
        progDialog.incrementProgressBy(1);
        progDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.cancel), (dialogInterface, i) -> {
            // Installs only at 100 percent. A press earlier just closes the dialog in the usual
            // AlertDialog way, while the download thread keeps running.
            if (progDialog.getProgress() == 100) {
                isDismissThirdAppPopupWindow();
                Log.e("MainActivity", "-------------------Download apk completed,Beginning install apk and download path === " + downloadPath);
                // Picks installPackage for the brand, build IDs and SDK level listed here, and
                // installAPK for every other device.
                if (Build.BRAND.contentEquals("TCL") && (Build.ID.contentEquals("MRA58K") || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.ID.contentEquals("LMY47V") || Build.ID.contentEquals("PPR1.180610.011") || (Build.MANUFACTURER.contentEquals("TCL Multimedia") && Build.DEVICE.contentEquals("ak30a5")))) {
                    Log.e("MainActivity", "-------------------Beginning install apk in tcl------------------------");
                    IptvUtil.installPackage(this, downloadPath + "/" + apkFileName);
                } else {
                    Log.e("MainActivity", "-------------------Beginning install apk in other tv------------------------");
                    IptvUtil.installAPK(this, downloadPath + "/" + apkFileName);
                }
            dialogInterface.cancel();
            }
        });
        progDialog.show();

    }

    private void updateDownloadProgress(String url) {
        new Thread() {
            @Override
            public void run() {
                // Streams the file from the URL resolved by mIptvSP.getUrl into downloadPath,
                // named after the URL's last segment. It posts one progress message per read of up
                // to 1024 bytes and makes the file world-readable. The finally block closes
                // everything, even after a failure.
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL urlPath = new URL(mIptvSP.getUrl(url));
                    connection = (HttpURLConnection) urlPath.openConnection();
                    is = connection.getInputStream();
                    // Content-Length from the response, which the handler divides by to get the
                    // percentage.
                    fileSize = connection.getContentLength();
                    apkFileName = url.substring(url.lastIndexOf("/") + 1);
                    File file = new File(downloadPath + "/" + apkFileName);
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    downLoadFileSize = 0;
                    // Sets the dialog maximum to 100 before the first progress update.
                    handler.sendEmptyMessage(HANDLE_INIT_DIALOG_PROGRESS);
                    while (true) {
                        int len = is.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                        downLoadFileSize += len;
                        // One message per chunk, so a 10 MB file posts about 10240 updates.
                        handler.sendEmptyMessage(HANDLE_UPDATE_DIALOG_PROGRESS);
                    }
                    Log.e("MainActivity", "-------------------Download apk completed------------------------");
                    try {
                        String filePath = file.getAbsolutePath();
                        // Mode 644 makes the file readable by other processes, such as the
                        // installer.
                        Runtime.getRuntime().exec("chmod 644 " + filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The streams are closed before the completion message, so the file is
                    // complete before install is offered.
                    is.close();
                    fos.close();
                    handler.sendEmptyMessage(HANDLE_APK_DOWNLOAD_COMPLETED);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FileUtil.closeQuietly(is);
                    FileUtil.closeQuietly(fos);
                    if (connection != null) connection.disconnect();
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app-menu setting before the first onResume uses it. The posted runnable sets
        // up and starts the background mode from settings.
        super.onCreate(savedInstanceState);
        isShowAppInMenu = BaseApplication.getInstance().getSettings().isAppShowInMenu();
        ButterKnife.bind(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                initTitleData();
                // The mode is read again on each run of the runnable, so a retry picks up changed
                // settings.
                playTypendex = BaseApplication.getInstance().getSettings().getIndexArea();
                switch (playTypendex) {
                    case 1:
                        initPpt();
                        getBgPptAndMusic();
                        getBgMusic();
                        break;
                    case 2:
                        initBgVideo();
                        getBgVideo();
                        break;
                    case 3:
                        // Exceptions from setting up the player are logged, and the channel
                        // request below still runs.
                        try {
                            initPlayer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getLiveProgList();
                        break;
                    default:
                        break;
                }
                // While disconnected, the whole block runs again 30 seconds later, including new
                // requests. onDestroy removes the pending run.
                if (!BaseApplication.getInstance().isConnected())
                    handler.postDelayed(this, 30000);
            }
        });
    }

    /**
     * Replaces the cached service list on the UI thread only when the server returns entries.
     * Failures and empty replies keep the old list. The popup opens only when a view is given.
     */
    private void getHotelServiceMenu(View itemView) {
        //酒店服务
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetServiceIcon"), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    List<HotelServiceDataBean> serviceDataBeanList = gson.fromJson(response.body().string(), new TypeToken<List<HotelServiceDataBean>>() {
                    }.getType());
                    if (serviceDataBeanList != null && serviceDataBeanList.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hotelServiceBeanList.clear();
                                hotelServiceBeanList.addAll(serviceDataBeanList);
                                if (itemView != null)
                                    initServicePopupwindow(itemView);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps only apps marked for display. With a view it opens the app popup; without one, it
     * rebuilds the menu when apps are shown there. The request-failure and parse-failure paths
     * also rebuild, so the menu still appears without app data.
     */
    private void getThirdpartyApkInfo(View itemView) {
        //获取第三方APP
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetAPK"), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isShowAppInMenu) getMainPageMenu();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    List<ThirdPartyApkBean> apkBeans = gson.fromJson(response.body().string(), new TypeToken<List<ThirdPartyApkBean>>() {
                    }.getType());
                    // Replaces the list on the UI thread, so the menu and popup never see it half
                    // filled.
                    runOnUiThread(() -> {
                        try {
                            thirdApkBeanList.clear();
                            if (apkBeans != null && apkBeans.size() > 0) {
                                for (ThirdPartyApkBean thirdPartyApkBean : apkBeans) {
                                    if (thirdPartyApkBean.isDisplay())
                                        thirdApkBeanList.add(thirdPartyApkBean);
                                }
                                if (itemView != null)
                                    initThirdAppPopupwindow(itemView);
                                else {
                                    if (isShowAppInMenu) getMainPageMenu();
                                }
                            } else if (isShowAppInMenu) getMainPageMenu();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    //获取[第三方APP]信息失败时仍刷新[一级菜单]
                    if (isShowAppInMenu) getMainPageMenu();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 实时获取手机应用信息
     */
    private void readLocalThirdAppDatas() {
        //获取本地保存的数据
        List<AppName> mAppsPack = new DeviceOperation(this).getAllApp();
        // Rebuilds the local app list from the saved package names. It skips packages that no
        // longer resolve and stops early when there is no PackageManager or nothing saved.
        loacalThirdApkBeans.clear();
        if (manager == null || mAppsPack.isEmpty()) return;
        for (AppName appName : mAppsPack) {
            //手机应用
            ResolveInfo appInfo = IptvUtil.getLocalThirdAppByPackageName(this, appName.getPackageName());
            if (appInfo != null) {
                // Loads the icon from the app's own resources and falls back to
                // ResolveInfo.loadIcon when that returns null.
                Drawable appIcon = manager.getDrawable(appInfo.activityInfo.applicationInfo.packageName, appInfo.activityInfo.applicationInfo.icon, null);
                if (appIcon == null) {
                    appIcon = appInfo.loadIcon(manager);
                }
                ThirdPartyApkBean thirdPartyApkBean = new ThirdPartyApkBean(String.valueOf(appInfo.loadLabel(manager)), appInfo.activityInfo.applicationInfo.packageName, appIcon);
                loacalThirdApkBeans.add(thirdPartyApkBean);
            }
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void refreshUI(Message msg) {
    }

}
