/*
 * Routes assistant events and client-context updates to device modules or to the DCS SDK. Each
 * upload or registration is first offered to an optional IEventHandlerStrategy, which takes it
 * over by returning true. Otherwise the namespace picks a device module from
 * AssistantModuleManager. Events that no module claims become either a CES content report or a raw
 * SDK send with client context attached. initialize must run before the SDK-backed paths; until
 * then, and after release, those paths return without doing anything. The shorter uploadEvent
 * overloads fill in empty strings and delegate to the five-argument form.
 */
package com.baidu.duer.framework.event;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.ClientContextSupport;
import com.baidu.duer.commons.dcs.module.screen.ScreenDeviceModule;
import com.baidu.duer.commons.dcs.module.smarthome.SmartHomeDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.TVEvent;
import com.baidu.duer.commons.dcs.module.tv.TVPayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.LocalAudioPlayerDeviceModule;
import com.baidu.duer.commons.dcs.module.videoplayer.VideoListPlayerDeviceModule;
import com.baidu.duer.commons.dcs.module.voicebar.VoiceBarDeviceModule;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.ces.CES;
import com.baidu.duer.dcs.ces.ContentData;
import com.baidu.duer.dcs.devicemodule.playbackcontroller.PlaybackControllerDeviceModule;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.util.FastJsonTools;
import com.baidu.duer.framework.AssistantInternalApi;
import com.baidu.duer.framework.module.AssistantModuleManager;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件发送相关处理工具
 */
public class EventHandler implements IEventHandler {
    /**
     * Compared case-insensitively, and only after no device module has claimed the namespace; a
     * match sends the payload to uploadCESEvent instead of the server.
     */
    public static final String CES_REPORT_NAMESPACE = "ai.dueros.look.short.video";
    private static final String TAG = "EventHandler";

    /**
     * Set by initialize and cleared by release; while null, the raw SDK sends and sendPlayStatus
     * return silently.
     */
    private DcsSdkImpl dcsSdk = null;
    /**
     * Hook consulted before any default handling; stays null until a strategy is registered.
     */
    private IEventHandlerStrategy mStrategy = null;

    /**
     * Created once with the handler and handed out unchanged by getAlertEventHandler.
     */
    private final AlertEventHandler alertEventHandler = new AlertEventHandler();


    public void initialize(DcsSdkImpl dcsSdk) {
        this.dcsSdk = dcsSdk;
    }

    public void release() {
        dcsSdk = null;
    }

    @Override
    public void registerEventClientContextStrategy(IEventHandlerStrategy strategy) {
        // A null argument is ignored, so an installed strategy can be replaced but never removed.
        if (strategy != null) {
            mStrategy = strategy;
        }
    }

    /**
     * Expects payload to be a JSON array whose elements are serialized ContentData, and reports
     * each element to CES with event id 425 as a string. A failure on any element, such as
     * malformed JSON, ends the loop and is only logged, so elements reported before it stay
     * reported.
     */
    private void uploadCESEvent(String payload) {
        final int DATA_EVENT_ID = 425;
        try {
            JSONArray jsonArray = new JSONArray(payload);
            for (int i = 0; i < jsonArray.length(); i++) {
                ContentData data = FastJsonTools.deserialize(jsonArray.getString(i), ContentData.class);
                CES.onEventOnContent(String.valueOf(DATA_EVENT_ID), data.toJsonString());
            }
        } catch (Exception e) {
            Logs.i(TAG, e.getMessage());
        }
    }

    @Override
    public void uploadEvent(final String event) {
        uploadEvent(event, null);
    }

    /**
     * 上传event
     *
     * @param event    上传的事件
     * @param listener 上传结果
     */
    @Override
    public void uploadEvent(final String event, final IResponseListener listener) {
        // A strategy returning true owns the event, so the SDK send and all listener callbacks are
        // skipped here.
        if (mStrategy != null && mStrategy.onUploadEvent(event, listener)) {
            return;
        }
        // Without an initialized SDK the event is dropped and listener is never called.
        if (dcsSdk == null) {
            return;
        }
        // The wrapper logs each outcome and forwards it to listener only when one was given.
        dcsSdk.getInternalApi().getMessageSender().sendEvent("eventHandler", event, new IResponseListener() {
            @Override
            public void onSucceed(int messageID) {
                Log.i("sendEvent", "onSucceed: " + messageID + (event == null ? "" : event));
                if (listener != null) {
                    listener.onSucceed(messageID);
                }
            }

            @Override
            public void onFailed(DcsErrorCode errorCode) {
                Log.i("sendEvent", "onFailed: " + errorCode.toString());
                if (listener != null) {
                    listener.onFailed(errorCode);
                }
            }

            @Override
            public void onCancel(String msg) {
                Log.i("sendEvent", "onCancel: " + (msg == null ? "" : msg));
                if (listener != null) {
                    listener.onCancel(msg);
                }
            }
        });
    }

    @Override
    public void uploadEvent(String namespace, String name, String payload) {
        // Uses an empty dialog request id; the next overload also adds an empty play card name.
        uploadEvent(namespace, name, "", payload);
    }

    @Override
    public void uploadEvent(String namespace, String name, String dialogRequestIdHeader, String payload) {
        uploadEvent(namespace, name, dialogRequestIdHeader, payload, "");
    }

    /**
     * @param namespace 业务命名空间
     * @param name      事件名称
     * @param payload   payload值
     */
    @Override
    public void uploadEvent(String namespace, String name, String dialogRequestIdHeader, String payload, String playCardName) {
        Logs.i(TAG, "namespace: " + namespace + "name: " + name);
        // The strategy gets the first say. The module checks below then run in a fixed order, and
        // the first module whose namespace matches sends the event and returns, so only one path
        // ever sends it.
        if (mStrategy != null && mStrategy.onUploadEvent(namespace, name, dialogRequestIdHeader, payload, playCardName)) {
            return;
        }
        AssistantModuleManager moduleManager = AssistantInternalApi.INSTANCE.getModuleManager();
        // The TV module is looked up by namespace directly. The later modules are fetched first
        // and then compared by their own namespace, and that comparison is false for a null
        // namespace.
        TVDeviceModule tvDeviceModule = moduleManager.getTvDeviceModule(namespace);
        if (tvDeviceModule != null) {
            tvDeviceModule.sendNamedEvent(name, payload);
            return;
        }
        LocalAudioPlayerDeviceModule localAudioPlayerDeviceModule = moduleManager.getLocalAudioPlayerDeviceModule();
        if (localAudioPlayerDeviceModule != null && localAudioPlayerDeviceModule.getNameSpace().equals(namespace)) {
            localAudioPlayerDeviceModule.sendEvent(name, payload);
            return;
        }
        SmartHomeDeviceModule smartHomeDeviceModule = moduleManager.getSmartHomeDeviceModule();
        if (smartHomeDeviceModule != null && smartHomeDeviceModule.getNameSpace().equals(namespace)) {
            smartHomeDeviceModule.sendEvent(name, dialogRequestIdHeader, payload);
            return;
        }
        ScreenDeviceModule screenDeviceModule = moduleManager.getScreenDeviceModule();
        if (screenDeviceModule != null && screenDeviceModule.getNameSpace().equals(namespace)) {
            screenDeviceModule.sendNamedEvent(name, payload);
            return;
        }
        VideoListPlayerDeviceModule videoListPlayerDeviceModule = moduleManager.getVideoListPlayerDeviceModule();
        if (videoListPlayerDeviceModule != null && videoListPlayerDeviceModule.getNameSpace().equals(namespace)) {
            videoListPlayerDeviceModule.sendNamedEvent(namespace, name, payload,
                    dialogRequestIdHeader, playCardName);
            return;
        }
        VoiceBarDeviceModule voiceBarDeviceModule = moduleManager.getVoiceBarDeviceModule();
        if (voiceBarDeviceModule != null && voiceBarDeviceModule.getNameSpace().equals(namespace)) {
            // Voice bar events carry client context from the video player and custom user
            // interaction modules. Each context is added only when its module exists and returns a
            // non-null context, so the list may be empty.
            ArrayList<ClientContext> clientContextList = new ArrayList<>();
            BaseDeviceModule videoDeviceModule = moduleManager.getDeviceModule("ai.dueros.device_interface.extensions.video_player");
            if (videoDeviceModule != null) {
                ClientContext clientContext = videoDeviceModule.clientContext();
                if (clientContext != null) {
                    clientContextList.add(clientContext);
                }
            }
            BaseDeviceModule customUserInteractionModule = moduleManager.getDeviceModule("ai.dueros.device_interface.extensions.custom_user_interaction");
            if (customUserInteractionModule != null) {
                ClientContext clientContext = customUserInteractionModule.clientContext();
                if (clientContext != null) {
                    clientContextList.add(clientContext);
                }
            }
            voiceBarDeviceModule.sendEventAndClientContext(namespace, name, dialogRequestIdHeader, playCardName, clientContextList);
            return;
        }
        // Fallback for namespaces that no module claimed; for example,
        // "AI.DUEROS.LOOK.SHORT.VIDEO" matches and goes to uploadCESEvent, while any other
        // namespace goes out as a raw event.
        if (CES_REPORT_NAMESPACE.equalsIgnoreCase(namespace)) {
            uploadCESEvent(payload);
        } else {
            uploadEventWithClientContext(namespace, name, dialogRequestIdHeader, payload);
        }

    }

    @Override
    public void uploadEventWithClientContext(String namespace, String name, String dialogRequestIdHeader, String payload) {
        // Dropped silently before initialize or after release.
        if (dcsSdk == null) {
            return;
        }
        // A null or empty id gives a plain message-id header; otherwise the event is tied to that
        // dialog request.
        TVEvent event = TextUtils.isEmpty(dialogRequestIdHeader) ? new TVEvent(new MessageIdHeader(namespace, name),
                new TVPayload(payload)) : new TVEvent(new DialogRequestIdHeader(namespace, name, dialogRequestIdHeader),
                new TVPayload(payload));
        // Each send gets a fresh random UUID as its first argument and passes no listener, so the
        // caller never learns the result.
        dcsSdk.getInternalApi().getMessageSender().sentEventAndAttachClientContext(UUID.randomUUID().toString(),
                event, null);
    }

    @Override
    public void uploadLinkClickedEvent(String message) {
        // Goes through the full routing of uploadEvent, so a strategy, or the module registered
        // for the screen namespace, gets it first.
        uploadEvent("ai.dueros.device_interface.screen", "LinkClicked", message);
    }

    /**
     * 注册ClientContext
     */
    @Override
    public void registerClientContexts(ArrayList<String> stringArrayList) {
        Logs.i(TAG, "handleRegisterClientContexts");

        try {
            // Each string must be JSON with header.name and header.namespace; payload is optional
            // and becomes an empty string when missing. The first bad entry, or a null list, ends
            // the loop with a printed stack trace, and entries before it stay registered.
            for (int i = 0; i < stringArrayList.size(); i++) {
                JSONObject jsonObject = new JSONObject(stringArrayList.get(i));
                JSONObject headerObject = jsonObject.getJSONObject("header");
                String name = headerObject.getString("name");
                String namespace = headerObject.getString("namespace");
                String payload = jsonObject.optString("payload");
                Logs.i(TAG, "namespace: " + namespace + " name: " +
                        name + " payload: " + payload);
                registerClientContext(namespace, name, payload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerClientContext(String namespace, String name, String payload) {
        Logs.d(TAG, "registerClientContext namespace:" + namespace + ",name:" + name + ",payload:" + payload);

        // Lookup order: strategy, TV special module, local audio player, the screen module (with
        // name), then any module implementing ClientContextSupport. The last branch ignores name.
        if (mStrategy != null && mStrategy.onRegisterClientContext(namespace, name, payload)) {
            return;
        }
        AssistantModuleManager moduleManager = AssistantInternalApi.INSTANCE.getModuleManager();
        TVDeviceModule tvDeviceModule = moduleManager.getSpecialModule(namespace);
        if (tvDeviceModule != null) {
            tvDeviceModule.setNamedContext(name, payload);
            return;
        }
        LocalAudioPlayerDeviceModule localAudioPlayerDeviceModule = moduleManager.getLocalAudioPlayerDeviceModule();
        if (localAudioPlayerDeviceModule != null && "ai.dueros.device_interface.local_audio_player".equals(namespace)) {
            localAudioPlayerDeviceModule.setNamedContext(name, payload);
            return;
        }
        // Generic lookup by namespace. If no module is found, or it is neither type, the payload
        // is not registered and only an error is logged.
        BaseDeviceModule module = moduleManager.getDeviceModule(namespace);
        if (module instanceof ScreenDeviceModule) {
            ((ScreenDeviceModule) module).setClientContext(name, payload);
        } else if (module instanceof ClientContextSupport) {
            ((ClientContextSupport) module).setClientContext(payload);
        } else {
            Logs.e(TAG, "ClientContext invalid, namespace:" + namespace + ",name:" + name + ",payload:" + payload);
        }
    }

    @Override
    public void disableCustomUserInteractions() {

    }

    @Override
    public void enableCustomUserInteractions(Payload payload) {

    }

    /**
     * 使能用户交互自定义
     *
     * @param payload 相关数据
     */
    @Override
    public void enableCustomUserInteractions(String payload) {
        Logs.v(TAG, "enableCustomUserInteractions: " + payload);
        // The strategy's return value is ignored; with no strategy the call does nothing.
        if (mStrategy != null) {
            mStrategy.enableCustomUserInteractions(payload);
        }
    }

    @Override
    public void addLocalAudioStatus(String payload) {
        // Stores playback state under a fixed namespace with the name PlaybackState, using the
        // same lookup order as registerClientContext.
        registerClientContext("ai.dueros.device_interface.extensions.local_audio_player", "PlaybackState", payload);
    }

    /**
     * 向服务器发送控制指令
     */
    @Override
    public void sendPlayStatus(String state) {
        if (dcsSdk == null) {
            return;
        }
        // Matching is exact and case-sensitive. "CommandIssuedNext" maps to CommandIssuedNext,
        // while "next", null or any other string leaves commandIssued null, and nothing is sent.
        PlaybackControllerDeviceModule.CommandIssued commandIssued = null;
        if ("CommandIssuedPlay".equals(state)) {
            commandIssued = PlaybackControllerDeviceModule.CommandIssued.CommandIssuedPlay;
        } else if ("CommandIssuedPause".equals(state)) {
            commandIssued = PlaybackControllerDeviceModule.CommandIssued.CommandIssuedPause;
        } else if ("CommandIssuedNext".equals(state)) {
            commandIssued = PlaybackControllerDeviceModule.CommandIssued.CommandIssuedNext;
        } else if ("CommandIssuedPrevious".equals(state)) {
            commandIssued = PlaybackControllerDeviceModule.CommandIssued.CommandIssuedPrevious;
        }
        if (commandIssued != null) {
            dcsSdk.getInternalApi().sendCommandIssuedEvent(commandIssued);
        }
    }

    @Override
    public AlertEventHandler getAlertEventHandler() {
        return alertEventHandler;
    }

}
