package com.baidu.duer.services.modules;

import com.baidu.duer.commons.dcs.module.voiceprint.VoicePrintDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

/**
 * VoicePrintListener
 * <pre>
 *     1.声纹监听类
 * </pre>
 * The window closes and the voice print status goes on to the app.
 */
public final class VoicePrintListener implements VoicePrintDeviceModule.Listener {
    @Override
    public void handleDirective(Directive directive) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
    }
}
