/*
 * Contract for the component that shows result cards. It reports whether a card is up, closes the
 * window now or after a delay, and records whether voice output has finished. The nested listener
 * receives key interaction, picture preview and window-closed events.
 */
package com.baidu.duer.modules.assistant;

import android.view.KeyEvent;

import com.baidu.duer.commons.dcs.module.screen.message.RenderHintPayload;
import com.baidu.duer.dcs.util.message.Payload;

/**
 * 结果展示辅助
 */

public interface IAssistantHelper {
    void showWindow(Payload payload, CardType cardType);
    void endRecognition();
    void setWindowInteractionListener(IAssistantHelper.IWindowInteractionListener listener);
    void dismissWindow();
    void dismissWindowDelay(long delayMillis);
    void setVoiceOutputFinished(boolean isFinished);
    boolean isWindowShowing();
    void updateHintData(RenderHintPayload payload);

    public interface IWindowInteractionListener {
        void onInteraction(KeyEvent event);
        void onPicturePreview();
        void onWindowClosed();
    }
}
