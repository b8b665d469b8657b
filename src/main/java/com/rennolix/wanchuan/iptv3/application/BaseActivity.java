/*
 * Base for the app's screens. onCreate starts MyService, installs an inflater factory that gives
 * every TextView the shared typeface, then runs the subclass hooks initView, initListener and
 * initData in that order before registering with EventBus and filling the shared clock fonts,
 * background and weather header. On each resume it binds MyService, registers as the service's
 * observer once connected and requests a server background image. The service pushes scrolling
 * text ads through updateTextAd, which plays them one by one in a floating marquee and calls
 * scrollNextText when the list ends or fails. Messages sent to handler are passed to the
 * subclass's refreshUI.
 */
package com.rennolix.wanchuan.iptv3.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.EventMessageBean;
import com.rennolix.wanchuan.iptv3.bean.TextAd;
import com.rennolix.wanchuan.iptv3.bean.TextAdStyle;
import com.rennolix.wanchuan.iptv3.bean.WeatherBean;
import com.rennolix.wanchuan.iptv3.service.MyService;
import com.rennolix.wanchuan.iptv3.util.AppLanguageUtils;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.rennolix.wanchuan.iptv3.widget.DigitalClock;
import com.rennolix.wanchuan.iptv3.widget.InterfaceObserver;
import com.rennolix.wanchuan.iptv3.widget.MarqueeScrollTextView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.zj.easyfloat.EasyFloat;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements InterfaceObserver {
    /**
     * The tag is TAG_ followed by the simple name of the concrete subclass, so each screen logs
     * under its own tag.
     */
    protected final String TAG = MessageFormat.format("TAG_{0}", getClass().getSimpleName());
    protected IptvSP mIptvSP;
    /**
     * Created lazily by addDisposable and disposed in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;
    protected final Handler mDelayHandler = new Handler();
    protected boolean isHuaweiSTB = false;
    private boolean isTclTv = false;
    /**
     * Only the initial value; onCreate always replaces it with a data-directory path chosen from
     * the build properties.
     */
    protected String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/iptv_download";
    /**
     * Created while the activity is constructed, on the main thread, so refreshUI runs on that
     * thread's looper after the default message handling.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            refreshUI(msg);
        }
    };
    /**
     * Formats the current clock time as HH:mm, so it can be compared as a string against the day
     * window in showWeatherData.
     */
    private final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Null until onServiceConnected stores the instance from the binder.
     */
    private MyService myService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The service is started as well as bound in onResume, so it keeps running across the
        // unbind in onPause.
        Intent it = new Intent(this, MyService.class);
        startService(it);
        // Set before super.onCreate so that this factory is the one installed. AppCompat skips its
        // own factory when one is already present, so the delegate's createView is called below to
        // keep AppCompat's widget substitution.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new LayoutInflater
                .Factory2() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Returning null lets the inflater create the view itself.
                return null;
            }

            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // When the delegate returns null for a tag it does not handle, null is returned
                // and the inflater builds that view by default, so that view keeps its own
                // typeface. Every TextView subclass the delegate creates, such as buttons and edit
                // texts, gets the app typeface.
                View view = getDelegate().createView(parent, name, context, attrs);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(BaseApplication.typeface);
                }
                return view;
            }
        });
        super.onCreate(savedInstanceState);

        // 华为设备
        if (Build.BOARD.contentEquals("HiSTBAndroidV5") && Build.ID.contentEquals("KOT49H")) {
            // Set only when both the board and the build ID match; the flag is protected for use
            // by subclasses.
            isHuaweiSTB = true;
        }
        // Only this one build ID and brand pair gets the fixed shared directory. Every other
        // device uses the app's private data directory, which replaces the external-storage
        // default from the field.
        if (Build.ID.contentEquals("KTU84P") && Build.BRAND.contentEquals("TCL")) {
            downloadPath = "/data/hotel_source";
        } else {
            downloadPath = "/data/data/" + getPackageName();
        }
        // TCL tv
        if (Build.MANUFACTURER.contentEquals("TCL Multimedia") && Build.DEVICE.contentEquals("ak30a5")) {
            Log.e(TAG, "-----------is tcl TV --------------------");
            isTclTv = true;
        } else {
            isTclTv = false;
        }

        Log.i("---", "--------Build.BRAND=" + Build.BRAND +
                "------Build.ID=" + Build.ID +
                "------Build.MANUFACTURER=" + Build.MANUFACTURER +
                "------Build.DEVICE=" + Build.DEVICE);

        // Removes the window's own background drawable, so only the backgrounds the layouts set
        // are drawn.
        getWindow().setBackgroundDrawable(null);
        // Created before the three init hooks so they can use it. attachBaseContext runs earlier,
        // which is why it reads the language from BaseApplication instead.
        mIptvSP = new IptvSP(getApplicationContext());
        initView();
        initListener();
        initData();

        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); // 注册事件
        }
        // Runs after initView, so the views looked up here come from the layout that the subclass
        // set there.
        setActivityBackGroundImg();
        showWeatherData();
    }

    private void permissionWindowRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the wrapped context decides which locale every resource lookup
        // in this activity uses.
        String appLanguage = BaseApplication.getInstance().getAppLanguage(newBase);
        Log.e("---BaseActivity", "call AppLanguageUtils.attachBaseContext and language == " + appLanguage);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, appLanguage));
    }

    //刷新UI
    public abstract void refreshUI(Message msg);

    /**
     * 初始化View操作
     */
    protected abstract void initView();

    /**
     * 设置监听事件
     */
    protected abstract void initListener();

    /**
     * 页面初始化数据操作
     */
    protected abstract void initData();

    @Override
    protected void onDestroy() {
        // Teardown runs in order: leave EventBus, cancel the OkGo requests tagged with this
        // activity, dispose Rx subscriptions, then call super.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this); // 取消注册事件
        }
        // Matches the .tag(this) set in initBackGroundData, so a background-image request still
        // pending at destroy is cancelled.
        OkGo.getInstance().cancelTag(this);     // OkGo 取消所有网络请求
        dispose();
        super.onDestroy();
    }

    /**
     * @param event 事件接收
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessageBean event) {
    }

    /**
     * Called on every resume, so the server background is requested again each time the screen
     * returns to the front. The request is made only when the layout contains
     * other_layout_background_img.
     */
    private void initBackGroundData() {
        View finalBackgroundView = findViewById(R.id.other_layout_background_img);

        if (finalBackgroundView != null) {
            // The MAC address and type=5 go as query parameters. convertResponse below parses the
            // reply into a list of image names.
            OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage?mac=" + IptvUtil.getMacAddress(BaseActivity.this) + "&type=5"))
                    .tag(this)
                    .execute(new AbsCallback<List<String>>() {
                        @Override
                        public void onSuccess(Response<List<String>> response) {
                            List<String> body = response.body();
                            // A null or empty reply leaves the bundled background that
                            // setActivityBackGroundImg applied.
                            if (body == null || body.isEmpty()) {
                                return;
                            }
                            // Null entries are removed so that get(0) yields the first non-null
                            // name; for example, [null, "a.jpg"] becomes ["a.jpg"].
                            body.removeAll(Collections.singleton(null)); // 移除list中的空数据
                            if (!body.isEmpty()) {
                                // Only the first image is used, loaded with the application
                                // context. A CustomViewTarget is used because the drawable becomes
                                // the view's background instead of an ImageView's content.
                                Glide.with(BaseActivity.this.getApplicationContext())
                                        .load(mIptvSP.getImagePath(body.get(0)))
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .skipMemoryCache(false)
                                        .into(new CustomViewTarget<View, Drawable>(finalBackgroundView) {
                                            @Override
                                            protected void onResourceCleared(@Nullable Drawable placeholder) {
                                            }

                                            // A failed load leaves the view's current background
                                            // unchanged.
                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            }

                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                view.setBackground(resource);
                                            }
                                        });
                            }
                        }

                        @Override
                        public List<String> convertResponse(okhttp3.Response response) {
                            // The TypeToken keeps the generic List<String> type available to Gson
                            // at runtime.
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            return GsonParser.toObjectOrList(response, type);
                        }
                    });
        }

        // Separate from the image request: a layout that has bg_layout_abrove_root gets the
        // black_light_bg colour.
        View aboveRootLayout = findViewById(R.id.bg_layout_abrove_root);
        if (aboveRootLayout != null) {
            aboveRootLayout.setBackgroundColor(getResources().getColor(R.color.black_light_bg));
        }

    }

    /**
     * Applies the app typeface to the time and date views and sets the bundled bg_style_three
     * background, which initBackGroundData may later replace with the server image.
     */
    private void setActivityBackGroundImg() {
        TextView tv = findViewById(R.id.cur_time_view);
        if (tv != null) {
            tv.setTypeface(BaseApplication.typeface);
        }

        tv = findViewById(R.id.cur_date_view);
        if (tv != null) {
            tv.setTypeface(BaseApplication.typeface);
        }

        View tempBackgroundView = null;
        tempBackgroundView = findViewById(R.id.other_layout_background_img);

        if (tempBackgroundView != null) {
            tempBackgroundView.setBackground(getResources().getDrawable(R.mipmap.bg_style_three));
        }
    }

    /**
     * The composite is created on first use. A subscription that is already disposed is not added.
     */
    protected void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        if (disposable.isDisposed()) {
            return;
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * After this, CompositeDisposable disposes anything later passed to add straight away.
     */
    private void dispose() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Hides the weather header when settings are missing or turn weather off. When no weather data
     * has arrived, the header stays visible but unfilled.
     */
    private void showWeatherData() {
        LinearLayout weatherLayout = findViewById(R.id.weather_layout_head_title_head);
        if (weatherLayout == null) {
            return;
        }
        if (BaseApplication.getInstance().getSettings() == null || !BaseApplication.getInstance().getSettings().isShowWeather()) {
            Log.e("BaseActivity", "setting is null or server tell app disappear weather layout");
            weatherLayout.setVisibility(View.GONE);
            return;
        }

        WeatherBean.DataBean bean = BaseApplication.getInstance().getWeatherDataBean();
        if (bean == null) {
            return;
        }
        Log.e("BaseActivity", " get today weather data ：" + bean);
        ImageView weatherImg = findViewById(R.id.iv_today_weather_img_head);
        TextView weatherStatus = findViewById(R.id.tv_cur_weather_status_head);
        TextView weatherRange = findViewById(R.id.tv_cur_temperature_range_head);

        // A numeric type selects the mipmap named "a" plus the code; for example, "3" loads
        // R.mipmap.a3. A non-numeric type makes parseInt throw, and the catch then maps the text
        // through WEATHER_FORECAST_STATUS_MAP.
        try {
            Integer.parseInt(bean.getType());
            int weatherImgRes = 0;
            if (weatherImg != null) {
                weatherImgRes = this.getMipmapId("a" + bean.getType());
                Glide.with(this)
                        .load(weatherImgRes)
                        .skipMemoryCache(true)
                        .into(weatherImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Daytime is strictly between 06:00 and 20:00. Zero-padded HH:mm strings sort the same
            // way the times do, so 06:00 and 20:00 themselves count as night.
            boolean isDay = WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), hourMinuteFormat).compareTo("06:00") > 0
                    && WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), hourMinuteFormat).compareTo("20:00") < 0;

            // The three listed types have separate day and night icons, kept in convertType as the
            // type with a d or n suffix.
            switch (bean.getType()) {
                case "阵雨":
                    bean.setConvertType(isDay ? "阵雨d" : "阵雨n");
                    break;
                case "多云":
                    bean.setConvertType(isDay ? "多云d" : "多云n");
                    break;
                case "阵雪":
                    bean.setConvertType(isDay ? "阵雪d" : "阵雪n");
                    break;
            }
            if (weatherImg != null) {
                // A type that is itself a key in the map is used directly; otherwise the day or
                // night convertType is looked up.
                Glide.with(this)
                        .load(WeatherBean.WEATHER_FORECAST_STATUS_MAP.containsKey(bean.getType()) ?
                                WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(bean.getType()) :
                                WeatherBean.WEATHER_FORECAST_STATUS_MAP.get(bean.getConvertType()))
                        .skipMemoryCache(true)
                        .into(weatherImg);
            }
        }

        // Recomputed outside the try, so convertType is set even when the type is numeric. Numeric
        // strings match none of the cases.
        boolean isDay = WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), hourMinuteFormat).compareTo("06:00") > 0
                && WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), hourMinuteFormat).compareTo("20:00") < 0;
        switch (bean.getType()) {
            case "多云":
                bean.setConvertType(isDay ? "多云d" : "多云n");
                break;
            case "阵雨":
                bean.setConvertType(isDay ? "阵雨d" : "阵雨n");
                break;
            case "阵雪":
                bean.setConvertType(isDay ? "阵雪d" : "阵雪n");
                break;
        }

        if (weatherStatus != null) {
            // Shows the current temperature as the bean returns it.
            weatherStatus.setText(MessageFormat.format("{0}", bean.getWendu()));
        }

        if (weatherRange != null) {
            // Joins the low and high with a tilde; for example, "18" and "25" give "18~25".
            weatherRange.setText(MessageFormat.format("{0}~{1}", bean.getLow(), bean.getHigh()));
        }
    }

    /**
     * Binding and the background request are redone on every resume; onPause undoes the binding.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindMyService();
        initBackGroundData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // myService is not cleared on unbind, so it still holds the last instance, and the
        // observer can be removed from it here.
        unbindMyService();
        Log.e("BaseActivity", "observer relation " + "BaseActivity" + "------ removeobserver");

        if (myService != null) { //取消注册
            myService.removeobserver(this);
        }
    }

    /**
     * Finds a mipmap by field name through reflection. getInt ignores its argument because the
     * field is static. An unknown name is caught and returns 0.
     */
    protected int getMipmapId(String imagName) {
        int resId = 0;
        try {

            Field field = R.mipmap.class.getField(imagName);
            resId = field.getInt(imagName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;

    }

    private void bindMyService() {
        try {
            Intent bindIntent = new Intent(this, MyService.class);
            // BIND_AUTO_CREATE creates the service if it is not already running; any failure is
            // only logged.
            bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
            Log.e("BaseActivity", "BaseActivity------ bindMyService");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unbindMyService() {
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example after a failed bind; the catch absorbs it.
            unbindService(serviceConnection);
            Log.e("BaseActivity", "BaseActivity------ unbindMyService");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the instance from MyService's LocalBinder and registers this activity as an observer,
     * after which the service may call updateTextAd. Nothing is reset on disconnect.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MyService.LocalBinder binder = (MyService.LocalBinder) service;
            myService = binder.getService();
            Log.e("BaseActivity", "observer relation " + "BaseActivity" + "------ registerObserver");
            myService.registerObserver(BaseActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * State of the current text-ad cycle: reset by updateTextAd and advanced by the marquee's
     * completion callback.
     */
    private int scrollIndex = 0;
    private final List<TextAd> textAdsData = new ArrayList<>();
    private MarqueeScrollTextView mMT_text;
    private TextAdStyle textAdDataStyle;

    /**
     * Each call restarts from the first ad and copies the entries into this activity's own list.
     * The style is stored before the float is built because initLayoutParams reads it.
     */
    @Override
    public void updateTextAd(List<TextAd> textAdsData, TextAdStyle textAdStyle) {
        Log.e("BaseActivity", "observer relation " + "BaseActivity" + "------ updateTextAd");
        scrollIndex = 0;
        this.textAdsData.clear();
        this.textAdsData.addAll(textAdsData);
        this.textAdDataStyle = textAdStyle;
        // EasyFloat inflates marqueen_text_view as a draggable floating view on this activity and
        // passes it to initScrollView through updateUi.
        EasyFloat.INSTANCE
                .layout(R.layout.marqueen_text_view)
                .layoutParams(initLayoutParams())
                .dragEnable(true)
                .setAutoMoveToEdge(true)
                .updateUi(new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View view) {
                        initScrollView(view);
                        return Unit.INSTANCE;
                    }
                })
                .show(this);
    }

    /**
     * The bar spans the full width at the height of its content.
     */
    private FrameLayout.LayoutParams initLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Scroll position 2 places the bar at the bottom; any other value places it at the top.
        if (textAdDataStyle.getScrollPosition() == 2) {
            params.gravity = Gravity.START | Gravity.BOTTOM;
        } else {
            params.gravity = Gravity.START | Gravity.TOP;
        }

        params.setMargins(0, 0, 0, 0);
        return params;
    }

    private void initScrollView(View view) {
        // With no view to show, the service is told right away to move on, so the ad cycle
        // continues.
        if (view == null) {
            myService.scrollNextText();
            return;
        }

        mMT_text = view.findViewById(R.id.MT_text);
        startScrollTextData();
    }

    /**
     * Shows the ad at scrollIndex and advances when it finishes. With three ads, indices 0, 1 and
     * 2 play in turn; after the third, the float is dismissed and the service is told to move on.
     */
    private void startScrollTextData() {
        try {
            // An index past the end, or a null entry, ends the cycle early with the same dismiss
            // and notify.
            if (scrollIndex >= textAdsData.size() || textAdsData.get(scrollIndex) == null) {
                EasyFloat.INSTANCE.dismiss(this);
                myService.scrollNextText();
                return;
            }

            TextAd textAd = textAdsData.get(scrollIndex);
            mMT_text.setTextSpeed(2);
            if (mIptvSP.getSelectLanguage() == 0) {
                mMT_text.setText(textAd.getContent_1());
            } else {
                mMT_text.setText(textAd.getContent());
            }
            mMT_text.setTextSize(textAdDataStyle.getFontSize());
            // Colour strings must be in a format Color.parseColor accepts, such as #RRGGBB. An
            // invalid string throws, and the catch still notifies the service.
            mMT_text.setTextColor(Color.parseColor(textAdDataStyle.getFontColor()));
            mMT_text.setBackgroundColor(Color.parseColor(textAdDataStyle.getBgColor()));
            // bgAlpha is a percentage scaled to 0–255 with integer arithmetic; for example, 50
            // gives 12750 / 100 = 127.
            mMT_text.getBackground().setAlpha(textAdDataStyle.getBgAlpha() * 255 / 100);
            // Runs after each full scroll. Calling startScrollTextData again reuses the same
            // marquee view for the next ad.
            mMT_text.setOnCompleteListener(() -> {
                scrollIndex++;
                if (scrollIndex >= textAdsData.size()) {
                    myService.scrollNextText();
                    EasyFloat.INSTANCE.dismiss(BaseActivity.this);
                } else {
                    startScrollTextData();
                }
            });
        } catch (Exception e) {
            myService.scrollNextText(); //发生错误时 也需要进行回调
            e.printStackTrace();
        }

    }
}
