/*
 * Implements the UI contract by forwarding every call to one AssistantWindow, created from the
 * application context when the manager is built. The card helpers build a RenderCardPayload or a
 * RenderVoiceInputTextPayload, pick the CardType and hand both to showAssistantWindow. The manager
 * holds one key listener and one dismiss listener, and dispatchKeyEvent and dispatchDismiss pass
 * events on to them. initialize prepares the window and then the AssistantWindowManager singleton,
 * while release frees only the window.
 */
package com.baidu.duer.framework.ui;

import android.view.KeyEvent;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderVoiceInputTextPayload;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.framework.ui.window.AssistantWindowManager;
import com.baidu.duer.modules.assistant.AssistantWindow;
import com.baidu.duer.modules.assistant.CardType;
import com.baidu.duer.modules.assistant.IWindowDismissListener;
import com.baidu.duer.modules.assistant.IWindowKeyEventListener;

/**
 * 与界面相关的实现
 */

public class UiManager implements IUiManager {

    /**
     * Owned by this manager for its whole life, so every delegate below acts on the same window.
     */
    private final AssistantWindow assistantWindow;
    /**
     * Holds one listener at a time: setWindowDismissListener replaces it, and it stays null until
     * set.
     */
    private IWindowDismissListener dismissListener = null;
    /**
     * Holds one listener at a time, replaced by setWindowKeyEventListener, and null until set.
     */
    private IWindowKeyEventListener keyEventListener = null;

    public UiManager() {
        //弹出小助手
        assistantWindow = new AssistantWindow(AppScope.getContext());
    }

    /**
     * The window is initialized before the shared AssistantWindowManager.
     */
    public void initialize() {
        assistantWindow.initialize();
        AssistantWindowManager.INSTANCE.initialize();
    }

    /**
     * Releases only the window; the AssistantWindowManager singleton set up in initialize is left
     * as it is.
     */
    public void release() {
        assistantWindow.release();
    }

    public AssistantWindow getAssistantWindow() {
        return assistantWindow;
    }

    /**
     * Does nothing when no dismiss listener is registered.
     */
    public void dispatchDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * The event is dropped when no key listener is registered.
     */
    public void dispatchKeyEvent(KeyEvent e) {
        if (keyEventListener != null) {
            keyEventListener.receiveKeyEvent(e);
        }
    }


    @Override
    public void setWindowKeyEventListener(IWindowKeyEventListener listener) {
        keyEventListener = listener;
    }

    @Override
    public void setWindowDismissListener(IWindowDismissListener globalListener) {
        this.dismissListener = globalListener;
    }

    @Override
    public boolean isWindowVisible() {
        // Visibility is whatever the window reports through isShowing.
        return assistantWindow.isShowing();
    }

    /**
     * 让弹窗消失
     */
    @Override
    public void dismissWindow() {
        assistantWindow.dismissWindow();
    }

    @Override
    public void showAssistantWindow(Payload customPayload, CardType cardType) {
        assistantWindow.showAssistantWindow(customPayload, cardType);
    }

    @Override
    public void showStandardBasicCard(String title, String description,
                                      String cardContent) {
        // Title, description and content go into a StandardCard payload, which is still shown with
        // the BASIC_CARD card type.
        RenderCardPayload renderPayload = new RenderCardPayload(title, description, cardContent);
        renderPayload.type = RenderCardPayload.Type.StandardCard;
        assistantWindow.showAssistantWindow(renderPayload, CardType.BASIC_CARD);

    }

    @Override
    public void showTextBasicCard(String textContent) {
        RenderCardPayload renderPayload = new RenderCardPayload();
        renderPayload.type = RenderCardPayload.Type.TextCard;
        // A null text becomes an empty string, so the TextCard payload never carries null content.
        if (textContent == null) {
            textContent = "";
        }
        renderPayload.content = textContent;
        assistantWindow.showAssistantWindow(renderPayload, CardType.BASIC_CARD);
    }

    @Override
    public void showBasicCard(RenderCardPayload cardPayload) {
        assistantWindow.showAssistantWindow(cardPayload, CardType.BASIC_CARD);
    }

    @Override
    public void showGuideNoticeCard(String noticeContent) {
        // The three guide cards build the same payload type from the notice text and differ only
        // in the CardType they pass.
        RenderVoiceInputTextPayload renderVoiceInputTextPayload = new RenderVoiceInputTextPayload(
                noticeContent);
        assistantWindow.showAssistantWindow(renderVoiceInputTextPayload,
                                                              CardType.GUIDE_FEED_NOTICE);
    }

    @Override
    public void showGuidSuccessCard(String noticeContent) {
        RenderVoiceInputTextPayload renderVoiceInputTextPayload = new RenderVoiceInputTextPayload(
                noticeContent);
        assistantWindow.showAssistantWindow(renderVoiceInputTextPayload,
                                                              CardType.GUIDE_FEED_SUCCESS);
    }

    @Override
    public void showGuidFailureCard(String noticeContent) {
        RenderVoiceInputTextPayload renderVoiceInputTextPayload = new RenderVoiceInputTextPayload(
                noticeContent);
        assistantWindow.showAssistantWindow(renderVoiceInputTextPayload,
                                                              CardType.GUIDE_FEED_FAILURE);
    }

    @Override
    public void showVoiceBar() {
        assistantWindow.showVoiceBar();
    }

    @Override
    public void showVoiceBar(long hideInMs) {
        // The delay goes to the window unchanged and is in milliseconds.
        assistantWindow.showVoiceBar(hideInMs);
    }

    @Override
    public void hideVoiceBar() {
        assistantWindow.hideVoiceBar();
    }

    @Override
    public void internalResetVoiceBar() {
        assistantWindow.internalResetVoiceBar();
    }

    @Override
    public void registerNotShowVoiceBar(String tag) {
        // Scenes are told apart by their tag string, so unregistering needs the same tag that was
        // registered.
        assistantWindow.registerNotShowVoiceBar(tag);
    }

    @Override
    public void unregisterNotShowVoiceBar(String tag) {
        assistantWindow.unregisterNotShowVoiceBar(tag);
    }
}
