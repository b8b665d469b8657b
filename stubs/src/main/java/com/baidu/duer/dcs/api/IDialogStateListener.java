// Stand-in for the vendor voice SDK: told when the dialog goes idle, listens, thinks or speaks.
package com.baidu.duer.dcs.api;

public interface IDialogStateListener {
    enum DialogState {
        IDLE, LISTENING, THINKING, SPEAKING
    }

    void onDialogStateChanged(DialogState dialogState);
}
