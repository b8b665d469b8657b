/*
 * Receives Android SpeechRecognizer callbacks and turns recognized text into directive handling.
 * Most lifecycle callbacks only log. onError cancels recognition through the voice manager when
 * the recognizer is busy, and it shows a short toast with the error code for every error.
 * onResults and onPartialResults both go through handleResults, which reads the recognition string
 * from the bundle and hands it to the listener's DirectiveHandlers instance.
 */
package com.baidu.duer.services;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlers;
import com.baidu.duer.framework.AssistantApi;

/**
 * TVRecognitionListener
 * <pre>
 *  1.语音识别监听类
 *  2.语音识别识别状态回调
 * </pre>
 *
 */
public class TVRecognitionListener implements RecognitionListener {
    private static final String TAG = "TVRecognitionListener";
    /**
     * Public and final, so callers can reach the same handlers instance that results are
     * dispatched to; each listener creates its own.
     */
    public final DirectiveHandlers directiveHandlers = new DirectiveHandlers();

    @Override
    public void onReadyForSpeech(Bundle params) {
        Logs.d(TAG, "onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
        Logs.d(TAG, "onBeginningOfSpeech");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        Logs.d(TAG, "onRmsChanged: rmsdB=" + rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Logs.d(TAG, "onBufferReceived");
    }

    @Override
    public void onEndOfSpeech() {
        Logs.d(TAG, "onEndOfSpeech");
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        Logs.d(TAG, "onEvent eventType=" + eventType + ", params=" + params);
    }

    @Override
    public void onError(int error) {
        Logs.d(TAG, "onError = " + error);
        // ERROR_CLIENT is matched only to do nothing; any code other than the two named cases also
        // falls through to the toast.
        switch (error) {
            case SpeechRecognizer.ERROR_CLIENT:
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                // A busy recognizer is cleared by cancelling the current recognition through the
                // voice manager.
                AssistantApi.getVoiceManager().cancelRecognition();
                break;
        }
        // Runs after the switch for every error code, including ERROR_CLIENT, so error 8 shows the
        // text "Error 8".
        Toast.makeText(AppScope.getContext(), "Error " + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResults(Bundle results) {
        Logs.i(TAG, "onResults: ");
        handleResults(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        Logs.i(TAG, "onPartialResults: ");
        // Partial results take the same path as final ones, so the text of one utterance can reach
        // the directive handlers more than once.
        handleResults(partialResults);
    }

    protected void handleResults(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing key yields null, which ends handling silently, the same as a null bundle.
        final String directive = bundle.getString(SpeechRecognizer.RESULTS_RECOGNITION);
        if (directive == null) {
            return;
        }
        // Any exception from the handlers is caught and printed here, so it does not leave the
        // recognizer callback.
        try {
            Logs.i(TAG, "handleResults: directive=" + directive);
            // The second argument is passed as null.
            directiveHandlers.handleDirective(directive, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
