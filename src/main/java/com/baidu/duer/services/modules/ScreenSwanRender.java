/*
 * Lets a caller plug in rendering of Swan directives. ScreenRenderListener calls one method per
 * directive kind, each time after it has closed its window and reported the directive.
 */
package com.baidu.duer.services.modules;

import com.baidu.duer.commons.dcs.module.screen.message.DismissSwanDialogPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanDialogPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanViewPayload;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;

public interface ScreenSwanRender {
    void handleRenderSwanView(Directive directive, RenderSwanViewPayload payload);
    void handleRenderSwanDialog(Directive directive, RenderSwanDialogPayload payload);
    void handleDismissSwanDialog(Directive directive, DismissSwanDialogPayload payload);
    /**
     * Gets the generic Payload that ScreenRenderListener.onExecuteSwanCode receives, not a
     * dedicated payload class.
     */
    void handleExecuteSwanCode(Directive directive,  Payload payload);
}
