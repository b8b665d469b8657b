/*
 * Bridges the video_player device interface between the DCS message layer and app-side listeners.
 * Incoming directives are fanned out to every registered IVideoListener, and supportPayload tells
 * the framework which payload classes to use for the Play, Stop and ClearQueue names. The app
 * pushes playback state in as JSON through setClientContext; that state is what clientContext
 * returns and what the four-argument sendNamedEvent attaches to outgoing events. Listeners must be
 * registered before directives arrive, since handleDirective keeps no queue.
 */
package com.baidu.duer.commons.dcs.module.videoplayer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.ClientContextSupport;
import com.baidu.duer.commons.dcs.module.tv.TVClientContext;
import com.baidu.duer.commons.dcs.module.tv.TVEvent;
import com.baidu.duer.commons.dcs.module.tv.TVPayload;
import com.baidu.duer.commons.dcs.module.videoplayer.message.ClearQueuePayload;
import com.baidu.duer.commons.dcs.module.videoplayer.message.PlayPayload;
import com.baidu.duer.commons.dcs.module.videoplayer.message.PlaybackStatePayload;
import com.baidu.duer.commons.dcs.module.videoplayer.message.StopPayload;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * VideoListPlayer - Device Module
 */
public final class VideoListPlayerDeviceModule extends BaseDeviceModule implements ClientContextSupport {

    private static final String TAG = "VideoListPlayerDeviceModule";
    /**
     * Copy-on-write lets listeners add or remove themselves while handleDirective is iterating:
     * the loop walks a snapshot, so there is no ConcurrentModificationException and a change takes
     * effect only from the next directive.
     */
    private final List<IVideoListener> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Stays null until setClientContext receives non-null data, and is set back to null when it
     * receives null.
     */
    private TVClientContext mTVClientContext;

    public VideoListPlayerDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.video_player", messageSender);
    }

    @Override
    public ClientContext clientContext() {
        return mTVClientContext;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        Logs.d(TAG, "handleDirective:  fortime");
        // Listeners are called in registration order on the caller's thread; a RuntimeException
        // from one stops the loop, so later listeners never see that directive.
        for (IVideoListener callback : mCallbacks) {
            callback.handlerDirective(directive);
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {

        // Keys are the namespace joined directly to the directive name with no separator, so they
        // must match whatever key format the framework looks up.
        HashMap<String, Class<?>> supportPayload = new HashMap<>();
        supportPayload.put(getNameSpace() + "Play", PlayPayload.class);
        supportPayload.put(getNameSpace() + "Stop", StopPayload.class);
        supportPayload.put(getNameSpace() + "ClearQueue", ClearQueuePayload.class);
        return supportPayload;
    }

    public void addPlayerListener(IVideoListener listener) {
        // There is no null or duplicate check: a listener added twice is called twice for each
        // directive.
        mCallbacks.add(listener);
    }

    public void removePlayerListener(IVideoListener listener) {
        if (listener != null) {
            // Removes only the first matching entry, so one call undoes one earlier add of the
            // same listener.
            mCallbacks.remove(listener);
        }
    }

    @Override
    public void setClientContext(String data) {
        if (data != null) {
            Header header = new Header("ai.dueros.device_interface.video_player", "PlaybackState");
            // fastjson parses the app's state string; malformed JSON throws out of this method and
            // leaves the previous context in place.
            PlaybackStatePayload payload = JSON.parseObject(data, PlaybackStatePayload.class);
            mTVClientContext = new TVClientContext(header, payload);
        } else {
            mTVClientContext = null;
        }
    }

    public void sendNamedEvent(String namespace, String name, String eventPayload, String dialogRequestId) {
        MessageIdHeader header = new MessageIdHeader(namespace, name);
        TVEvent event = new TVEvent(header, new TVPayload(eventPayload));

        // When a dialog request id is present, the header and event built above are replaced, so
        // the message id sent is the one from the DialogRequestIdHeader.
        if (dialogRequestId != null && !TextUtils.isEmpty(dialogRequestId)) {
            header = new DialogRequestIdHeader(namespace, name, dialogRequestId);
            event = new TVEvent(header, new TVPayload(eventPayload));
        }

        ArrayList<ClientContext> clientContexts = new ArrayList<>();
        // If no state has been set, clientContext() returns null and the list sent holds one null
        // element.
        clientContexts.add(clientContext());
        messageSender.sendEvent(header.getMessageId(), event, clientContexts, null);
    }

    public void sendNamedEvent(String namespace, String name, String eventPayload, String dialogRequestId, String messageId) {
        TVEvent event;
        MessageIdHeader eventHeader = new MessageIdHeader(namespace, name);
        // TextUtils.isEmpty treats null and "" alike, so either one yields a plain MessageIdHeader
        // event.
        if (TextUtils.isEmpty(dialogRequestId)) {
            event = new TVEvent(eventHeader, new TVPayload(eventPayload));
        } else {
            eventHeader = new DialogRequestIdHeader(namespace, name, dialogRequestId);
            event = new TVEvent(eventHeader, new TVPayload(eventPayload));
        }
        // Only these two event names go through sendEventAndAttachClientContext; every other name
        // is sent without any client context from this module.
        if ("PlaybackFailed".equals(name) || "PlaybackNearlyFinished".equals(name)) {
            messageSender.sendEventAndAttachClientContext(eventHeader.getMessageId(), event, null, null, null);
        } else {
            messageSender.sendEvent(eventHeader.getMessageId(), event, null);
        }

    }

    @Override
    public void release() {
        // Drops all listeners but keeps mTVClientContext, so clientContext() still returns the
        // last state after release.
        mCallbacks.clear();
    }

    /**
     * Receives each directive routed to this module; the method declares no checked exception.
     */
    public interface IVideoListener {
        void handlerDirective(Directive directive);
    }
}
