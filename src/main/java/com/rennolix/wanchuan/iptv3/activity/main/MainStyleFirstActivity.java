/*
 * Home screen activity that builds a focus-driven horizontal menu from the server, shows the
 * fragment of the focused entry and launches third-party apps from it. On each resume the menu is
 * emptied, installed apps recorded in the local database are re-read, and the server's APK list is
 * requested; initMenuData runs only when that request completes or fails, so the app list is in
 * place before menu entries are matched against it. Background image, logo, background music and
 * an update check are fetched over HTTP with this activity as the OkGo tag, which onDestroy
 * cancels. The update path downloads an APK on a worker thread that reports progress through the
 * shared handler to a progress dialog; the same handler also debounces fragment switches and
 * retries the startup requests while offline. Remote key presses build a short digit code that
 * opens settings when it equals the stored password, and a sticky weather event fills the weather
 * widget.
 */
package com.rennolix.wanchuan.iptv3.activity.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.SettingsActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerWithEpgActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleFirstMenuAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.AppName;
import com.rennolix.wanchuan.iptv3.bean.BGMusicBean;
import com.rennolix.wanchuan.iptv3.bean.EventMessageBean;
import com.rennolix.wanchuan.iptv3.bean.ResponseStyleThreeMenuBean;
import com.rennolix.wanchuan.iptv3.bean.ThirdPartyApkBean;
import com.rennolix.wanchuan.iptv3.bean.VersionBean;
import com.rennolix.wanchuan.iptv3.bean.WeatherBean;
import com.rennolix.wanchuan.iptv3.database.DeviceOperation;
import com.rennolix.wanchuan.iptv3.fragment.FourAppFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneAppsFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneEnjoyMusicFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneHomePageFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneHotelGuideFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneLandscapeFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneMovieVodFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOnePersonalBillsFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneProgramRecEpgFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneRoomServiceFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneSmartCastScreenFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneSpecialDiningFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneTvLiveFragment;
import com.rennolix.wanchuan.iptv3.util.FileUtil;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.rennolix.wanchuan.iptv3.widget.CommomDialog;
import com.rennolix.wanchuan.iptv3.widget.DigitalClock;
import com.rennolix.wanchuan.iptv3.widget.MyLinearLayoutView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * getContentLayoutId, createMenuAdapter, newAppFragment, initMenuView and setItemDistance are
 * package-private and non-final, so a subclass in this package can replace them while the menu,
 * music and download logic stays here.
 */
public class MainStyleFirstActivity extends BaseActivity {
    /**
     * The handler's only what-codes, all sent from the download thread; they just need to differ
     * from each other.
     */
    private static final int HANDLE_INIT_DIALOG_PROGRESS = 65537;
    private static final int HANDLE_UPDATE_DIALOG_PROGRESS = 65538;
    private static final int HANDLE_APK_DOWNLOAD_COMPLETED = 65539;

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    private ConstraintLayout lMainBackgroundView;

    private ProgressDialog progDialog;
    private List<BGMusicBean> mBGMusicBeanList;

    private CommomDialog mDownloadCommomDialog;
    /**
     * Total bytes from the response's Content-Length, written by the download thread and read by
     * the handler; it is -1 when the server sends no length.
     */
    private long fileSize;
    /**
     * Bytes written so far; reset to 0 at the start of each download.
     */
    private long downLoadFileSize;

    /**
     * The timer that clears the digit buffer 2 s after the last key; it is replaced on every key
     * press so only the newest timeout counts.
     */
    private Timer inputNumberTimer;
    /**
     * Digits collected from remote keys, compared with the stored password after every key press.
     */
    private String inputNumber = "";
    /**
     * Background URL cached in preferences, read in onCreate and compared with the server's URL so
     * the image is reloaded only when it changed.
     */
    private String bgImgUrl;

    /**
     * Read from settings in initView; when true, third-party apps appear as their own menu entries
     * and the type 8 entry is hidden, when false only built-in entries are shown.
     */
    private boolean isShowAppInMenu = false;

    @BindView(R.id.weather_img_main_four)
    ImageView mIvTodayWeatherImg;
    @BindView(R.id.tv_cur_temperature_range_main_four)
    TextView mTvCurTemperatureRange;
    @BindView(R.id.tv_cur_weather_status_main_four)
    TextView mTvCurWeatherStatus;
    @BindView(R.id.title_weather_layout_main_four)
    ConstraintLayout weatherLayoutMain;

    @BindView(R.id.tv_rv_style_four_menu)
    TvRecyclerView tvRvStyleFourMenu;

    /**
     * Set in initView; readLocalThirdAppDatas skips its work while this is null and dealThirdApp
     * uses it directly, so both rely on initView having run first.
     */
    private PackageManager manager;
    /**
     * Installed apps registered in the local app table, rebuilt on each resume and appended after
     * the server entries when apps show in the menu.
     */
    private final List<ThirdPartyApkBean> loacalThirdApkBeans = new ArrayList<>();

    /**
     * Glide target that applies the loaded image as the root layout's background rather than into
     * an ImageView; shared by the cached and the freshly fetched background loads.
     */
    SimpleTarget<Drawable> simpleTargetWel = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            lMainBackgroundView.setBackground(resource);
        }
    };

    /**
     * The instance initializer wires the player once: preparation finishes asynchronously and
     * starts playback, and a finished track picks another random one from the list fetched by
     * getBgMusic.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer() {
        {
            setOnPreparedListener(MediaPlayer::start);
            setOnCompletionListener(mp -> {
                // A completion reported at 100 ms or less, which MediaPlayer also sends after an
                // error no error listener handled, does not start another track, so a file that
                // fails at once does not trigger endless new requests.
                if (mp.getCurrentPosition() > 100)
                    playMusicLoop(mBGMusicBeanList);
            });
        }
    };
    /**
     * HH:mm with leading zeros, so times compare correctly as plain strings in onReceiveEvent.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Key under which the support fragment manager saves its fragments; it is removed on save and
     * on restore so old fragments are not recreated and the menu selection installs the instances
     * from FRAGMENT_TYPE_MAP.
     */
    private static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";

    /**
     * Built through the overridable createMenuAdapter during field initialization, before onCreate
     * runs.
     */
    private final BaseQuickAdapter<ResponseStyleThreeMenuBean, BaseViewHolder> mStyleFourMenuAdapter = createMenuAdapter();

    /**
     * Menu type code to fragment; one instance per type lives as long as the activity and is
     * reused on every menu rebuild, so two server entries of the same type share one fragment.
     * Type 0 and unknown codes have no entry and are handled separately or dropped by
     * initMenuData.
     */
    final Map<Integer, Fragment> FRAGMENT_TYPE_MAP = new HashMap<Integer, Fragment>() {
        {
            put(1, StyleOneTvLiveFragment.newInstance());
            put(2, StyleOneMovieVodFragment.newInstance());
            put(3, StyleOneProgramRecEpgFragment.newInstance());
            put(4, StyleOneHotelGuideFragment.newInstance());
            put(5, StyleOneSpecialDiningFragment.newInstance());
            put(6, StyleOneLandscapeFragment.newInstance());
            put(7, StyleOneRoomServiceFragment.newInstance());
            put(8, StyleOneAppsFragment.newInstance());
            put(9, StyleOneEnjoyMusicFragment.newInstance());
            put(10, StyleOneHomePageFragment.newInstance());
            put(11, StyleOnePersonalBillsFragment.newInstance());
            put(12, StyleOneSmartCastScreenFragment.newInstance());
        }
    };

    /**
     * Focused-item background as #AARRGGBB built by updateItemSelectBg; while it stays empty,
     * onItemSelected falls back to a fixed translucent black.
     */
    private String bgColorSelect = "";

    /**
     * Apps listed by the server's GetAPK reply; kept from the previous fetch when a reply is empty
     * or the request fails, and matched against type 0 menu entries.
     */
    private final List<ThirdPartyApkBean> thirdPartyApkBeans = new ArrayList<>();

    // Updates the download progress dialog from the download thread
    private final Handler handler = new Handler() {
        // The handler is created on the main thread during construction, so handleMessage runs
        // there and may touch the dialog even though the messages come from the download thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_INIT_DIALOG_PROGRESS:
                    progDialog.setMax(100);
                    break;
                case HANDLE_UPDATE_DIALOG_PROGRESS:
                    // The long multiply before the divide avoids int overflow for large files:
                    // 500000 of 2000000 bytes gives 500000*100/2000000 = 25. Without a positive
                    // length the bar stays where it is until completion.
                    if (fileSize > 0)
                        progDialog.setProgress((int) (downLoadFileSize * 100L / fileSize));
                    break;
                // Relabels the single button, which reads cancel while downloading, to install;
                // its click handler in showDownloadDialog installs only when progress is 100.
                case HANDLE_APK_DOWNLOAD_COMPLETED:
                    progDialog.setProgress(100);
                    progDialog.getButton(Dialog.BUTTON_POSITIVE)
                            .setText(getResources().getString(R.string.settings_version_install));
                    progDialog.setMessage(getResources().getString(R.string.settings_version_download_completed));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragments before super.onCreate keeps the framework from restoring
        // fragments that the menu would then replace.
        if (savedInstanceState != null) {
            savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
        }
        super.onCreate(savedInstanceState);

        // Found only if the content view is already set; when it is null, neither the cached nor
        // the server background is loaded.
        lMainBackgroundView = findViewById(R.id.main_layout_background_img);

        if (lMainBackgroundView != null) {
            bgImgUrl = mIptvSP.getMainBgImg();
            // Shows the cached background at once; getBackgroundPic then asks the server and
            // replaces it only if the URL changed.
            if (bgImgUrl != null && !bgImgUrl.contentEquals("")) {
                Glide.with(this).load(bgImgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(getResources().getDrawable(R.mipmap.bg_style_four))
                        .into(simpleTargetWel);
            }
            getBackgroundPic();
        }
    }

    /**
     * Keeps only recorded apps that still resolve on the device, taking icon and label from the
     * installed package; when the table is empty or the package manager is unset, the previous
     * list is left in place.
     */
    private void readLocalThirdAppDatas() {
        DeviceOperation deviceOperation = new DeviceOperation(this);
        List<AppName> allApp = deviceOperation.getAllApp();
        ResolveInfo info;
        if (manager != null && !allApp.isEmpty()) {
            loacalThirdApkBeans.clear();
            for (AppName appName : allApp) {
                info = IptvUtil.getLocalThirdAppByPackageName(this, appName.getPackageName());
                if (info == null)
                    continue;
                // Tries the application's own icon resource first and falls back to the resolved
                // activity's icon when that lookup returns null.
                Drawable icon = manager.getDrawable(info.activityInfo.applicationInfo.packageName, info.activityInfo.applicationInfo.icon, null);
                if (icon == null)
                    icon = info.loadIcon(manager);
                ThirdPartyApkBean apkBean = new ThirdPartyApkBean(String.valueOf(info.loadLabel(manager)),
                        info.activityInfo.applicationInfo.packageName, icon);
                loacalThirdApkBeans.add(apkBean);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The same key is removed on save, so the saved state carries no fragments to restore.
        if (outState != null) {
            outState.remove(BUNDLE_FRAGMENTS_KEY);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        // Order matters: the layout must be set before ButterKnife binds the views, and binding
        // must happen before initMenuView, which uses the bound menu list.
        setContentView(getContentLayoutId());
        updateItemSelectBg();
        isShowAppInMenu = BaseApplication.getInstance().getSettings().isAppShowInMenu();
        manager = this.getPackageManager();
        ButterKnife.bind(this);
        initMenuView();
    }

    private void updateItemSelectBg() {
        try {
            // Example: opacity 0.5 scales to (int) 127.5 = 127, which WebTag.toHex turns into the
            // two-digit alpha placed before the color's part after '#'. A color without '#' makes
            // split return one part, index 1 throws, and the catch leaves bgColorSelect unchanged.
            float opacity = Float.valueOf(BaseApplication.getInstance().getSettings().getIconBgOpacity());
            bgColorSelect = "#" + WebTag.toHex((int) (opacity * 255), 2) + BaseApplication.getInstance().getSettings().getIconBgColor().split("#")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        initMenuListener();
    }

    @Override
    protected void initData() {
        // Posted rather than run inline so the requests start after the current startup pass;
        // while the device reports no connection, the same runnable reposts itself every 30 s and
        // sends all three requests again, stopping once a run finds the connection up.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getHotelLogo();
                getBgMusic();

                checkVersion();
                if (!BaseApplication.getInstance().isConnected()) {
                    handler.postDelayed(this, 30000);
                }
            }
        });
        // When settings ask for it, the live player opens straight away over this screen, choosing
        // the EPG variant by the EPG setting.
        if (BaseApplication.getInstance().getSettings() != null && BaseApplication.getInstance().getSettings().isEnterLivePage()) {
            if (BaseApplication.getInstance().getSettings().isEpg()) {
                startActivity(new Intent(MainStyleFirstActivity.this, LivePlayerWithEpgActivity.class));
            } else {
                startActivity(new Intent(MainStyleFirstActivity.this, LivePlayerActivity.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is emptied first and refilled asynchronously by initMenuData after
        // getThirdpartyApkInfo finishes, so each resume rebuilds the whole menu from current apps
        // and settings.
        mStyleFourMenuAdapter.replaceData(new ArrayList<>());
        readLocalThirdAppDatas();
        getThirdpartyApkInfo();

        // Re-read on every resume so changes to the icon background settings take effect on return
        // to this screen.
        updateItemSelectBg();
        // Resumes music paused in onPause; before getBgMusic has prepared a track the player
        // cannot start, and the exception is caught in startBgMusic.
        startBgMusic();

        if (BaseApplication.getInstance().getSettings() != null && BaseApplication.getInstance().getSettings().isShowWeather()) {
            weatherLayoutMain.setVisibility(View.VISIBLE);
        } else {
            weatherLayoutMain.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        pauseBgMusic();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels every OkGo request tagged with this activity, then frees the player and drops
        // pending handler work (offline retry, fragment switch, progress updates) so none of it
        // runs after destruction.
        OkGo.getInstance().cancelTag(this);
        releaseBgMusic();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumed so Back never closes the home screen; it only returns focus to the menu.
            case KeyEvent.KEYCODE_BACK:
                tvRvStyleFourMenu.requestFocus();
                return true;
            // Up and 1 append '1', down and 9 append '9', every other key clears the buffer.
            // Example: with password 1199, pressing up, up, down, down, each within 2 s of the
            // last, opens settings.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_NUMPAD_1:
            case KeyEvent.KEYCODE_1:
                inputNumber += "1";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_NUMPAD_9:
            case KeyEvent.KEYCODE_9:
                inputNumber += "9";
                break;
            default:
                inputNumber = "";
                break;
        }
        // Checked after every key so the match fires on the last digit; the buffer is then cleared
        // so the next key starts a new code.
        if (inputNumber.contentEquals(mIptvSP.getPassword())) {
            inputNumber = "";
            Intent intent = new Intent();
            intent.setClass(this, SettingsActivity.class);
            startActivity(intent);
        }

        if (inputNumberTimer != null) {
            inputNumberTimer.cancel();
        }
        // A fresh Timer for each key; its task runs on the timer's own thread and clears the
        // buffer 2 s after the last key.
        inputNumberTimer = new Timer();
        inputNumberTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputNumber = "";
            }
        }, 2000);
        // Keys other than Back still reach the default handling, so D-pad moves also travel to the
        // focused views.
        return super.onKeyDown(keyCode, event);
    }

    private void getHotelLogo() {
        // type 2 requests the images for the logo view; only the first URL of the reply is shown,
        // loaded without the memory cache.
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("type",2)
                .execute(new AbsCallback<List<String>>() {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        List<String> logoImages = response.body();
                        if (logoImages == null || logoImages.isEmpty()) {
                            return;
                        }
                        Glide.with(MainStyleFirstActivity.this).load(mIptvSP.getImagePath(logoImages.get(0)))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .skipMemoryCache(true)
                                .into(ivLogo);
                    }

                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }
                });
    }

    private void getBackgroundPic() {
        // Same endpoint as the logo but with type 0, written into the URL instead of passed as
        // params.
        OkGo.<List<String>>get(
                mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=0"
        ).tag(this).execute(new AbsCallback<List<String>>() {
            @Override
            public void onSuccess(Response<List<String>> response) {
                List<String> backgroundImgList = response.body();
                // A missing list falls back to the bundled background.
                if (backgroundImgList == null) {
                    lMainBackgroundView.setBackgroundResource(R.mipmap.bg_style_four);
                    return;
                }
                // Null entries are removed first, so a list holding only nulls also falls back to
                // the default image.
                backgroundImgList.removeAll(Collections.singleton(null));
                if (backgroundImgList.isEmpty()) {
                    lMainBackgroundView.setBackgroundResource(R.mipmap.bg_style_four);
                } else {
                    String bgImgUrlS = mIptvSP.getImagePath(backgroundImgList.get(0));
                    // Reloads only when nothing was cached or the server URL differs, and stores
                    // the new URL so the next onCreate shows it at once. Example: cache a.jpg,
                    // server b.jpg, so b.jpg is saved and loaded; server a.jpg, so nothing
                    // happens.
                    if (bgImgUrl == null || (bgImgUrlS != null && !bgImgUrlS.contentEquals(bgImgUrl))) {
                        mIptvSP.setMainBgImg(bgImgUrlS);
                        Glide.with(MainStyleFirstActivity.this).load(bgImgUrlS).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(getResources().getDrawable(R.mipmap.bg_style_four))
                                .into(simpleTargetWel);
                    }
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
        OkGo.<List<BGMusicBean>>get(mIptvSP.getUrl("apk/getClientBackgroundMusics")).tag(this)
                .params("mac", IptvUtil.getMacAddress(getApplicationContext()))
                .execute(new AbsCallback<List<BGMusicBean>>() {
                    @Override
                    public void onSuccess(Response<List<BGMusicBean>> response) {
                        // Kept in the field so the completion listener can pick the next track
                        // from it.
                        mBGMusicBeanList = response.body();
                        playMusicLoop(mBGMusicBeanList);
                    }

                    @Override
                    public List<BGMusicBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<BGMusicBean>>() {
                        }.getType());
                    }
                });
    }

    /**
     * Restarts the shared player on a randomly chosen track; an empty or missing list leaves the
     * player untouched.
     */
    private void playMusicLoop(List<BGMusicBean> BGMusicBeans) {
        if (BGMusicBeans == null || BGMusicBeans.isEmpty()) return;
        try {
            // reset puts the player back in its idle state, the only state in which setDataSource
            // is accepted, whatever it was doing before.
            mMediaPlayer.reset();
            // Index: a random integer 0..999 modulo the list size, e.g. 517 % 3 = 1. The file path
            // is URL-encoded, then '+' becomes '%20' and encoded slashes turn back into '/', so
            // 'my song/a.mp3' becomes 'my%20song/a.mp3'.
            mMediaPlayer.setDataSource(mIptvSP.getUrl("res/adv/music/") + URLEncoder.encode(BGMusicBeans.get((int) (Math.random() * 1000) % BGMusicBeans.size()).getUrl(), StandardCharsets.UTF_8.name()).replace("+", "%20").replace("%2F", "/"));
            // Prepares without blocking the main thread; the prepared listener set on the player
            // starts playback.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startBgMusic() {
        try {
            // start on a player with no prepared source throws, which the catch absorbs; that is
            // the normal case on resume before the music list arrives.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the pause event and onPause end up here.
     */
    private void pauseBgMusic() {
        mMediaPlayer.pause();
    }

    /**
     * Called from onDestroy; afterwards the field is null and the player is not meant to be used
     * again.
     */
    private void releaseBgMusic() {
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void refreshUI(Message msg) {
    }

    /**
     * Sticky subscription: the last posted event is delivered on registration, so a weather event
     * posted before this screen existed still fills the widget.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onReceiveEvent(EventMessageBean eventMessageBean) {
        switch (eventMessageBean.getPurpose()) {
            case "START_ACTION":
                startBgMusic();
                break;
            case "PAUSE_ACTION":
                pauseBgMusic();
                break;
            case "EVENT_TODAY_WEATHER":
                WeatherBean.DataBean todayWeather = eventMessageBean.getDataBean();
                // Day means strictly after 06:00 and before 20:00, by comparing zero-padded HH:mm
                // strings: 12:30 is day, while 06:00, 20:00 and 23:10 are night.
                String curTime = WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), timeFormat);
                int todayDay;
                if (curTime.compareTo("06:00") > 0 && curTime.compareTo("20:00") < 0) {
                    todayDay = 1;
                } else {
                    todayDay = 0;
                }
                // Only these three types get a day or night key, formed by adding d or n to the
                // type; every other type keeps its plain type as the icon key.
                switch (todayWeather.getType()) {
                    case "多云":
                        todayWeather.setConvertType(todayDay != 0 ? "多云d" : "多云n");
                        break;
                    case "阵雨":
                        todayWeather.setConvertType(todayDay != 0 ? "阵雨d" : "阵雨n");
                        break;
                    case "阵雪":
                        todayWeather.setConvertType(todayDay != 0 ? "阵雪d" : "阵雪n");
                        break;
                }
                // The plain type is tried first; the converted key only serves types missing from
                // the icon map.
                Glide.with(this)
                        .load(WeatherBean.WEATHER_FORECAST_STATUS_MAP.containsKey(todayWeather.getType())
                                ? WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(todayWeather.getType())
                                : WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(todayWeather.getConvertType()))
                        .skipMemoryCache(true).into(mIvTodayWeatherImg);
                // Current temperature shown as received; the range below reads low~high.
                mTvCurWeatherStatus.setText(MessageFormat.format("{0}", todayWeather.getWendu()));
                mTvCurTemperatureRange.setText(MessageFormat.format("{0}~{1}", todayWeather.getLow(), todayWeather.getHigh()));
                break;
        }
    }


    /** The screen's layout; MainStyleSecondActivity hosts the same menu and fragments in its own. */
    int getContentLayoutId() {
        return R.layout.activity_main_style_first;
    }

    BaseQuickAdapter<ResponseStyleThreeMenuBean, BaseViewHolder> createMenuAdapter() {
        return new StyleFirstMenuAdapter();
    }

    /** The fragment that shows a third-party app of the menu. */
    Fragment newAppFragment() {
        return new FourAppFragment();
    }

    /**
     * Only attaches the adapter; items arrive later from initMenuData.
     */
    void initMenuView() {
        tvRvStyleFourMenu.setAdapter(mStyleFourMenuAdapter);
    }

    private void initMenuListener() {
        // Returning true for left, right and down when focus reaches an edge of the list marks
        // those keys as handled, keeping focus in the menu; up is not handled, so it can move
        // focus out.
        tvRvStyleFourMenu.setOnInBorderKeyEventListener(((direction, focused) ->
                direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT || direction == View.FOCUS_DOWN));
        tvRvStyleFourMenu.setOnItemListener(new SimpleOnItemListener() {
            // Adapter position of the entry whose fragment is shown or scheduled; -1 until the
            // first selection.
            private int mSelectedPosition = -1;
            private final int previousSelectedPosition = -1;
            // Reads mSelectedPosition when it runs, not when it was posted, so the latest
            // selection wins; commitAllowingStateLoss lets the delayed commit go through even if
            // state was saved in the meantime.
            private final Runnable replaceFragmentRunnable = () -> {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                ResponseStyleThreeMenuBean itemSelected = mStyleFourMenuAdapter.getItem(mSelectedPosition);
                Objects.requireNonNull(itemSelected);
                transaction.replace(R.id.fl_fragment_container, itemSelected.getFragment());
                transaction.commitAllowingStateLoss();
            };

            // Called for the item losing focus: restores the unfocused look with a clear
            // background, the second icon and grey text.
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null || position < 0 || position >= mStyleFourMenuAdapter.getItemCount())
                    return;
                if (mStyleFourMenuAdapter.getItemCount() > 0) {
                    MyLinearLayoutView itemLayout = itemView.findViewById(R.id.layout_main_menu_first_item);
                    itemLayout.setStrokeAndBgInfo("#00000000", "#ffffff", 0);
                    ResponseStyleThreeMenuBean menuBean = mStyleFourMenuAdapter.getItem(position);
                    if (menuBean != null) {
                        // An empty server icon marks an installed-app entry, whose Drawable icon
                        // is loaded instead.
                        if (menuBean.getIcon1().contentEquals(""))
                            Glide.with(itemView.getContext()).load(menuBean.getThirdAppIcon()).transition(DrawableTransitionOptions.withCrossFade()).into(((ImageView) itemView.findViewById(R.id.iv_menu_item_icon)));
                        else
                            Glide.with(itemView.getContext()).load(mIptvSP.getImagePath(menuBean.getIcon1())).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) itemView.findViewById(R.id.iv_menu_item_icon));
                    }
                    ((TextView) itemView.findViewById(R.id.tv_menu_item_name)).setTextColor(Color.parseColor("#B8B8B8"));
                }
            }

            // Acts on the entry recorded by onItemSelected; only third-party app entries react to
            // a click, since built-in entries already show their fragment on focus.
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                super.onItemClick(parent, itemView, position);
                ResponseStyleThreeMenuBean itemSelected = mStyleFourMenuAdapter.getItem(mSelectedPosition);
                Objects.requireNonNull(itemSelected);
                if (itemSelected.isThirdApp()) {
                    dealThirdApp(itemSelected);
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // The range check guards against positions that no longer exist while the adapter
                // is cleared and refilled on resume.
                if (itemView == null || position < 0 || position >= mStyleFourMenuAdapter.getItemCount())
                    return;
                if (mStyleFourMenuAdapter.getItemCount() > 0) {
                    ResponseStyleThreeMenuBean menuBean = mStyleFourMenuAdapter.getItem(position);
                    if (menuBean != null) {
                        if (menuBean.getIcon().contentEquals(""))
                            Glide.with(itemView.getContext()).load(menuBean.getThirdAppIcon()).transition(DrawableTransitionOptions.withCrossFade()).into(((ImageView) itemView.findViewById(R.id.iv_menu_item_icon)));
                        else
                            Glide.with(itemView.getContext()).load(mIptvSP.getImagePath(menuBean.getIcon())).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) itemView.findViewById(R.id.iv_menu_item_icon));
                    }
                    MyLinearLayoutView itemLayout = itemView.findViewById(R.id.layout_main_menu_first_item);
                    // The background is the color from settings, or translucent black when none
                    // could be built.
                    if (bgColorSelect.contentEquals(""))
                        itemLayout.setStrokeAndBgInfo("#77000000", "#ffffff", 0);
                    else
                        itemLayout.setStrokeAndBgInfo(bgColorSelect, "#ffffff", 0);
                    ((TextView) itemView.findViewById(R.id.tv_menu_item_name)).setTextColor(Color.parseColor("#FFFFFF"));

                    // Refocusing the same entry changes only its look; a new entry cancels any
                    // pending switch and schedules its own 500 ms later, so scrolling quickly
                    // across several entries loads only the one where focus stops.
                    if (mSelectedPosition == position % mStyleFourMenuAdapter.getItemCount())
                        return;
                    mSelectedPosition = position % mStyleFourMenuAdapter.getItemCount();
                    handler.removeCallbacks(replaceFragmentRunnable);
                    handler.postDelayed(replaceFragmentRunnable, 500);
                }
            }
        });
    }

    private void initMenuData() {
        // The server's menu is processed in its order; kept entries are appended to the adapter
        // one by one, followed by installed local apps.
        OkGo.<List<ResponseStyleThreeMenuBean>>get(mIptvSP.getUrl("GetHomepageIcon")).tag(this)
                .execute(new AbsCallback<List<ResponseStyleThreeMenuBean>>() {
                    @Override
                    public void onSuccess(Response<List<ResponseStyleThreeMenuBean>> response) {
                        List<ResponseStyleThreeMenuBean> menuDataBeans = response.body();
                        if (menuDataBeans == null) return;
                        for (ResponseStyleThreeMenuBean menuBean : menuDataBeans) {
                            if (menuBean == null) continue;
                            // With apps in the menu: type 8 is dropped, type 0 is kept only if the
                            // server's app list is non-empty and is then matched below, and other
                            // types get their shared fragment or are dropped if unmapped.
                            if (isShowAppInMenu) {
                                if (menuBean.getType() == 8) {
                                    continue;
                                }
                                if (menuBean.getType() == 0) {
                                    if (thirdPartyApkBeans.isEmpty()) continue;
                                } else {
                                    Fragment fragment = FRAGMENT_TYPE_MAP.get(menuBean.getType());
                                    if (fragment != null) {
                                        menuBean.setFragment(fragment);
                                        menuBean.setThirdApp(false);
                                        mStyleFourMenuAdapter.addData(menuBean);
                                    }
                                    continue;
                                }

                                // Matching stops at the first app with the same name or package;
                                // that app is added only if marked for display, and no other app
                                // is tried for this entry.
                                for (ThirdPartyApkBean appInfo : thirdPartyApkBeans) {
                                    try {
                                        //add app
                                        //判断包名是否相同（允许包名为空）
                                        String packageName = menuBean.getPackageName();
                                        // Without a package name the entry matches by app name,
                                        // using the Chinese name or, if that is empty, the English
                                        // name.
                                        if (packageName == null || packageName.contentEquals("")) {
                                            String name = menuBean.getChineseName().contentEquals("") ? menuBean.getEnglishName() : menuBean.getChineseName();
                                            if (appInfo.getName().contentEquals(name)) {
                                                if (appInfo.isDisplay()) {
                                                    Fragment thirdAppFragment = newAppFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("third_apk_img", "../res/client/apk/" + appInfo.getImg());
                                                    bundle.putString("third_apk_url", appInfo.getUrl());
                                                    thirdAppFragment.setArguments(bundle);
                                                    // The server entry is replaced by a bean built from
                                                    // the app record, using the app icon for both icon
                                                    // states and a new app fragment whose arguments
                                                    // carry the image and download URL.
                                                    menuBean = new ResponseStyleThreeMenuBean(appInfo.getName(), appInfo.getName(), "../res/client/apk/" + appInfo.getIcon(), "../res/client/apk/" + appInfo.getIcon(), true, appInfo.getPackageName(), appInfo.getUrl(), appInfo.getImg(), thirdAppFragment);
                                                    mStyleFourMenuAdapter.addData(menuBean);
                                                }
                                                break;
                                            }
                                        } else {
                                            if (packageName.contentEquals(appInfo.getPackageName())) {
                                                if (appInfo.isDisplay()) {
                                                    Fragment thirdAppFragment = newAppFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("third_apk_img", "../res/client/apk/" + appInfo.getImg());
                                                    bundle.putString("third_apk_url", appInfo.getUrl());
                                                    thirdAppFragment.setArguments(bundle);
                                                    menuBean = new ResponseStyleThreeMenuBean(appInfo.getName(), appInfo.getName(), "../res/client/apk/" + appInfo.getIcon(), "../res/client/apk/" + appInfo.getIcon(), true, appInfo.getPackageName(), appInfo.getUrl(), appInfo.getImg(), thirdAppFragment);
                                                    mStyleFourMenuAdapter.addData(menuBean);
                                                }
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Without apps in the menu only mapped built-in types appear; type
                                // 0 entries never do, because the map has no key 0.
                                Fragment fragment = FRAGMENT_TYPE_MAP.get(menuBean.getType());
                                if (fragment != null) {
                                    menuBean.setFragment(fragment);
                                    menuBean.setThirdApp(false);
                                    mStyleFourMenuAdapter.addData(menuBean);
                                }
                            }
                        }

                        if (isShowAppInMenu) {
                            // Installed local apps come after all server entries; their icon
                            // strings are empty, so the item views load their Drawable icon.
                            if (!loacalThirdApkBeans.isEmpty()) {
                                ResponseStyleThreeMenuBean menuDataBean;
                                for (ThirdPartyApkBean appInfo : loacalThirdApkBeans) {
                                    Fragment thirdAppFragment = newAppFragment();
                                    menuDataBean = new ResponseStyleThreeMenuBean(appInfo.getName(), appInfo.getName(), "", "", true, appInfo.getPackageName(), "", "", appInfo.getThirdLocalAppIcon(), thirdAppFragment);
                                    mStyleFourMenuAdapter.addData(menuDataBean);
                                }
                            }
                        }

                        // With four or fewer entries the padding is widened so the short row sits
                        // further in from both sides; with five or more the current padding stays.
                        if(mStyleFourMenuAdapter.getItemCount() < 5){
                            setItemDistance(mStyleFourMenuAdapter.getItemCount());
                        }
                    }

                    @Override
                    public List<ResponseStyleThreeMenuBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<ResponseStyleThreeMenuBean>>() {
                        }.getType());
                    }
                });
    }

    private void getThirdpartyApkInfo() {
        // A raw OkHttp call, so its callbacks run on a network thread; the list update and the
        // menu build are moved to the UI thread.
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetAPK"), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On network failure the menu is still built, using the apps from the last
                // successful fetch.
                MainStyleFirstActivity.this.runOnUiThread(() -> initMenuData());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ThirdPartyApkBean>>() {
                    }.getType();
                    List<ThirdPartyApkBean> appInfos = gson.fromJson(response.body().string(), type);
                    MainStyleFirstActivity.this.runOnUiThread(() -> {
                        // An empty or null reply keeps the earlier list instead of clearing it.
                        if (appInfos != null && !appInfos.isEmpty()) {
                            thirdPartyApkBeans.clear();
                            thirdPartyApkBeans.addAll(appInfos);
                        }
                        // Already on the UI thread here, so this inner runOnUiThread runs
                        // initMenuData at once, after the list has been updated.
                        MainStyleFirstActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMenuData();
                            }
                        });
                    });
                } catch (Exception e) {
                    initMenuData();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets equal left and right padding from dimension resources, larger for fewer items; counts
     * outside 1..4 leave the current padding as it is.
     */
    void setItemDistance(int size){
        Log.e("----" , "---------itemCount === " + size);
        switch (size){
            case 4:
                tvRvStyleFourMenu.setPadding((int) getResources().getDimension(R.dimen.margin_90) , 0 , (int) getResources().getDimension(R.dimen.margin_90) , 0);
                break;
            case 3:
                tvRvStyleFourMenu.setPadding((int) getResources().getDimension(R.dimen.length_200) , 0 , (int) getResources().getDimension(R.dimen.length_200) , 0);
                break;
            case 2:
                tvRvStyleFourMenu.setPadding((int) getResources().getDimension(R.dimen.length_300) , 0 , (int) getResources().getDimension(R.dimen.length_300) , 0);
                break;
            case 1:
                tvRvStyleFourMenu.setPadding((int) getResources().getDimension(R.dimen.length_420) , 0 , (int) getResources().getDimension(R.dimen.length_420) , 0);
                break;
        }
    }

    private void checkVersion() {
        // Compares the first entry's versionCode with the installed one; only a strictly greater
        // code offers the update, and choosing OK downloads from that entry's URL.
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetVersion"), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Log.e("-----", "-----------------------------------");
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<VersionBean>>() {
                    }.getType();
                    List<VersionBean> lastVersions = gson.fromJson(response.body().string(), type);
                    if (lastVersions != null && lastVersions.size() > 0) {
                        VersionBean lastVersion = lastVersions.get(0);
                        int currentVersion = IptvUtil.getVerCode(MainStyleFirstActivity.this);
                        // -1 stands for a null entry, so no dialog appears in that case.
                        int lastestVersion = -1;
                        if (lastVersion != null) {
                            lastestVersion = lastVersion.getVersionCode();
                        }
                        int finalLastestVersion = lastestVersion;
                        // The dialog must be built on the UI thread, while this callback runs on
                        // OkHttp's thread.
                        MainStyleFirstActivity.this.runOnUiThread(() -> {
                            if (finalLastestVersion != -1 && finalLastestVersion > currentVersion) {
                                new AlertDialog.Builder(MainStyleFirstActivity.this)
                                        .setTitle(getResources().getString(R.string.version_find_latest))
                                        .setPositiveButton(getResources().getString(R.string.ok), (dialog, whichButton) -> {
                                            dialog.dismiss();
                                            startDownloadApk(lastVersion.getUrl());
                                        })
                                        .setNegativeButton(getResources().getString(R.string.cancel), null).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startDownloadApk(String url) {
        // mkdir creates only the last directory, so the parent of downloadPath has to exist
        // already.
        File dir = new File(downloadPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The dialog is created before the thread starts, so progDialog exists when the first
        // progress message arrives.
        showDownloadDialog();
        updateDownloadProgress(url);
    }

    private void showDownloadDialog() {
        progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progDialog.setTitle(getResources().getString(R.string.settings_version_notif));
        progDialog.setMessage(getResources().getString(R.string.settings_version_downloading));
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setProgress(0);
        progDialog.incrementProgressBy(1);
        // The single button reads cancel during download and is relabelled on completion; pressing
        // it below 100 only closes the dialog while the download thread keeps running, at 100 it
        // installs downloadPath/iptv.apk and closes it.
        progDialog.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(R.string.cancel),
                (dialog, which) -> {
                    if (progDialog.getProgress() == 100) {
                        Log.e("MainActivity", "-------------------" + "MainStyleFourActivity " + "Download apk completed,Beginning install apk and download path === " + downloadPath);
                        // Devices of one brand that match one of several build ids, SDK 22, or a
                        // manufacturer and device pair use installPackage; all other devices go
                        // through installAPK.
                        if (Build.BRAND.contentEquals("TCL")
                                && (Build.ID.contentEquals("MRA58K")
                                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                                || Build.ID.contentEquals("LMY47V")
                                || Build.ID.contentEquals("PPR1.180610.011")
                                || Build.MANUFACTURER.contentEquals("TCL Multimedia") && Build.DEVICE.contentEquals("ak30a5")
                        )
                        ) {
                            Log.e("MainActivity", "-------------------" + "MainStyleFourActivity " + "Beginning install apk in tcl------------------------");
                            IptvUtil.installPackage(MainStyleFirstActivity.this, downloadPath + "/iptv.apk");
                        } else {
                            Log.e("MainActivity", "-------------------" + "MainStyleFourActivity " + "Beginning install apk in other tv------------------------");
                            IptvUtil.installAPK(MainStyleFirstActivity.this, downloadPath + "/iptv.apk");
                        }

                        dialog.cancel();
                    }
                });//设置取消按钮
        progDialog.show();
    }

    private void updateDownloadProgress(String url) {
        //新开线程去下载
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL apkUrl = new URL(mIptvSP.getUrl(url));
                    conn = (HttpURLConnection) apkUrl.openConnection();
                    is = conn.getInputStream();
                    // getContentLength returns -1 when the server sends no length; the handler
                    // then leaves the bar unchanged until completion.
                    fileSize = conn.getContentLength();//根据响应获取文件大小
                    // Always written to the same file name, replacing any earlier download,
                    // because the install step reads that exact path.
                    File file1 = new File(downloadPath + "/iptv.apk");
                    fos = new FileOutputStream(file1);
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    downLoadFileSize = 0;
                    // Sets the bar's maximum to 100 before the first update, since progress is
                    // sent as a percentage.
                    handler.sendEmptyMessage(HANDLE_INIT_DIALOG_PROGRESS);
                    while ((ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                        downLoadFileSize += ch;
                        // One message for each read of up to 1024 bytes.
                        handler.sendEmptyMessage(HANDLE_UPDATE_DIALOG_PROGRESS);
                    }

                    try {
                        // Makes the file readable by other users, so an installer running in
                        // another process can open it.
                        Runtime.getRuntime().exec("chmod 644 " + file1.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    is.close();
                    fos.close();
                    // Sent only after the whole stream has been written and closed; an exception
                    // before this point skips the relabel to install.
                    handler.sendEmptyMessage(HANDLE_APK_DOWNLOAD_COMPLETED);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FileUtil.closeQuietly(is);
                    FileUtil.closeQuietly(fos);
                    // The connection is released on success and on failure alike.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    private void dealThirdApp(ResponseStyleThreeMenuBean itemSelected) {
        // 1 means the package has a regular launcher activity, 0 that only a leanback launcher
        // activity was found; it chooses which launch intent is requested below.
        int mainLauncher = 1;
        List<ResolveInfo> applications = new ArrayList<>();
        try {
            applications.addAll(getThirdAppInfo(true, itemSelected.getThirdAppPackageName()));
            if (applications.isEmpty()) {
                mainLauncher = 0;
                applications.addAll(getThirdAppInfo(false, itemSelected.getThirdAppPackageName()));
            }
        } catch (Exception e) {
            applications.clear();
            e.printStackTrace();
        }

        // No launchable activity, or no launch intent for it, leads to an offer to download the
        // app from its URL instead.
        if (applications.size() > 0) {
            Intent intent = new Intent();
            Intent launchIntent;
            String pkgName = itemSelected.getThirdAppPackageName();
            if(mainLauncher != 0)
                launchIntent = this.manager.getLaunchIntentForPackage(pkgName);
            else
                launchIntent = this.manager.getLeanbackLaunchIntentForPackage(pkgName);
            if (launchIntent != null) {
                // This one package receives two extra string values in its launch intent.
                if(pkgName.contentEquals("com.tl.film")){
                    launchIntent.putExtra("appId" , "YOUR_APP_ID");
                    launchIntent.putExtra("appKey" , "YOUR_APP_KEY");
                }
                startActivity(launchIntent);
            } else {
                showHasUpdateDialog(itemSelected.getThirdAppUrl(), this.getResources().getString(R.string.click_error));
            }
        } else {
            showHasUpdateDialog(itemSelected.getThirdAppUrl(), this.getResources().getString(R.string.click_error));
        }
    }

    /**
     * Lists the MAIN activities of one package in either the launcher or the leanback launcher
     * category; on error an empty list is returned.
     */
    private List<ResolveInfo> getThirdAppInfo(boolean mainLauncher, String pgkName) {
        List<ResolveInfo> resolveInfos = new ArrayList<>();

        try {
            Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
            if (mainLauncher)
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            else
                resolveIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            resolveIntent.setPackage(pgkName);

            resolveInfos.clear();
            resolveInfos = this.manager.queryIntentActivities(resolveIntent, 0);
        } catch (Exception e) {
            resolveInfos.clear();
            e.printStackTrace();
        }
        return resolveInfos;
    }

    private void showHasUpdateDialog(String downloadUrl, String msg) {
        // Either button dismisses the dialog and drops the reference; yes also starts the same
        // download path as an app update, which saves to downloadPath/iptv.apk.
        mDownloadCommomDialog = new CommomDialog(this, R.style.dialog, msg, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    mDownloadCommomDialog = null;
                    startDownloadApk(downloadUrl);
                } else {
                    dialog.dismiss();
                    mDownloadCommomDialog = null;
                }
            }
        });

        mDownloadCommomDialog.setPositiveButton(getResources().getString(R.string.yes));
        mDownloadCommomDialog.setNegativeButton(getResources().getString(R.string.no));
        mDownloadCommomDialog.show();
    }
}
