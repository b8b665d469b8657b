/*
 * Namespace handler for alerts directives on the JSON dispatch path. handle switches on the
 * directive name and calls an overridable hook for SetAlert or DeleteAlert. Subclasses fill in the
 * empty hooks; any other name is ignored without calling the callback.
 */
package com.baidu.duer.commons.dcs.module.alerts;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

public class AlertDirectiveHandler extends DirectiveNamespaceHandler {

    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        switch (directive.name) {
            case AlertsConstants.Directives.SET_ALERT:
                handleSetAlert(directive, callback);
                break;
            case AlertsConstants.Directives.DELETE_ALERT:
                handleDeleteAlert(directive, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Empty by default; handle never touches the callback itself, so an override must report
     * through it if a result is wanted.
     */
    protected void handleSetAlert(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleDeleteAlert(Directive directive, DirectiveHandlerCallback callback) {
    }
}
