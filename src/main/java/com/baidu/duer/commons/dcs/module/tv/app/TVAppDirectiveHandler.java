/*
 * Routes app directives by name to three protected hooks: LaunchApp goes to handleOpenApp,
 * CloseApp to handleCloseApp and TryLaunchApp to handleTryLaunchApp. Any other name is ignored.
 * The hooks do nothing here, so a subclass overrides the ones it needs.
 */
package com.baidu.duer.commons.dcs.module.tv.app;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

public class TVAppDirectiveHandler extends DirectiveNamespaceHandler {

    @Override
    public void handle(Directive directive, DirectiveHandlerCallback result) throws DuerException {

        // Matching is exact and case-sensitive, and a null name throws NullPointerException from
        // the string switch.
        switch (directive.name) {
            case "LaunchApp":
                handleOpenApp(directive, result);
                break;
            case "CloseApp":
                handleCloseApp(directive, result);
                break;
            case "TryLaunchApp":
                handleTryLaunchApp(directive, result);
                break;
            default:
                break;
        }
    }

    protected void handleOpenApp(Directive directive, DirectiveHandlerCallback result) {
    }

    protected void handleCloseApp(Directive directive, DirectiveHandlerCallback result) {
    }

    protected void handleTryLaunchApp(Directive directive, DirectiveHandlerCallback result) {
    }
}
