/*
 * Dispatches the four display directives by name to protected hooks, each with an empty body. Any
 * other name falls through with no action, and the callback goes unused.
 */
package com.baidu.duer.commons.dcs.module.tv.displaycontrol;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

public class DisplayControlDirectiveHandler extends DirectiveNamespaceHandler {

    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // directive.name must be non-null, because a string switch on null throws
        // NullPointerException; matching is case-sensitive.
        switch (directive.name) {
            case "AdjustBrightness":
                handleAdjustBrightness(directive, callback);
                break;
            case "SetBrightness":
                handleSetBrightNess(directive, callback);
                break;
            case "TurnOffDisplay":
                handleTurnOffDisplay(directive, callback);
                break;
            case "TurnOnDisplay":
                handleTurnOnDisplay(directive, callback);
                break;
        }
    }

    protected void handleAdjustBrightness(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * Overrides must keep this exact capitalization, BrightNess, to replace the hook.
     */
    protected void handleSetBrightNess(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleTurnOffDisplay(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleTurnOnDisplay(Directive directive, DirectiveHandlerCallback callback) {

    }
}
