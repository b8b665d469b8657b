/*
 * Contract for a view that follows speech recognition through listening, recognition,
 * understanding and finish states, driven by voice-input payloads, and that shows, hides or resets
 * the voice bar. init and release bracket its lifetime with a context, and the nested callback
 * answers whether the voice bar may be shown.
 */
package com.baidu.duer.modules.assistant;

import android.content.Context;

import com.baidu.duer.commons.dcs.module.screen.message.RenderVoiceInputTextPayload;

public interface IRecognizeViewListener {

    void showListeningState(RenderVoiceInputTextPayload voiceInputTextPayload);

    void showRecognitionState(RenderVoiceInputTextPayload voiceInputTextPayload);

    void showUnderstandingState(RenderVoiceInputTextPayload voiceInputTextPayload);

    void showFinishState();

    public void showVoiceBar();

    public void hideVoiceBar();

    public void showVoiceBar(long delay);

    public void internalResetVoiceBar();

    public void setCallBack(IRecognizeCallBack callBack);

    void init(Context context);

    void release();

    interface IRecognizeCallBack{

        boolean canShowVoiceBar();

    }

}
