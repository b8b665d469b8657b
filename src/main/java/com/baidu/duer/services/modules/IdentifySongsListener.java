package com.baidu.duer.services.modules;

import com.baidu.duer.commons.dcs.module.identifysong.IdentifySongsDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

/**
 * IdentifySongsListener
 * <pre>
 *     1.识曲监听类
 * </pre>
 * The window closes and the request to identify a song goes on to the app.
 */
public final class IdentifySongsListener
        implements IdentifySongsDeviceModule.IdentifySongsListener {
    @Override
    public void toIdentifySongs(Directive directive) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
    }
}
