package com.baidu.duer.services.modules;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

/**
 * TVMixListener
 * <pre>
 *     1.TV通用模块监听类: live, player control, speaker, app, settings, local audio player,
 *       display control and the custom namespaces
 * </pre>
 * Every directive closes the window and goes on to the app, whose directive handlers act on it
 * by namespace and name.
 */
public class TVMixListener implements TVDeviceModule.Listener {
    private static final String TAG = "TVMixListener";

    @Override
    public void handleDirective(Directive directive) {
        Logs.d(TAG, "handleDirective name:" + directive.getName() + ",raw:" + directive);
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
    }
}
