package com.baidu.duer.services.tvservice;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.framework.AssistantApi;

/**
 * TVDialogStateListener
 * <pre>
 *     1.对话状态监听类
 * </pre>
 * Reports the dialog's listening to the recognition callback: ready for speech when listening
 * starts, end of speech when it stops.
 */
public class TVDialogStateListener implements IDialogStateListener {
    private static final String TAG = "TVDialogStateListener";

    private DialogState lastState = DialogState.IDLE;

    @Override
    public void onDialogStateChanged(DialogState dialogState) {
        Logs.i(TAG, "onDialogStateChanged: " + lastState + " -> " + dialogState);
        if (dialogState == DialogState.LISTENING && lastState != DialogState.LISTENING) {
            AssistantApi.getRecognitionCallback().readyForSpeech();
        } else if (dialogState != DialogState.LISTENING && lastState == DialogState.LISTENING) {
            AssistantApi.getRecognitionCallback().endOfSpeech();
        }
        lastState = dialogState;
    }
}
