/*
 * Handles screen directives from the screen device module, updating the assistant window and
 * reporting most directives onward. Voice bar data goes to the voice hint interceptor, and hints
 * go to the window. Voice input text switches the window between its recognition and understanding
 * states. Cards are shown either as slides or as a basic card. Swan view, dialog, dismiss and
 * execute directives close the window, report the directive and then hand off to an optional
 * ScreenSwanRender registered through a static setter. That render slot is static, so every
 * listener instance shares it.
 */
package com.baidu.duer.services.modules;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.commons.dcs.module.screen.ScreenDeviceModule;
import com.baidu.duer.commons.dcs.module.screen.message.DismissSwanDialogPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderHintPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderHtmlPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanDialogPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanViewPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderVoiceInputTextPayload;
import com.baidu.duer.commons.dcs.module.screen.message.VoiceBarPayload;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.AssistantInternalApi;
import com.baidu.duer.modules.assistant.CardType;
import com.baidu.duer.modules.voicebar.VoiceHintInterceptor;
import com.baidu.duer.services.tvservice.TVStateRecorder;

/**
 * ScreenRenderListener
 * <pre>
 *  1.指令处理的Listener,包括 RenderHint，RenderVoiceInputText，RenderCard，VoiceBar等指令展现与更新
 * </pre>
 *
 */
public class ScreenRenderListener implements ScreenDeviceModule.IScreenListener {

    private static final String TAG = "RenderListener";

    /**
     * Null until setScreenSwanRender is called. When it is null, each Swan handler skips only the
     * render step and still dismisses and reports.
     */
    private static ScreenSwanRender screenSwanRender;

    /**
     * Replaces any earlier render; passing null turns Swan rendering off for all instances.
     */
    public static void setScreenSwanRender(ScreenSwanRender render) {
        screenSwanRender = render;
    }

    /**
     *
     *      设置引导页底部语音提示
     * @param directive
     * @param payload
     */
    @Override
    public void onVoiceBarHint(Directive directive, VoiceBarPayload payload) {
        Logs.i(TAG, "fireOnVoiceHint: " + payload.bannerTitle);
        // Only stores the payload in the interceptor; unlike the other handlers, this one does not
        // report the directive to the recognition callback.
        VoiceHintInterceptor.getInstance().setData(payload);
    }
    /**
     * 处理页面标题和提示
     *
     * @param directive
     * @param payload
     */
    @Override
    public void onRenderHint(Directive directive, RenderHintPayload payload) {
        AssistantInternalApi.getAssistantWindow().updateHintData(payload);
        AssistantApi.getRecognitionCallback().results(directive);
    }

    /**
     * 处理输入输出
     *  @param directive
     * @param payload
     */
    @Override
    public void onRenderVoiceInputText(Directive directive, RenderVoiceInputTextPayload payload) {
        Logs.i(TAG, "asr_result" + directive.jsonObjectDirective.toString());
        // FINAL text shows the understanding state only when TVStateRecorder accepts the directive
        // header; any other type always shows the recognition state.
        if (payload.type == RenderVoiceInputTextPayload.Type.FINAL) {
            if (TVStateRecorder.isAsrFinalShouldRender(directive.header)) {
                AssistantInternalApi.getAssistantWindow().showUnderstandingState(payload);
            }
        } else {
            AssistantInternalApi.getAssistantWindow().showRecognitionState(payload);
        }
        // The full directive JSON is sent as a partial result for every input text, final or not,
        // whether or not the window was updated.
        AssistantApi.getRecognitionCallback().partialResults(directive.jsonObjectDirective.toString());
    }

    /**
     *
     *  渲染card数据
     * @param directive
     * @param payload
     */
    @Override
    public void onRenderCard(Directive directive, RenderCardPayload payload) {
        // Recorded before statistics and display, so the recorder sees the header of each card
        // directive.
        TVStateRecorder.onDuerResult(directive.header);
        StatisticUtil.getInstance().setDirectiveParsed();
        StatisticUtil.getInstance().setImageAmountOfCurrentCard(payload);
        // ListCard and ImageListCard open the window in SLIDES mode; any other card type goes to
        // showBasicCard.
        switch (payload.type) {
            case ListCard:
            case ImageListCard:
                AssistantApi.getUiManager().showAssistantWindow(payload, CardType.SLIDES);
                break;
            default:
                AssistantApi.getUiManager().showBasicCard(payload);
                break;
        }

        AssistantApi.getRecognitionCallback().results(directive);
    }

    /**
     * Empty, so HTML directives are accepted but neither rendered nor reported to the recognition
     * callback.
     */
    @Override
    public void onRenderHtml(Directive directive, RenderHtmlPayload payload) {
    }

    @Override
    public void onRenderSwanView(Directive directive, RenderSwanViewPayload payload) {
        // The window is closed and the directive reported before the Swan render runs, so the
        // result goes out even when no render is set.
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
        if (screenSwanRender != null) {
            screenSwanRender.handleRenderSwanView(directive, payload);
        }
        // Only the view handler records a received-directive statistic; the dialog, dismiss and
        // execute handlers do not.
        StatisticUtil.getInstance().setReceiveDirective("RenderSwanView");
    }

    @Override
    public void onRenderSwanDialog(Directive directive, RenderSwanDialogPayload payload) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
        if (screenSwanRender != null) {
            screenSwanRender.handleRenderSwanDialog(directive, payload);
        }
    }

    @Override
    public void onDismissSwanCode(Directive directive, DismissSwanDialogPayload payload) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
        if (screenSwanRender != null) {
            screenSwanRender.handleDismissSwanDialog(directive, payload);
        }
    }

    @Override
    public void onExecuteSwanCode(Directive directive, Payload payload) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
        if (screenSwanRender != null) {
            screenSwanRender.handleExecuteSwanCode(directive, payload);
        }
    }
}
