/*
 * Handles alert set and delete directives the same way. Each closes the assistant window through
 * the UI manager and then forwards the unchanged directive to the recognition callback as a
 * result. Neither method reads the directive's payload.
 */
package com.baidu.duer.services.modules;

import com.baidu.duer.commons.dcs.module.alerts.AlertsDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

/**
 * AlertListener
 * <pre>
 *     1.闹钟提醒监听类
 * </pre>
 *
 */
public class AlertListener implements AlertsDeviceModule.IAlertListener {
    @Override
    public void setAlert(Directive directive) {
        AssistantApi.getUiManager().dismissWindow();
        // The window is dismissed before the result is reported, the same order the other
        // listeners in this package use.
        AssistantApi.getRecognitionCallback().results(directive);

    }

    @Override
    public void deleteAlert(Directive directive) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);

    }
}
