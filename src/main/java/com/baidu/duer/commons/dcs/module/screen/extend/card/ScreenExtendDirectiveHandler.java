package com.baidu.duer.commons.dcs.module.screen.extend.card;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

/**
 * 屏幕扩展卡片指令处理类
 */
public class ScreenExtendDirectiveHandler extends DirectiveNamespaceHandler {

    /**
     * Dispatches on the directive name to one protected hook per card type. Every hook here is
     * empty, so a subclass overrides only the cards it can show. Nothing in this class ever calls
     * the callback, so any reporting through it is left to the overriding subclass.
     */
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // A null name throws NullPointerException at the switch, because switching on a null
        // String always does.
        String name = directive.name;
        // Case labels match by String.equals, so they are exact and case-sensitive. A new card
        // type needs both a case here and a matching protected hook.
        switch (name) {
            case "RenderDate":
                handleRenderDateCard(directive, callback);
                break;
            case "RenderWeather":
                handleRenderWeatherCard(directive, callback);
                break;
            case "RenderStock":
                handleRenderStockCard(directive, callback);
                break;
            case "RenderTrafficRestriction":
                handleRenderTrafficRestrictionCard(directive, callback);
                break;
            case "RenderAirQuality":
                handleRenderAirQuality(directive, callback);
                break;
            case "RenderNewsList":
                handleRenderNewsList(directive, callback);
                break;
            case "RenderNoticeMessage":
                handleRenderNoticeMessage(directive, callback);
                break;
            case "RenderVideoList":
                handleRenderVideoList(directive, callback);
                break;
            case "RenderAudioList":
                handleRenderAudioList(directive, callback);
                break;
            case "RenderPlayerInfo":
                handleRenderPlayerInfo(directive, callback);
                break;
            case "RenderVideoPlayerInfo":
                handleRenderVideoPlayerInfo(directive, callback);
                break;
            case "RenderCaptcha":
                handleRenderCaptcha(directive, callback);
                break;
            case "RenderActiveTimer":
                handleRenderActiveTimer(directive, callback);
                break;
            case "RenderActiveAlarm":
                handleRenderActiveAlarm(directive, callback);
                break;
            case "RenderTimerList":
                handleRenderTimerList(directive, callback);
                break;
            case "RenderAlarmList":
                handleRenderAlarmList(directive, callback);
                break;
            case "RenderBaike":
                handleRenderBaike(directive, callback);
                break;
            // Unknown names are dropped silently: no exception is thrown and the callback is not
            // called.
            default:
                break;

        }

    }

    /**
     * 渲染日期卡片，让屏幕显示日期，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderDateCard(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染天气卡片，让屏幕显示天气卡片，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderWeatherCard(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染股票卡片，让屏幕显示股票信息，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderStockCard(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染限行卡片，让屏幕显示限行信息，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderTrafficRestrictionCard(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染空气质量，让屏幕显示空气质量信息，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderAirQuality(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染新闻，让屏幕显示新闻列表，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderNewsList(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染通知消息，让屏幕显示通知消息，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderNoticeMessage(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染视频列表，让屏幕显示视频列表，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderVideoList(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染音频列表，让屏幕显示音频列表，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderAudioList(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染播放信息，让屏幕显示音频播放信息，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderPlayerInfo(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染播放信息，让屏幕显示视频播放信息，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderVideoPlayerInfo(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染验证码信息，让屏幕显示验证码信息，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderCaptcha(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染计时器，让屏幕显示计时器信息，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderActiveTimer(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染启动闹铃，让屏幕显示闹铃，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderActiveAlarm(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染计时器列表，让屏幕显示计时器信息，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderTimerList(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * 渲染闹钟列表，让屏幕显示闹钟列表，外部可重写来处理指令
     *
     * @param directive 指令请求
     * @param callback  回调
     */
    protected void handleRenderAlarmList(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

    /**
     * Empty hook for "RenderBaike". Like the other hooks, it does nothing unless a subclass
     * overrides it.
     */
    protected void handleRenderBaike(Directive directive, DirectiveHandlerCallback callback) {
        //没做任何动作，由外部重写处理指令
    }

}
