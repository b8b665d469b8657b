/*
 * Handles TV guide directives by showing either a video guide or a guide home page in the
 * assistant window, chosen by the payload's runtime type. Each directive is first logged and
 * counted in statistics. After any display step, the UI manager dismisses the window and the
 * directive is reported to the recognition callback. A payload of neither type skips display but
 * is still dismissed and reported.
 */
package com.baidu.duer.services.modules;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.commons.dcs.module.guidehint.GuideHomePagePayload;
import com.baidu.duer.commons.dcs.module.guidehint.GuideUrlPayload;
import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.AssistantInternalApi;
import com.baidu.duer.modules.guide.GuideHintCache;

/**
 * TVGuideHintListener
 * <pre>
 *     1.TV首页引导监听类
 *
 * </pre>
 *
 */
public final class TVGuideHintListener implements TVDeviceModule.Listener {
    private static final String TAG = "TVGuideHintListener";

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        Logs.d(TAG, "handleDirective name:" + directive.getName() + ",\nraw:" + directive);

        StatisticUtil.getInstance().setReceiveDirective(directive.getName());

        // instanceof is false for a null payload, so a directive without one goes straight to the
        // shared tail.
        if (directive.payload instanceof GuideUrlPayload) {

            AssistantInternalApi.getAssistantWindow()
                    .showVideoGuide(((GuideUrlPayload) directive.payload).getVideoUrl());

        } else if (directive.payload instanceof GuideHomePagePayload) {

            // The home page payload is cached before it is shown, so GuideHintCache holds the
            // latest page data.
            GuideHintCache.getInstance().setGuideHintDate(((GuideHomePagePayload) directive.payload));
            AssistantInternalApi.getAssistantWindow()
                    .showGuideHomePage((GuideHomePagePayload) directive.payload);

        }

        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
    }
}
