/*
 * Forwards each directive it receives to its registered listeners, and offers static factories
 * that bind this class, or a dedicated module class, to one interface namespace. Callers set the
 * client context as a named string through setNamedContext, and clientContext returns it until it
 * is replaced or cleared. Events go out through sendNamedEvent, which wraps the string in a
 * TVPayload under this module's namespace. Registration and dispatch share one copy-on-write
 * listener list.
 */
package com.baidu.duer.commons.dcs.module.tv;

import android.text.TextUtils;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.guidehint.GuideHomePagePayload;
import com.baidu.duer.commons.dcs.module.guidehint.GuideUrlPayload;
import com.baidu.duer.commons.dcs.module.tv.application.ApplicationDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.displaycontrol.DisplayControlDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.form.FormDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.LocalAudioPlayerDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.settings.SettingsDeviceModule;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TV ui类型的设备模块<br>
 * 提供设备模块最基本的实现, 也可以直接作为默认设备模块使用, 指令转发给已注册的Listener
 */
public class TVDeviceModule extends BaseDeviceModule {

    private static final String TAG = "TvDeviceModule";

    /**
     * The factories that return TVDeviceModule differ only in the namespace string.
     * createTvApplication, createTvForm, createTvLocalAudioPlayer, createTvSettings and
     * createTvDisplayController build dedicated module classes from the sender alone.
     */
    public static TVDeviceModule createTvApp(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.app", messageSender);
    }

    public static TVDeviceModule createTvAppLauncher(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.app_launcher", messageSender);
    }

    public static ApplicationDeviceModule createTvApplication(IMessageSender messageSender) {
        return new ApplicationDeviceModule(messageSender);
    }

    public static TVDeviceModule createTvFootball(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.football", messageSender);
    }

    public static TVDeviceModule createTvGuideHint(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.extensions.user_guide", messageSender);
    }

    public static FormDeviceModule createTvForm(IMessageSender messageSender) {
        return new FormDeviceModule(messageSender);
    }

    public static LocalAudioPlayerDeviceModule createTvLocalAudioPlayer(IMessageSender messageSender) {
        return new LocalAudioPlayerDeviceModule(messageSender);
    }

    public static TVDeviceModule createTvLive(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.tv_live", messageSender);
    }

    public static TVDeviceModule createTvPlayerControl(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.extensions.tv_player_control", messageSender);
    }

    public static SettingsDeviceModule createTvSettings(IMessageSender messageSender) {
        return new SettingsDeviceModule(messageSender);
    }

    public static DisplayControlDeviceModule createTvDisplayController(IMessageSender messageSender) {
        return new DisplayControlDeviceModule(messageSender);
    }

    public static TVDeviceModule createTvSpeakerController(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.speaker_controller",messageSender);

    }

    public static TVDeviceModule createTvScreenNavigation(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.extensions.screen_navigation", messageSender);
    }

    public static TVDeviceModule createTvScreenTravel(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.extensions.screen_travel", messageSender);
    }

    public static TVDeviceModule createTvSystemControl(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.extensions.tv_system_control", messageSender);
    }

    public static TVDeviceModule createTvVideoDemandMetadata(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.extensions.video_on_demand_metadata", messageSender);
    }

    public static TVDeviceModule createTvVideoDemandRawIntent(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.video_on_demand_raw_intent", messageSender);
    }

    public static TVDeviceModule createTvVideoPlayer(IMessageSender messageSender) {
        return new TVDeviceModule("ai.dueros.device_interface.extensions.video_player", messageSender);
    }

    /**
     * This is protected so subclasses can assign it directly. It is null whenever no context is
     * set, and clientContext returns that null as is.
     */
    protected TVClientContext mTVClientContext;
    private final List<String> mTvClientContextJson = new ArrayList<>();

    public TVDeviceModule(String namespace, IMessageSender messageSender) {
        super(namespace, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        return mTVClientContext;
    }

    /**
     * Listeners run in registration order. An exception from one stops the later ones.
     */
    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        // The loop walks a snapshot of the copy-on-write list, so a listener that adds or removes
        // listeners during dispatch causes no ConcurrentModificationException, and the change only
        // applies to the next directive.
        for (Listener listener : listeners) {
            listener.handleDirective(directive);
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        // Only the user guide namespace declares payload classes; every other namespace returns
        // null.
        if ("ai.dueros.device_interface.extensions.user_guide".equals(nameSpace)) {
            HashMap<String, Class<?>> map = new HashMap<>();
            // Each key is the namespace followed directly by the directive name, with nothing
            // between them.
            map.put(getNameSpace() + "PlayGuideVideo", GuideUrlPayload.class);
            map.put(getNameSpace() + "RenderGuidePage", GuideHomePagePayload.class);
            return map;
        }
        return null;
    }

    @Override
    public void release() {
        // Only the listeners are dropped; the client context stays, and addListener still works
        // afterwards.
        listeners.clear();
    }

    public void sendNamedEvent(String type, String context) {
        // A null context sends nothing, but an empty string is still sent as an event with an
        // empty payload.
        if (context != null) {
            // MessageIdHeader supplies the message id that is passed to sendEvent together with
            // the event.
            MessageIdHeader header = new MessageIdHeader(getNameSpace(), type);
            TVEvent tvEvent = new TVEvent(header, new TVPayload(context));
            messageSender.sendEvent(header.getMessageId(), tvEvent, null);
        }
    }

    public void setNamedContext(String type, String context) {
        Logs.d(TAG, "setNamedContext : name " + type + " payload :" + (context == null ? "" : context));
        // A null or empty context clears the context instead of storing an empty payload, so
        // setNamedContext(type, "") has the same effect as clearClientContext.
        if (!TextUtils.isEmpty(context)) {
            mTVClientContext = new TVClientContext(new Header(getNameSpace(), type), new TVPayload(context));
            return;
        }
        mTVClientContext = null;

    }

    @Override
    public void clearClientContext() {
        mTVClientContext = null;
    }

    public void addListener(Listener listener) {
        // Null listeners are ignored, and duplicates are rejected by equals, so each listener
        // receives a given directive only once.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * The list is copy-on-write because handleDirective iterates it while addListener and
     * removeListener may change it.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Implementations may throw HandleDirectiveException, which propagates out of handleDirective
     * and stops the remaining listeners.
     */
    public interface Listener {
        void handleDirective(Directive directive) throws HandleDirectiveException;
    }

}
