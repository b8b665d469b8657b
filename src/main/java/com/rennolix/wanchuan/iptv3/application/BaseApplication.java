package com.rennolix.wanchuan.iptv3.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import androidx.core.util.Consumer;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlers;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.config.AssistantConfig;
import com.baidu.duer.framework.config.AssistantConfigKt;
import com.baidu.duer.framework.event.CustomInteractionStrategy;
import com.baidu.duer.services.TVRecognitionListener;
import com.rennolix.wanchuan.iptv3.bean.Client;
import com.rennolix.wanchuan.iptv3.bean.Settings;
import com.rennolix.wanchuan.iptv3.bean.WeatherBean;
import com.rennolix.wanchuan.iptv3.directive.DirectiveMockTest;
import com.rennolix.wanchuan.iptv3.directive.SearchVideoDirectiveHandler;
import com.rennolix.wanchuan.iptv3.directive.XTVLiveDirectiveHandler;
import com.rennolix.wanchuan.iptv3.directive.XTVPlayerControlDirectiveHandler;
import com.rennolix.wanchuan.iptv3.directive.XTVSpeakerControllerDirectiveHandlerHisense;
import com.rennolix.wanchuan.iptv3.directive.XTVSystemDirectiveHandler;
import com.rennolix.wanchuan.iptv3.directive.XTVTryLaunchAppDirectiveHandler;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.rennolix.wanchuan.iptv3.widget.DigitalClock;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The application: keeps what the screens share, namely the hotel server's settings, this room's
 * client record (whose name is the room number IptvSP keeps) and today's weather (fetched again with
 * every settings request), whether the server answered, the app's language, and which kind of page
 * is showing. It starts the voice assistant, whose directives go to the app's handlers.
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    public static BaseApplication instance;
    public static Typeface typeface;

    private volatile Settings settings;
    private volatile Client client;
    private volatile WeatherBean.DataBean weatherDataBean;
    private volatile boolean connected;
    private String curLanguage;
    private Locale locale;
    private String tclTVMacAddr;
    private boolean inLivePrgPage;
    private boolean inVodListPage;
    private boolean inVodPage;
    private String curPlayingLiveProgramName;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        typeface = Typeface.DEFAULT;
        startAssistant();
    }

    /** Called only where the process is emulated (the Robolectric host): the assistant stops with the application. */
    @Override
    public void onTerminate() {
        AssistantApi.release();
        super.onTerminate();
    }

    /** Starts the voice assistant for this box (its MAC and serial) with the voice bar, each directive handler under its namespace. */
    private void startAssistant() {
        AppScope.attachContext(this); // as AppInitializer does on a box, where providers are installed before onCreate
        AssistantConfig config = new AssistantConfig(AssistantConfigKt.DEFAULT_PID, AssistantConfigKt.DEFAULT_APP_KEY,
                AssistantConfigKt.DEFAULT_TTS_APP_ID, AssistantConfigKt.DEFAULT_CLIENT_ID, AssistantConfigKt.DEFAULT_CLIENT_SECRET,
                IptvUtil.getMacAddress(this), Build.SERIAL);
        config.setUiEnabled(true);
        config.setVoiceBarEnabled(true);
        config.setVideoListPageEnabled(true); // a video_player Play opens the assistant's video list (the manifest has it)
        TVRecognitionListener listener = new TVRecognitionListener();
        DirectiveHandlers handlers = listener.directiveHandlers;
        handlers.registerNamespaceHandler("ai.dueros.device_interface.tv_live", new XTVLiveDirectiveHandler(this));
        handlers.registerNameHandler("ai.dueros.device_interface.video_on_demand_raw_intent", "SearchVideo", new SearchVideoDirectiveHandler(this));
        handlers.registerNamespaceHandler("ai.dueros.device_interface.speaker_controller", new XTVSpeakerControllerDirectiveHandlerHisense(this));
        handlers.registerNamespaceHandler("ai.dueros.device_interface.extensions.tv_system_control", new XTVSystemDirectiveHandler());
        handlers.registerNamespaceHandler("ai.dueros.device_interface.extensions.tv_player_control", new XTVPlayerControlDirectiveHandler());
        handlers.registerNamespaceHandler("ai.dueros.device_interface.app", new XTVTryLaunchAppDirectiveHandler());
        // The namespaces that reach the app with no handler of their own show what they carry on a card.
        DirectiveNamespaceHandler mock = new DirectiveNamespaceHandler() {
            @Override
            public void handle(Directive directive, DirectiveHandlerCallback callback) {
                DirectiveMockTest.handle(directive);
            }
        };
        for (String namespace : new String[]{"app_launcher", "extensions.screen_navigation", "extensions.screen_travel",
                "extensions.video_on_demand_metadata", "extensions.video_player"}) {
            handlers.registerNamespaceHandler("ai.dueros.device_interface." + namespace, mock);
        }
        AssistantApi.initialize(config, listener);
        AssistantApi.getEventHandler().registerEventClientContextStrategy(new CustomInteractionStrategy());
    }

    public Settings getSettings() {
        return settings;
    }

    public boolean isConnected() {
        return connected;
    }

    public Client getClient() {
        return client;
    }

    public WeatherBean.DataBean getWeatherDataBean() {
        return weatherDataBean;
    }

    /** Asks for GetSettings; an answer marks the server connected and refreshes the client and the weather. */
    public void getSettingsFromServer() {
        IptvSP sp = new IptvSP(this);
        fetch(sp.getUrl("GetSettings"), Settings.class, answer -> {
            connected = answer != null;
            if (answer != null) {
                settings = answer;
                fetch(sp.getUrl("GetClient?mac=" + IptvUtil.getMacAddress(this)), Client.class, client -> {
                    if (client != null) {
                        this.client = client;
                        sp.setRoomNumber(client.getName()); // the mute websocket is the room's
                    }
                });
                fetch(sp.getUrl("apk/getWeatherDays"), WeatherBean.class, this::keepTodaysWeather);
            }
        });
    }

    /** GETs url and hands on its JSON body as a T, or null when the server does not answer or the body is not a T. */
    private static <T> void fetch(String url, Class<T> type, Consumer<T> then) {
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, url + " failed: " + e);
                then.accept(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                then.accept(GsonParser.toObjectOrList(response, type));
            }
        });
    }

    /** Keeps the entry of apk/getWeatherDays whose date (ms) falls on today. */
    private void keepTodaysWeather(WeatherBean answer) {
        if (answer == null || !"1000".equals(answer.getStatus()) || answer.getData() == null) {
            return;
        }
        SimpleDateFormat day = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
        String today = WebTag.milliseconds2String(DigitalClock.currentTimeMillis(), day);
        for (WeatherBean.DataBean data : answer.getData()) {
            try {
                if (data != null && Objects.equals(WebTag.milliseconds2String(Long.parseLong(data.getDate()), day), today)) {
                    weatherDataBean = data;
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "weather date is not in ms: " + data.getDate());
            }
        }
    }

    /** The language the screens' contexts are made in: the one last chosen, else the system's. */
    public String getAppLanguage(Context context) {
        return curLanguage != null ? curLanguage : Locale.getDefault().getLanguage();
    }

    public void setCurLanguage(String language) {
        curLanguage = language;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getTclTVMacAddr() {
        return tclTVMacAddr;
    }

    public void setTclTVMacAddr(String mac) {
        tclTVMacAddr = mac;
    }

    public boolean isInLivePrgPage() {
        return inLivePrgPage;
    }

    public void setInLivePrgPage(boolean inLivePrgPage) {
        this.inLivePrgPage = inLivePrgPage;
    }

    public boolean isInVodListPage() {
        return inVodListPage;
    }

    public void setInVodListPage(boolean inVodListPage) {
        this.inVodListPage = inVodListPage;
    }

    public void setInVodPage(boolean inVodPage) {
        this.inVodPage = inVodPage;
    }

    public void setCurPlayingLiveProgramName(String name) {
        curPlayingLiveProgramName = name;
    }
}
