/*
 * Routes extended card directives to the assistant window. The directive name picks a card type,
 * and only a known type leads to recording, display and reporting. An unknown name is logged and
 * dropped.
 */
package com.baidu.duer.services.modules;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.commons.dcs.module.screen.extend.card.ScreenExtendCardDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.modules.assistant.CardType;
import com.baidu.duer.services.tvservice.TVStateRecorder;

/**
 * ScreenRenderExtendListener
 * <pre>
 *  1.扩展卡片的展现: 天气, 股票, 日期, 空气质量, 限行, 验证码
 * </pre>
 * Each card shows in the assistant window with its typed payload, and the directive is then
 * reported as a result, as ScreenRenderListener does for RenderCard.
 */
public class ScreenRenderExtendListener
        implements ScreenExtendCardDeviceModule.IScreenExtendListener {

    private static final String TAG = "RenderExtendListener";

    @Override
    public void onRenderCard(Directive directive) {
        CardType cardType = cardTypeOf(directive.getName());
        Logs.i(TAG, "onRenderCard: " + directive.getName() + " -> " + cardType);
        // An unmapped name, such as one the switch below has no case for, stops here after the log
        // line, so nothing is shown or reported.
        if (cardType == null) {
            return;
        }
        // The result is recorded and the directive marked as parsed before the window shows the
        // card; only then does the app receive the directive.
        TVStateRecorder.onDuerResult(directive.header);
        StatisticUtil.getInstance().setDirectiveParsed();
        AssistantApi.getUiManager().showAssistantWindow(directive.getPayload(), cardType);
        AssistantApi.getRecognitionCallback().results(directive);
    }

    /**
     * Matches the name exactly and is case-sensitive. For example, RenderDate gives TIME, and any
     * other name gives null.
     */
    private static CardType cardTypeOf(String name) {
        switch (name) {
            case "RenderWeather":
                return CardType.WEATHER;
            case "RenderStock":
                return CardType.STOCK;
            case "RenderDate":
                return CardType.TIME;
            case "RenderAirQuality":
                return CardType.AIQ_QUALITY;
            case "RenderTrafficRestriction":
                return CardType.TRAFFIC;
            case "RenderCaptcha":
                return CardType.CAPTCHA_CARD;
            default:
                return null;
        }
    }
}
