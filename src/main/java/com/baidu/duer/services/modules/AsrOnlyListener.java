package com.baidu.duer.services.modules;

import com.baidu.duer.commons.dcs.module.asronly.AsrOnlyDeviceModule;
import com.baidu.duer.commons.dcs.module.asronly.InputTextPayload;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

/**
 * AsrOnlyListener
 * <pre>
 *     1.纯识别(InputText)监听类
 * </pre>
 * The recognised text goes to the separate recognition callback when one is set, else the whole
 * directive goes on to the app as a result.
 */
public final class AsrOnlyListener implements AsrOnlyDeviceModule.IAsrOnlyListener {
    @Override
    public void onText(Directive directive) {
        // The module calls this only with an InputTextPayload.
        InputTextPayload payload = (InputTextPayload) directive.getPayload();
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().separateResults(directive, payload.getText());
    }
}
