package com.baidu.duer.modules.voicebar;

/**
 * Told when the full-duplex bar's voice input text has faded out.
 */
public interface OnVoiceInputDismissListener {
    void onDismiss();
}
