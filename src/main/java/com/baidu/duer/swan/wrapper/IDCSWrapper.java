package com.baidu.duer.swan.wrapper;

import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.util.Executor;

/**
 * What a swan page asks of the voice assistant through DCSWrapper; the voice states come from the
 * engine's IDCSWrapper.
 */
public interface IDCSWrapper extends com.baidu.atomlibrary.dueros.IDCSWrapper {

    void registerScene(ATOMObject param);

    void startASRWithUIEffect();

    void stopASR();

    void textToSpeech(String text);

    void textToAudioWithPosition(String text, String volume, String speed, String speaker, String pitch,
                                 Executor.Callback callback);

    void stopTTS();

    void queryByText(String text);

    void setRenderFinish(String requestId);

    void getActiveDialogRequestId(Executor.Callback callback);

    void createActiveDialogRequestId(Executor.Callback callback);

    void isFullDuplexType(Executor.Callback callback);
}
