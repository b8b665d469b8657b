/*
 * Dispatches three travel-rendering directives by exact name to protected hooks that are empty by
 * default, so subclasses supply the rendering. Names outside the three cases are ignored.
 */
package com.baidu.duer.commons.dcs.module.tv.screentravel;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

public class ScreenTravelDirectiveHandler extends DirectiveNamespaceHandler {
    /**
     * A null directive.name throws a NullPointerException from the string switch; an unmatched
     * name falls through with no hook called and no exception.
     */
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        switch (directive.name) {
            case "RenderTravelList":
                handleTravelList(directive, callback);
                break;
            case "RenderTravelText":
                handleTravelText(directive, callback);
                break;
            case "RenderTravelDetail":
                handleTravelDetail(directive, callback);
                break;
        }
    }

    /**
     * Empty by default; the callback is never invoked unless an override does it.
     */
    protected void handleTravelList(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleTravelText(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleTravelDetail(Directive directive, DirectiveHandlerCallback callback) {

    }
}
