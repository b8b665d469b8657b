/*
 * Listens to incoming directives and turns them into recognition events for clients. Text-format
 * Speak directives become results. ExecuteTextInput directives that carry a voice input state
 * drive the listening lifecycle: the first intermediate recognition shows the listening window,
 * fires ready and beginning of speech, and arms a 15-second timeout, while a final state shows the
 * finish state and fires end of speech. The isAsr flag, shared with the timeout runnable, makes
 * the timeout cancel recognition only if no final state arrived first.
 */
package com.baidu.duer.services.tvservice;

import android.os.Handler;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.screen.message.RenderVoiceInputTextPayload;
import com.baidu.duer.dcs.devicemodule.textinput.message.ExecuteTextInputPayload;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.SpeakPayload;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.AssistantInternalApi;

public class VeraDirectiveListener implements IDirectiveReceivedListener {
    private static final String TAG = "TVDirectiveListener";
    /**
     * Milliseconds from the first intermediate result until the timeout runnable runs.
     */
    private static final long OVERTIME = 15000L;
    private final RenderVoiceInputTextPayload mPayload = new RenderVoiceInputTextPayload("正在聆听");
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this listener.
     */
    private final Handler mHandler = new Handler();
    private boolean isAsr = false;
    /**
     * Does nothing if a final state has already cleared isAsr; otherwise it cancels recognition
     * and reports end of speech, as a final state would.
     */
    private final Runnable mCheckOverTime = () -> {
        if (isAsr) {
            AssistantApi.getVoiceManager().cancelRecognition();
            AssistantInternalApi.getAssistantWindow().showFinishState();
            AssistantApi.getRecognitionCallback().endOfSpeech();
            isAsr = false;
        }
    };

    @Override
    public void onDirective(Directive directive) {
        String namespace = directive.header.getNamespace();
        Logs.d(TAG, "onDirective namespace: " + namespace + ", name=" + directive.header.getName() + ", payload=" + directive.rawPayload);
        switch (namespace) {
            case "ai.dueros.device_interface.voice_output":
                handleSpeakDirective(directive);
                break;
            case "ai.dueros.device_interface.text_input":
                handleTextInputDirective(directive);
                break;
            default:
                break;
        }
    }

    private void handleSpeakDirective(Directive directive) {
        // Treats a Speak directive's payload as a SpeakPayload, and forwards only the TEXT format,
        // compared case-insensitively.
        if ("Speak".equals(directive.getName())
                && "TEXT".equalsIgnoreCase(
                ((SpeakPayload) directive.getPayload()).format)) {
            AssistantApi.getRecognitionCallback().results(directive);
        }
    }

    private void handleTextInputDirective(Directive directive) {
        String name = directive.header.getName();
        Payload payload = directive.getPayload();
        if ("ExecuteTextInput".equals(name)) {
            if (payload instanceof ExecuteTextInputPayload) {
                ExecuteTextInputPayload textInputPayload = (ExecuteTextInputPayload) payload;
                if (textInputPayload.voiceInputState == null) {
                    return;
                }
                Logs.i(TAG, "recognitionIndex: " + textInputPayload.voiceInputState.recognitionIndex);
                // Only recognitionIndex 1 starts a session, so later intermediate updates of the
                // same utterance neither restart it nor reset the timer.
                if (textInputPayload.voiceInputState.recognitionIndex == 1
                        && "INTERMEDIATE".equals(textInputPayload.voiceInputState.asrState)) {
                    Logs.i(TAG, "readyForSpeech");
                    AssistantInternalApi.INSTANCE.getVoiceManager().reportTvData("far_speaker");
                    AssistantInternalApi.getAssistantWindow().showListeningState(mPayload);
                    AssistantApi.getRecognitionCallback().readyForSpeech();
                    AssistantApi.getRecognitionCallback().beginningOfSpeech();
                    // Removing before posting keeps at most one timeout pending, so a new session
                    // restarts the full 15-second window.
                    mHandler.removeCallbacks(mCheckOverTime);
                    mHandler.postDelayed(mCheckOverTime, OVERTIME);
                    isAsr = true;
                } else if ("FINAL".equals(textInputPayload.voiceInputState.asrState)) {
                    Logs.i(TAG, "endSpeech");
                    AssistantInternalApi.getAssistantWindow().showFinishState();
                    AssistantApi.getRecognitionCallback().endOfSpeech();
                    isAsr = false;
                }
            }
        }
    }
}
