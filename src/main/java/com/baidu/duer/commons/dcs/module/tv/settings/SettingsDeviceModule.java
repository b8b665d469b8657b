/*
 * Keeps the device's settings state for do-not-disturb, child-friendly mode and related flags, and
 * reports changes to the server as events. Changes come either from server directives through
 * handleDirective or from local setters, and both paths share the private handle methods that
 * update state and send the event. The message id of the last directive with one is kept and
 * stamped on every outgoing event. clientContext exposes the same payload object that the setters
 * mutate. Child-friendly changes are also pushed to registered listeners.
 */
package com.baidu.duer.commons.dcs.module.tv.settings;

import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.settings.message.SetChildFriendlyModePayload;
import com.baidu.duer.commons.dcs.module.tv.settings.message.SetDoNotDisturbModePayload;
import com.baidu.duer.commons.dcs.module.tv.settings.message.SetVoiceInteractionModePayload;
import com.baidu.duer.commons.dcs.module.tv.settings.message.SettingsStatePayload;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SettingsDeviceModule extends TVDeviceModule {
    /**
     * SettingsState上下文的header与payload
     */
    private final Header mClientContextHeader = new Header("ai.dueros.device_interface.settings", "SettingsState");
    /**
     * Mutated in place by the setters and handle methods, and handed to clientContext, so the
     * reported context always reflects the latest writes.
     */
    private final SettingsStatePayload mClientContextPayload = new SettingsStatePayload();

    /**
     * Null until a directive with a MessageIdHeader arrives; after that it is reused by every
     * event, including ones triggered by local setters.
     */
    private String mMessageId;
    /**
     * A copy-on-write list lets a listener add or remove listeners while being notified without
     * disturbing the loop in progress.
     */
    private final List<IChildFriendlyModeListener> mChildFriendlyModeListeners = new CopyOnWriteArrayList<>();

    public interface IChildFriendlyModeListener {
        void onChildFriendlyModeChanged(boolean isOpend);
    }

    /**
     * The nested setting object is created here so that setVideoWatchingTimeLimitExceeded can
     * write to it without a null check.
     */
    public SettingsDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.settings", messageSender);
        mClientContextPayload.childFriendlyModeSetting = new SettingsStatePayload.ChildFriendlyModeSetting();
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        // The base class runs first, then the message id is captured before dispatch, so the event
        // sent below carries this directive's id.
        super.handleDirective(directive);
        // A header without a message id leaves the previous mMessageId in place rather than
        // clearing it.
        if (directive.header instanceof MessageIdHeader) {
            mMessageId = ((MessageIdHeader) directive.header).getMessageId();
        }
        String name = directive.getName();
        if ("SetDoNotDisturbMode".equals(name)) {
            // The cast relies on supportPayload mapping this name to SetDoNotDisturbModePayload;
            // names not tested here are ignored.
            SetDoNotDisturbModePayload payload = (SetDoNotDisturbModePayload) directive.payload;
            handleSetDoNotDisturbMode(payload.doNotDisturbMode);
        } else if ("SetChildFriendlyMode".equals(name)) {
            SetChildFriendlyModePayload payload = (SetChildFriendlyModePayload) directive.payload;
            handleSetChildFriendlyMode(payload.childFriendlyMode);
        } else if ("SetVoiceInteractionMode".equals(name)) {
            SetVoiceInteractionModePayload payload = (SetVoiceInteractionModePayload) directive.payload;
            handleSetVoiceInteractionMode(payload.mode);
        }
    }

    /**
     * Returns early when the value is unchanged, so with childFriendlyMode already true,
     * setChildFriendlyMode(true) sends no event and notifies no listener. The directive path has
     * no such check.
     */
    public void setChildFriendlyMode(boolean mode) {
        if (mode == mClientContextPayload.childFriendlyMode) {
            return;
        }
        handleSetChildFriendlyMode(mode);
    }

    /**
     * Only updates the context; no event is sent.
     */
    public void setVideoWatchingTimeLimitExceeded(boolean exceeded) {
        mClientContextPayload.childFriendlyModeSetting.videoWatchingTimeLimitExceeded = exceeded;
    }

    public void setDoNotDisturbMode(boolean mode) {
        if (mode == mClientContextPayload.doNotDisturbMode) {
            return;
        }
        handleSetDoNotDisturbMode(mode);
    }

    /**
     * Named context is ignored by this module.
     */
    @Override
    public void setNamedContext(String key, String content) {

    }

    public void setLocalAudioPlayerMode(boolean mode) {
        mClientContextPayload.localAudioPlayerMode = mode;
    }

    /**
     * Enum.valueOf needs the exact constant name. An unknown name or null throws, the exception is
     * printed, and the previous deviceMode is kept.
     */
    public void setDeviceMode(String mode) {
        try {
            mClientContextPayload.deviceMode = SettingsStatePayload.DeviceMode.valueOf(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addChildFriendlyModeListener(IChildFriendlyModeListener listener) {
        mChildFriendlyModeListeners.add(listener);
    }

    public void removeChildFriendlyModeListener(IChildFriendlyModeListener listener) {
        mChildFriendlyModeListeners.remove(listener);
    }

    /**
     * State is written before the event is sent, so a context read while sending already shows the
     * new mode.
     */
    private void handleSetDoNotDisturbMode(boolean mode) {
        mClientContextPayload.doNotDisturbMode = mode;
        MessageIdHeader header = new MessageIdHeader("ai.dueros.device_interface.settings", "DoNotDisturbModeChanged");
        header.setMessageId(mMessageId);
        Event event = new Event(header, new SetDoNotDisturbModePayload(mode));
        messageSender.sendEvent(header.getMessageId(), event, null);
    }

    /**
     * Order is: store the mode, send the event, then notify listeners with the same value.
     */
    private void handleSetChildFriendlyMode(boolean mode) {
        MessageIdHeader header = new MessageIdHeader("ai.dueros.device_interface.settings", "ChildFriendlyModeChanged");
        mClientContextPayload.childFriendlyMode = mode;
        header.setMessageId(mMessageId);
        Event event = new Event(header, new SetChildFriendlyModePayload(mode));
        messageSender.sendEvent(header.getMessageId(), event, null);
        fireOnChildFriendlyModeChangedListener(mode);
    }

    private void fireOnChildFriendlyModeChangedListener(boolean mode) {
        // Listeners run on the caller's thread in registration order; an exception from one stops
        // the rest.
        if (mChildFriendlyModeListeners.size() > 0) {
            for (IChildFriendlyModeListener listener : mChildFriendlyModeListeners) {
                listener.onChildFriendlyModeChanged(mode);
            }
        }
    }

    /**
     * Unlike the other two modes, the voice mode is not stored in the context payload; it is only
     * echoed in the event.
     */
    private void handleSetVoiceInteractionMode(SetVoiceInteractionModePayload.Mode mode) {
        MessageIdHeader header = new MessageIdHeader("ai.dueros.device_interface.settings",
                "VoiceInteractionModeChanged");
        header.setMessageId(mMessageId);
        Event event = new Event(header, new SetVoiceInteractionModePayload(mode));
        messageSender.sendEvent(header.getMessageId(), event, null);
    }

    @Override
    public ClientContext clientContext() {
        // A new wrapper is built on each call around the shared header and payload, so later
        // setter calls change what it carries.
        ClientContext clientContext = new ClientContext(mClientContextHeader, mClientContextPayload);
        return clientContext;
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> hashMap = new HashMap<String, Class<?>>();
        hashMap.put(getNameSpace() + "SetDoNotDisturbMode", SetDoNotDisturbModePayload.class);
        hashMap.put(getNameSpace() + "SetChildFriendlyMode", SetChildFriendlyModePayload.class);
        hashMap.put(getNameSpace() + "SetVoiceInteractionMode", SetVoiceInteractionModePayload.class);
        return hashMap;
    }

    @Override
    public void release() {
        // Listeners are cleared before the base release so none is notified afterwards.
        mChildFriendlyModeListeners.clear();
        super.release();
    }

}
