// Stand-in for the vendor voice SDK: the voice request and the dialog state; no microphone runs here, so ending or cancelling succeeds at once.
package com.baidu.duer.dcs.framework;

import android.util.Log;

import com.baidu.duer.dcs.api.IDialogStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceRequest {
    private static final String TAG = "VoiceRequest";

    public interface IVoiceRequestListener {
        void onSucceed();
    }

    private final List<IDialogStateListener> dialogStateListeners = new CopyOnWriteArrayList<>();
    private IDialogStateListener.DialogState dialogState = IDialogStateListener.DialogState.IDLE;

    public void addDialogStateListener(IDialogStateListener listener) {
        dialogStateListeners.add(listener);
    }

    public void removeDialogStateListener(IDialogStateListener listener) {
        dialogStateListeners.remove(listener);
    }

    public void endVoiceRequest(IVoiceRequestListener listener) {
        Log.i(TAG, "endVoiceRequest");
        setDialogState(IDialogStateListener.DialogState.IDLE);
        listener.onSucceed();
    }

    public void cancelVoiceRequest(StopVoiceRequestInfo info, IVoiceRequestListener listener) {
        Log.i(TAG, "cancelVoiceRequest " + info.reason + " from " + info.from);
        setDialogState(IDialogStateListener.DialogState.IDLE);
        listener.onSucceed();
    }

    /** Tells the dialog-state listeners when the state changes. */
    public void setDialogState(IDialogStateListener.DialogState state) {
        if (dialogState == state) {
            return;
        }
        dialogState = state;
        Log.i(TAG, "dialog state " + state);
        for (IDialogStateListener listener : dialogStateListeners) {
            listener.onDialogStateChanged(state);
        }
    }
}
