package com.baidu.duer.extend.swan.component.wrapper;

import com.baidu.atomlibrary.boost.util.Executor;

import org.json.JSONObject;

/**
 * What a page asks of the voice assistant through this package's DCSWrapper; the voice states come
 * from the engine's IDCSWrapper.
 */
public interface IDCSWrapper extends com.baidu.atomlibrary.dueros.IDCSWrapper {

    void textToSpeech(String text);

    void stopTTS();

    void textToAudioWithPosition(String text, String voiceId, String languageId, String modelId, String audioUrl,
                                 Executor.Callback callback);

    void registerScene(JSONObject json);

    void queryByText(String text);

    void stopASR();

    void startASRWithUIEffect();

    void setRenderFinish(String renderFinish);
}
