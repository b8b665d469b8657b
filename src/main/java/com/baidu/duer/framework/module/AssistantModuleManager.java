/*
 * Builds the device modules of a voice assistant, attaches their listeners and registers them with
 * a DcsSdkImpl instance, then looks them up again by namespace. setupDeviceModules has to run
 * first: it stores the SDK, hooks listeners onto the SDK's built-in modules, adds general
 * assistant modules and TV modules, and finally adds modules for namespaces listed in the config.
 * The TV modules are also kept in a local map keyed by namespace. The custom-directive step reads
 * that map to avoid building a second module for a namespace, and the TV lookups read it as well.
 * The general lookups go through the SDK and return null until setup has run or after release.
 */
package com.baidu.duer.framework.module;

import android.text.TextUtils;

import com.alibaba.fastjson.serializer.SerializeConfig;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.devicemodule.DeviceModuleDelegate;
import com.baidu.duer.commons.dcs.devicemodule.custominteraction.CustomInteractionDeviceModule;
import com.baidu.duer.commons.dcs.module.advertise.AdvertiseDeviceModule;
import com.baidu.duer.commons.dcs.module.alerts.AlertsDeviceModule;
import com.baidu.duer.commons.dcs.module.asr.AsrDeviceModule;
import com.baidu.duer.commons.dcs.module.asronly.AsrOnlyDeviceModule;
import com.baidu.duer.commons.dcs.module.bot.BotAppDeviceModule;
import com.baidu.duer.commons.dcs.module.business.BusinessDeviceModule;
import com.baidu.duer.commons.dcs.module.communication.CommunicationDeviceModule;
import com.baidu.duer.commons.dcs.module.compositerender.CompositeRenderDeviceModule;
import com.baidu.duer.commons.dcs.module.identifysong.IdentifySongsDeviceModule;
import com.baidu.duer.commons.dcs.module.screen.ScreenDeviceModule;
import com.baidu.duer.commons.dcs.module.screen.extend.card.ScreenExtendCardDeviceModule;
import com.baidu.duer.commons.dcs.module.smarthome.SmartHomeDeviceModule;
import com.baidu.duer.commons.dcs.module.swan.SwanPlaybackStateDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.TVPayload;
import com.baidu.duer.commons.dcs.module.tv.TVPayloadSerializer;
import com.baidu.duer.commons.dcs.module.tv.application.ApplicationDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.displaycontrol.DisplayControlDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.form.FormDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.LocalAudioPlayerDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.settings.SettingsDeviceModule;
import com.baidu.duer.commons.dcs.module.videoplayer.VideoListPlayerDeviceModule;
import com.baidu.duer.commons.dcs.module.voicebar.VoiceBarDeviceModule;
import com.baidu.duer.commons.dcs.module.voiceprint.VoicePrintDeviceModule;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.services.devicemodule.BotSDKListener;
import com.baidu.duer.services.devicemodule.MediaPlayerListener;
import com.baidu.duer.services.devicemodule.SystemListener;
import com.baidu.duer.services.devicemodule.VeraTextInputExecuteInterceptor;
import com.baidu.duer.services.devicemodule.VoiceInputListener;
import com.baidu.duer.services.devicemodule.VoiceOutputListener;
import com.baidu.duer.services.modules.AdvertiseListener;
import com.baidu.duer.services.modules.AlertListener;
import com.baidu.duer.services.modules.ApplicationListener;
import com.baidu.duer.services.modules.AsrOnlyListener;
import com.baidu.duer.services.modules.CommunicationListener;
import com.baidu.duer.services.modules.CompositeRenderListener;
import com.baidu.duer.services.modules.IdentifySongsListener;
import com.baidu.duer.services.modules.InputMethodListener;
import com.baidu.duer.services.modules.ScreenRenderExtendListener;
import com.baidu.duer.services.modules.ScreenRenderListener;
import com.baidu.duer.services.modules.SmartHomeListener;
import com.baidu.duer.services.modules.TVGuideHintListener;
import com.baidu.duer.services.modules.TVMixListener;
import com.baidu.duer.services.modules.TVSystemControlListener;
import com.baidu.duer.services.modules.TVVideoDemandMetadataListener;
import com.baidu.duer.services.modules.TvBindStatusSyncListener;
import com.baidu.duer.services.modules.VideoListListener;
import com.baidu.duer.services.modules.VoicePrintListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssistantModuleManager implements IModuleManager {

    private static final String TAG = "AssistantModuleManager";

    /**
     * Namespaces for which getSpecialModule builds a fresh TVDeviceModule on every call instead of
     * reading the map. The list is filled in setupDeviceModules, so a second setup call adds the
     * same string again; contains() still gives the same answer.
     */
    private final ArrayList<String> specialNamespace = new ArrayList<>();//这些module和TVDeviceModule通用没有具体业务
    /**
     * Keyed by getNameSpace(), so a later module with the same namespace replaces the earlier
     * entry. The football module is deliberately left out, and setupCustomDirectives uses this map
     * to skip namespaces that already have a module.
     */
    private final HashMap<String, TVDeviceModule> tvDeviceModules = new HashMap<>(); //按 namespace 存放 Tv 相关的module

    /**
     * Null until setupInternalDeviceModule assigns it. release leaves it set.
     */
    public VoiceOutputDeviceModule voiceOutputDeviceModule = null;

    /**
     * Null before setupDeviceModules and after release. getDeviceModule and getSpecialModule check
     * it and return null, so lookups never reach a missing SDK.
     */
    private DcsSdkImpl dcsSdk = null;

    public AssistantModuleManager() {
    }

    /**
     * Drops the SDK reference and the TV map, but specialNamespace and voiceOutputDeviceModule
     * keep their values. Afterwards getTvDeviceModule returns null for every namespace and the
     * SDK-based getters return null.
     */
    public void release() {
        dcsSdk = null;
        tvDeviceModules.clear();
    }

    /**
     * Call order matters: the SDK's own modules get their listeners first, then the general
     * modules, then the TV modules. Custom directives come last because their de-duplication reads
     * tvDeviceModules, which only the TV step fills.
     */
    public void setupDeviceModules(DcsSdkImpl dcsSdk) {
        Logs.i(TAG, "setCommonDeviceModule");
        // The SDK is stored before anything is built. The serializer registration that follows
        // goes into fastjson's global SerializeConfig, so it applies to every TVPayload serialized
        // anywhere in the process.
        this.dcsSdk = dcsSdk;
        //TVPayload序列化器
        SerializeConfig.getGlobalInstance().put(TVPayload.class, new TVPayloadSerializer());
        // This namespace gets no module here. getSpecialModule creates one for it on request.
        specialNamespace.add("ai.dueros.device_interface.extensions.local_screen");

        // Only listeners and an interceptor are attached here; the modules themselves are fetched
        // from the SDK through DeviceModuleDelegate rather than constructed.
        setupInternalDeviceModule(dcsSdk);
        setupAssistantDeviceModule(dcsSdk);
        setupAssistantTvDeviceModule(dcsSdk);
        // 最后注册自定义 directive
        setupCustomDirectives(dcsSdk);
    }

    /**
     * ----------------------------------------------------------------
     * 内部的 开始
     * ----------------------------------------------------------------
     **/
    private void setupInternalDeviceModule(DcsSdkImpl dcsSdk) {
        // 以下内部module 禁止修改
        // 音频播放设备
        DeviceModuleDelegate.getAudioPlayerDevice(dcsSdk).addAudioPlayListener(new MediaPlayerListener());
        // 系统设备
        DeviceModuleDelegate.getSystemDevice(dcsSdk).addModuleListener(new SystemListener());
        // 语音 输入设备
        DeviceModuleDelegate.getVoiceInputDevice(dcsSdk).addVoiceInputListener(new VoiceInputListener());
        // 语音 输出设备
        VoiceOutputDeviceModule voiceOutputDeviceModule = DeviceModuleDelegate.getVoiceOutputDevice(dcsSdk);
        // The local variable shadows the field. The field is only assigned afterwards, once the
        // listener is attached.
        voiceOutputDeviceModule.addVoiceOutputListener(new VoiceOutputListener());

        // Keeps the SDK's voice output module reachable from outside this class without another
        // delegate lookup.
        this.voiceOutputDeviceModule = voiceOutputDeviceModule;
        // 实际上为 TextInput module
        DeviceModuleDelegate.
                getTextInputDevice(dcsSdk).
                setExecuteInterceptor(new VeraTextInputExecuteInterceptor());
    }

    /* ----------------------------------------------------------------
     * 内部的 结束
     * ----------------------------------------------------------------*/
    /**
     * ----------------------------------------------------------------
     * 非 TV 相关的 开始
     * ----------------------------------------------------------------
     **/
    private void setupAssistantDeviceModule(DcsSdkImpl dcsSdk) {
        // One message sender is shared by every module built below that takes one. The advertise,
        // ASR-only, communication and composite-render modules are constructed without it.
        IMessageSender sender = dcsSdk.getInternalApi().getMessageSender();
        AdvertiseDeviceModule advertiseDeviceModule = new AdvertiseDeviceModule();
        advertiseDeviceModule.addAdvertiseListener(new AdvertiseListener());
        // putDeviceModule hands the module to the SDK. After that, getDeviceModule can find it by
        // its namespace.
        dcsSdk.putDeviceModule(advertiseDeviceModule);

        // Alert闹钟,删除sdk默认的Alert
        DeviceModuleDelegate.removeAlertsDevice(dcsSdk);
        // The SDK's default alerts module is removed just before, so this instance takes its place
        // rather than sitting beside it.
        AlertsDeviceModule alertsDeviceModule = new AlertsDeviceModule(sender);
        alertsDeviceModule.addAlertListener(new AlertListener());
        dcsSdk.putDeviceModule(alertsDeviceModule);

        // ASR，输入法
        AsrDeviceModule asrDeviceModule = new AsrDeviceModule(sender);
        // ASR results are routed to the input method listener.
        asrDeviceModule.addAsrListener(new InputMethodListener());
        dcsSdk.putDeviceModule(asrDeviceModule);

        AsrOnlyDeviceModule asrOnlyDeviceModule = new AsrOnlyDeviceModule();
        asrOnlyDeviceModule.addAsrOnlyListener(new AsrOnlyListener());
        dcsSdk.putDeviceModule(asrOnlyDeviceModule);

        BusinessDeviceModule businessDeviceModule = new BusinessDeviceModule(sender);
        // The business module gets a sync listener instead of an added listener.
        businessDeviceModule.setSyncListener(new TvBindStatusSyncListener());
        dcsSdk.putDeviceModule(businessDeviceModule);

        // bot/app 自定义技能
        BotAppDeviceModule botAppDeviceModule = new BotAppDeviceModule(sender);
        botAppDeviceModule.addBotSDKListener(new BotSDKListener());
        dcsSdk.putDeviceModule(botAppDeviceModule);

        // 跨应用通信
        CommunicationDeviceModule communicationDeviceModule = new CommunicationDeviceModule();
        communicationDeviceModule.addCommunicationListener(new CommunicationListener());
        dcsSdk.putDeviceModule(communicationDeviceModule);

        // 场景化渲染
        CompositeRenderDeviceModule compositeRenderModule = new CompositeRenderDeviceModule();
        compositeRenderModule.addCompositeRenderListener(new CompositeRenderListener());
        dcsSdk.putDeviceModule(compositeRenderModule);

        // 识曲
        IdentifySongsDeviceModule identifySongsDeviceModule = new IdentifySongsDeviceModule(sender);
        identifySongsDeviceModule.addIdentifySongsListener(new IdentifySongsListener());
        dcsSdk.putDeviceModule(identifySongsDeviceModule);

        // 屏幕设备
        ScreenDeviceModule screenModule = new ScreenDeviceModule(sender);
        screenModule.addScreenListener(new ScreenRenderListener());
        // The swan script version comes from the global assistant config, so that config must be
        // available before setup runs.
        screenModule.setSwanVersion(AssistantApi.getConfig().getSwanVersion());// 设置swan脚本版本
        dcsSdk.putDeviceModule(screenModule);

        ScreenExtendCardDeviceModule screenRenderExtendCardDeviceModule =
                new ScreenExtendCardDeviceModule(sender);
        screenRenderExtendCardDeviceModule.addListener(new ScreenRenderExtendListener());
        // The extend-card module uses the screen module as its listener for managing screen
        // directives. That is why screenModule is built and registered before it.
        screenRenderExtendCardDeviceModule.setManageScreenDirectiveListener(screenModule);
        dcsSdk.putDeviceModule(screenRenderExtendCardDeviceModule);

        // 智能家居
        SmartHomeDeviceModule smartHomeDeviceModule = new SmartHomeDeviceModule(sender);
        smartHomeDeviceModule.addSmartHomeListener(new SmartHomeListener());
        dcsSdk.putDeviceModule(smartHomeDeviceModule);

        // 百度小程序
        SwanPlaybackStateDeviceModule swamModule = new SwanPlaybackStateDeviceModule(sender);
        // No listener is attached to the swan playback module, the custom interaction module or
        // the voice bar module; they are only registered.
        dcsSdk.putDeviceModule(swamModule);
        // 自定义交互 (the scenes pages enable, through the app's event strategy)
        dcsSdk.putDeviceModule(new CustomInteractionDeviceModule(sender));

        // 视频列表播放
        VideoListPlayerDeviceModule videoListPlayerDeviceModule =
                new VideoListPlayerDeviceModule(sender);
        videoListPlayerDeviceModule.addPlayerListener(new VideoListListener());
        dcsSdk.putDeviceModule(videoListPlayerDeviceModule);

        VoiceBarDeviceModule voiceBarDeviceModule = new VoiceBarDeviceModule(sender);
        dcsSdk.putDeviceModule(voiceBarDeviceModule);

        // 声纹
        VoicePrintDeviceModule voicePrintDeviceModule = new VoicePrintDeviceModule(sender);
        // This is the last general module. The TV modules that follow reuse the same kind of
        // sender but fetch their own from the SDK.
        voicePrintDeviceModule.addListener(new VoicePrintListener());
        dcsSdk.putDeviceModule(voicePrintDeviceModule);
    }

    /* ----------------------------------------------------------------
     * 非 TV 相关的 结束
     * ----------------------------------------------------------------*/
    /**
     * ----------------------------------------------------------------
     * Tv 相关的 开始
     * ----------------------------------------------------------------
     **/
    private void setupAssistantTvDeviceModule(DcsSdkImpl dcsSdk) {
        // Fetched again from the SDK because this method does not share locals with
        // setupAssistantDeviceModule.
        IMessageSender sender = dcsSdk.getInternalApi().getMessageSender();
        // A single listener instance is shared by most TV modules. The application, guide-hint,
        // system-control and video-demand-metadata modules get their own listener types, and the
        // form module gets none.
        TVMixListener tvMixListener = new TVMixListener();

        ApplicationDeviceModule application = TVDeviceModule.createTvApplication(sender);
        application.addListener(new ApplicationListener());
        // Every TV module except football goes both into the local map and into the SDK. The map
        // entry is what getTvDeviceModule and the custom-directive de-duplication see.
        putTvDeviceModule(application);
        dcsSdk.putDeviceModule(application);

        DisplayControlDeviceModule displayControl = TVDeviceModule.createTvDisplayController(sender);
        displayControl.addListener(tvMixListener);
        putTvDeviceModule(displayControl);
        dcsSdk.putDeviceModule(displayControl);

        FormDeviceModule form = TVDeviceModule.createTvForm(sender);
        // Registered without any listener.
        putTvDeviceModule(form);
        dcsSdk.putDeviceModule(form);

        LocalAudioPlayerDeviceModule localAudioPlayer = TVDeviceModule.createTvLocalAudioPlayer(sender);
        localAudioPlayer.addListener(tvMixListener);
        putTvDeviceModule(localAudioPlayer);
        dcsSdk.putDeviceModule(localAudioPlayer);

        SettingsDeviceModule settingsModule = TVDeviceModule.createTvSettings(sender);
        settingsModule.addListener(tvMixListener);
        putTvDeviceModule(settingsModule);
        dcsSdk.putDeviceModule(settingsModule);

        TVDeviceModule tvAppModule = TVDeviceModule.createTvApp(sender);
        tvAppModule.addListener(tvMixListener);
        putTvDeviceModule(tvAppModule);
        dcsSdk.putDeviceModule(tvAppModule);

        TVDeviceModule tvAppLauncherModule = TVDeviceModule.createTvAppLauncher(sender);
        tvAppLauncherModule.addListener(tvMixListener);
        putTvDeviceModule(tvAppLauncherModule);
        dcsSdk.putDeviceModule(tvAppLauncherModule);

        // 足球 module 不放入 tvDeviceModules
        TVDeviceModule footBall = TVDeviceModule.createTvFootball(sender);
        // Because football never enters tvDeviceModules, getTvDeviceModule cannot return it. A
        // configured custom directive with the same namespace would not be de-duplicated and would
        // create a second module for it.
        footBall.addListener(tvMixListener);
        dcsSdk.putDeviceModule(footBall);

        TVDeviceModule guideHint = TVDeviceModule.createTvGuideHint(sender);
        guideHint.addListener(new TVGuideHintListener());
        putTvDeviceModule(guideHint);
        dcsSdk.putDeviceModule(guideHint);

        TVDeviceModule tvLive = TVDeviceModule.createTvLive(sender);
        tvLive.addListener(tvMixListener);
        putTvDeviceModule(tvLive);
        dcsSdk.putDeviceModule(tvLive);

        TVDeviceModule tvPlayerControl = TVDeviceModule.createTvPlayerControl(sender);
        tvPlayerControl.addListener(tvMixListener);
        putTvDeviceModule(tvPlayerControl);
        dcsSdk.putDeviceModule(tvPlayerControl);

        TVDeviceModule tvScreenNavigation = TVDeviceModule.createTvScreenNavigation(sender);
        tvScreenNavigation.addListener(tvMixListener);
        putTvDeviceModule(tvScreenNavigation);
        dcsSdk.putDeviceModule(tvScreenNavigation);

        TVDeviceModule tvScreenTravel = TVDeviceModule.createTvScreenTravel(sender);
        tvScreenTravel.addListener(tvMixListener);
        putTvDeviceModule(tvScreenTravel);
        dcsSdk.putDeviceModule(tvScreenTravel);

        TVDeviceModule tvSpeakerController = TVDeviceModule.createTvSpeakerController(sender);
        tvSpeakerController.addListener(tvMixListener);
        putTvDeviceModule(tvSpeakerController);
        dcsSdk.putDeviceModule(tvSpeakerController);

        TVDeviceModule tvSystemControl = TVDeviceModule.createTvSystemControl(sender);
        // System control uses its own listener rather than the shared TVMixListener.
        tvSystemControl.addListener(new TVSystemControlListener());
        putTvDeviceModule(tvSystemControl);
        dcsSdk.putDeviceModule(tvSystemControl);

        TVDeviceModule videoDemandMetaData = TVDeviceModule.createTvVideoDemandMetadata(sender);
        // Video demand metadata also uses its own listener rather than the shared one.
        videoDemandMetaData.addListener(new TVVideoDemandMetadataListener());
        putTvDeviceModule(videoDemandMetaData);
        dcsSdk.putDeviceModule(videoDemandMetaData);

        TVDeviceModule videoDemandRawIntent = TVDeviceModule.createTvVideoDemandRawIntent(sender);
        videoDemandRawIntent.addListener(tvMixListener);
        putTvDeviceModule(videoDemandRawIntent);
        dcsSdk.putDeviceModule(videoDemandRawIntent);

        TVDeviceModule tvVideoPlayer = TVDeviceModule.createTvVideoPlayer(sender);
        tvVideoPlayer.addListener(tvMixListener);
        putTvDeviceModule(tvVideoPlayer);
        dcsSdk.putDeviceModule(tvVideoPlayer);
    }

    /**
     * 注册自定义的 directive
     */
    private void setupCustomDirectives(DcsSdkImpl dcsSdk) {
        // 获取配置中注册的 namespace 列表
        List<String> customDirectives = AssistantApi.getConfig().getCustomDirectives();
        // Namespaces come from the assistant config. An empty list registers nothing.
        IMessageSender sender = dcsSdk.getInternalApi().getMessageSender();
        // Example: the config lists namespace A twice plus one already used by a TV module above.
        // The first A creates and maps a module, the second A finds it in the map, and the TV
        // namespace is skipped. Only one new module results.
        for (String namespace : customDirectives) {
            Logs.i(TAG, "registerCustomDirective: " + namespace);
            // 去重
            TVDeviceModule tvDeviceModule = tvDeviceModules.get(namespace);
            if (tvDeviceModule == null) {
                tvDeviceModule = new TVDeviceModule(namespace, sender);
                // Each custom module gets its own new TVMixListener instance, unlike the TV
                // modules above, which share one.
                tvDeviceModule.addListener(new TVMixListener());
                putTvDeviceModule(tvDeviceModule);
                dcsSdk.putDeviceModule(tvDeviceModule);
            }
        }
    }

    /* ----------------------------------------------------------------
     * Tv 相关的 结束
     * ----------------------------------------------------------------*/
    private void putTvDeviceModule(TVDeviceModule deviceModule) {
        // put overwrites any existing entry for the namespace, which getSpecialModule relies on to
        // replace its previous module.
        tvDeviceModules.put(deviceModule.getNameSpace(), deviceModule); //存放到一个map中
    }

    /**
     * Returns null for unknown namespaces, for the football module and after release. It does not
     * check dcsSdk.
     */
    public TVDeviceModule getTvDeviceModule(String namespace) {
        return tvDeviceModules.get(namespace);
    }

    /**
     * Returns null when setup has not run, after release, or when the namespace is null or empty.
     * Otherwise it either builds a special module or falls back to the TV map.
     */
    public TVDeviceModule getSpecialModule(String namespace) {
        if (dcsSdk == null || TextUtils.isEmpty(namespace)) {
            return null;
        }
        //特殊 namespace 每次新建一个 TVDeviceModule，并注册到 tvDeviceModules 和 sdk 中
        if (specialNamespace.contains(namespace)) {
            // Each call builds a new module with a new TVMixListener and registers it in the map
            // and the SDK. Two calls for the same special namespace therefore give two different
            // instances, and the second replaces the first in the map.
            IMessageSender sender = dcsSdk.getInternalApi().getMessageSender();
            TVDeviceModule tvDeviceModule = new TVDeviceModule(namespace, sender);
            tvDeviceModule.addListener(new TVMixListener());
            putTvDeviceModule(tvDeviceModule);
            dcsSdk.putDeviceModule(tvDeviceModule);
            return tvDeviceModule;
        }
        // Non-special namespaces are only looked up, never created, so the result can be null.
        return getTvDeviceModule(namespace);
    }

    /**
     * Asks the SDK rather than the local map, so modules registered outside this class are found
     * too. Null or empty namespaces and a missing SDK give null.
     */
    @Override
    public BaseDeviceModule getDeviceModule(String namespace) {
        if (dcsSdk == null || TextUtils.isEmpty(namespace)) {
            return null;
        }
        return dcsSdk.getInternalApi().getDeviceModule(namespace);
    }

    /**
     * Like the getters below, this returns null when no module is registered under the namespace
     * or when the registered one is of another class. That covers the case where another module
     * has taken over the namespace in the SDK.
     */
    public AlertsDeviceModule getAlertsDeviceModule() {
        BaseDeviceModule module = getDeviceModule("ai.dueros.device_interface.alerts");
        return module instanceof AlertsDeviceModule ? (AlertsDeviceModule) module : null;
    }

    public LocalAudioPlayerDeviceModule getLocalAudioPlayerDeviceModule() {
        // The local audio player is also registered through putTvDeviceModule, but this getter
        // reads it from the SDK, not from the TV map.
        BaseDeviceModule module = getDeviceModule("ai.dueros.device_interface.extensions.local_audio_player");
        return module instanceof LocalAudioPlayerDeviceModule ? (LocalAudioPlayerDeviceModule) module : null;
    }


    public ScreenDeviceModule getScreenDeviceModule() {
        // Finds the screen module built in setupAssistantDeviceModule, as long as nothing else has
        // since been registered in the SDK under the same namespace.
        BaseDeviceModule module = getDeviceModule("ai.dueros.device_interface.screen");
        return module instanceof ScreenDeviceModule ? (ScreenDeviceModule) module : null;
    }

    public SmartHomeDeviceModule getSmartHomeDeviceModule() {
        BaseDeviceModule module = getDeviceModule("ai.dueros.device_interface.extensions.smarthome");
        return module instanceof SmartHomeDeviceModule ? (SmartHomeDeviceModule) module : null;
    }

    public VideoListPlayerDeviceModule getVideoListPlayerDeviceModule() {
        BaseDeviceModule module = getDeviceModule("ai.dueros.device_interface.video_player");
        return module instanceof VideoListPlayerDeviceModule ? (VideoListPlayerDeviceModule) module : null;
    }

    public VoiceBarDeviceModule getVoiceBarDeviceModule() {
        // The voice bar module was registered without a listener, so callers of this getter have
        // to configure it themselves.
        BaseDeviceModule module = getDeviceModule("ai.dueros.device_interface.extensions.voice_bar");
        return module instanceof VoiceBarDeviceModule ? (VoiceBarDeviceModule) module : null;
    }

}
