package com.baidu.duer.services.devicemodule;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.devicemodule.system.SystemDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

/**
 * SystemListener
 * <pre>
 *     1.系统指令监听类
 * </pre>
 * Exit ends the dialog: the window closes and the directive goes on to the app. A thrown
 * exception is logged as an error; the other system directives are logged.
 */
public final class SystemListener implements SystemDeviceModule.IModuleListener {
    private static final String TAG = "SystemListener";

    @Override
    public void handleDirective(Directive directive) {
        String name = directive.getName();
        if ("Exit".equals(name)) {
            AssistantApi.getUiManager().dismissWindow();
            AssistantApi.getRecognitionCallback().results(directive);
        } else if ("ThrowException".equals(name)) {
            Logs.e(TAG, "ThrowException: " + directive.rawPayload);
        } else {
            Logs.d(TAG, "handleDirective name:" + name + ", payload:" + directive.rawPayload);
        }
    }
}
