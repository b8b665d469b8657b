/*
 * Declares the common voice actions: switching and speaking TTS online or offline, updating TTS
 * settings, sending text queries and tracking dialog request ids, with add and remove pairs for
 * dialog state and TTS position listeners.
 */
package com.baidu.duer.framework.handler;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.player.ITTSPositionInfoListener;
import com.baidu.duer.dcs.tts.TtsInfoHelper;
import com.baidu.duer.dcs.tts.TtsOnlineInfo;

/**
 * 通用处理器：TTS、文本请求、对话id
 */
public interface ICommonHandler {
    void enableTts(boolean isEnabled);

    void stopTts();

    void speakOnlineTts(String content);

    void speakOfflineTts(String content);

    /**
     * Online TTS updates report back through the callback; local updates take none.
     */
    void updateOnlineTtsInfo(TtsOnlineInfo ttsOnlineInfo, TtsInfoHelper.IUpdateTtsCallback updateTtsCallback);

    void updateLocalTtsInfo(LocalTtsInfo localTtsInfo);

    /**
     * 以文本发起一次请求
     *
     * @param query 文本
     */
    void sendQuery(String query);

    void setRenderFinish(String dialogRequestId);

    void addDialogStateListener(IDialogStateListener listener);

    void removeDialogStateListener(IDialogStateListener listener);

    void addTTSPositionInfoListener(ITTSPositionInfoListener listener);

    void removeTTSPositionInfoListener(ITTSPositionInfoListener listener);

    boolean isActiveDialogRequestId(String dialogRequestId);

    String getActiveDialogRequestId();

    String createActiveDialogRequestId();
}
