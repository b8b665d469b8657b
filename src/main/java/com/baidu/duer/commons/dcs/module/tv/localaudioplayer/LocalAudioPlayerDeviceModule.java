/*
 * Declares the local audio player's directive payload types and sends its events. supportPayload
 * maps each of ten directive names, prefixed with the namespace, to the payload class the
 * framework deserializes into. sendEvent wraps a raw JSON string as an event under a new
 * message-id header. It attaches this module's client context and hands the event to the inherited
 * message sender.
 */
package com.baidu.duer.commons.dcs.module.tv.localaudioplayer;

import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.commons.dcs.module.tv.TVEvent;
import com.baidu.duer.commons.dcs.module.tv.TVPayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message.NextPayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message.PausePayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message.PlayMusicByIDListPayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message.PlayPayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message.PreviousPayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message.SearchAndPlayMusicPayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message.SearchAndPlayRadioPayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message.SearchAndPlayUnicastPayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message.SetPlaybackModePayload;
import com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message.StopPayload;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.MessageIdHeader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 处理设备信息，与此同时告知服务端
 */
public final class LocalAudioPlayerDeviceModule extends TVDeviceModule {

    public LocalAudioPlayerDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.extensions.local_audio_player", messageSender);
    }

    /**
     * 支持的payload
     *
     * @return HashMap
     */
    @Override
    public HashMap<String, Class<?>> supportPayload() {
        // Keys are the namespace joined directly to the directive name; the ten names are the same
        // ones LocalAudioPlayerDirectiveHandler switches on.
        HashMap<String, Class<?>> map = new HashMap<>();
        map.put(getNameSpace() + "SearchAndPlayMusic", SearchAndPlayMusicPayload.class);
        map.put(getNameSpace() + "SearchAndPlayUnicast", SearchAndPlayUnicastPayload.class);
        map.put(getNameSpace() + "SearchAndPlayRadio", SearchAndPlayRadioPayload.class);
        map.put(getNameSpace() + "SetPlaybackMode", SetPlaybackModePayload.class);
        map.put(getNameSpace() + "PlayMusicByIDList", PlayMusicByIDListPayload.class);
        map.put(getNameSpace() + "Next", NextPayload.class);
        map.put(getNameSpace() + "Previous", PreviousPayload.class);
        map.put(getNameSpace() + "Pause", PausePayload.class);
        map.put(getNameSpace() + "Stop", StopPayload.class);
        map.put(getNameSpace() + "Play", PlayPayload.class);
        return map;
    }

    public void sendEvent(String eventName, String json) {
        // The header creates the message id; the same id is passed as the send id below, so the
        // event and its send share one id.
        MessageIdHeader header = new MessageIdHeader(getNameSpace(), eventName);
        // The JSON text is wrapped as given and is not parsed or checked here.
        TVEvent event = new TVEvent(header, new TVPayload(json));

        // The list always holds exactly one entry: whatever clientContext returns for this module.
        ArrayList<ClientContext> contexts = new ArrayList<>();
        contexts.add(clientContext());
        messageSender.sendEvent(header.getMessageId(), event, contexts, null);
    }
}
