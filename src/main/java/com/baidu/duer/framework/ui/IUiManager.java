/*
 * Declares the screen-side operations the assistant uses: showing and dismissing its window,
 * showing cards, controlling the speaking voice bar, and receiving the window's key and dismiss
 * events through listeners.
 */
package com.baidu.duer.framework.ui;

import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.modules.assistant.CardType;
import com.baidu.duer.modules.assistant.IWindowDismissListener;
import com.baidu.duer.modules.assistant.IWindowKeyEventListener;

/**
 * 与界面相关的接口
 */
public interface IUiManager {
    /**
     * 设置key事件接收回调
     */
    void setWindowKeyEventListener(IWindowKeyEventListener windowKeyEventListener);

    /**
     * Registers the callback told when the window is dismissed.
     */
    void setWindowDismissListener(IWindowDismissListener globalListener);

    /**
     * 如果弹窗正处于显示状态，返回true,否则false
     */
    boolean isWindowVisible();

    /**
     * 让弹窗消失
     */
    void dismissWindow();

    /**
     * 显示自定义的界面卡片
     */
    void showAssistantWindow(Payload customPayload, CardType cardType);

    /**
     * 显示固定样式的界面卡片
     */
    void showStandardBasicCard(String title, String description, String cardContent);


    /**
     * Shows a basic card that carries only plain text.
     */
    void showTextBasicCard(String textContent);

    /**
     * Shows a basic card from a payload the caller has already filled in.
     */
    void showBasicCard(RenderCardPayload payload);

    /**
     * 显示引导语卡片，等同于显示自定义的界面卡片{@link #showAssistantWindow(Payload, CardType) }
     */
    void showGuideNoticeCard(String noticeContent);

    /**
     * 显示引导语卡片，等同于显示自定义的界面卡片{@link #showAssistantWindow(Payload, CardType) }
     */
    void showGuidSuccessCard(String noticeContent);

    /**
     * 显示引导语卡片，等同于显示自定义的界面卡片{@link #showAssistantWindow(Payload, CardType) }
     */
    void showGuidFailureCard(String noticeContent);


    /**
     * 显示说话状态的声音条
     */
    void showVoiceBar();

    /**
     * 显示说话状态的声音条，但稍后隐藏
     * @param hideInMs 稍后隐藏的时间，单位ms
     */
    void showVoiceBar(long hideInMs);

    /**
     * 隐藏声音条
     */
    void hideVoiceBar();

    /**
     * 恢复声音条之前的状态
     */
    void internalResetVoiceBar();

    /**
     * 注册一个不会显示声音条的场景
     * @param tag 场景名称
     */
    void registerNotShowVoiceBar(String tag);

    /**
     * 取消注册一个不会显示声音条的场景
     * @param tag 场景名称
     */
    void unregisterNotShowVoiceBar(String tag);
}
