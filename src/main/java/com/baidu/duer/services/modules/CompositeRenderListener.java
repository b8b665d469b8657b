package com.baidu.duer.services.modules;

import com.baidu.duer.commons.dcs.module.compositerender.CompositeRenderDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

/**
 * CompositeRenderListener
 * <pre>
 *     1.场景化渲染监听类
 * </pre>
 * The window closes and the composite cards go on to the app.
 */
public final class CompositeRenderListener
        implements CompositeRenderDeviceModule.ICompositeRenderListener {
    @Override
    public void handleDirective(Directive directive) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
    }
}
