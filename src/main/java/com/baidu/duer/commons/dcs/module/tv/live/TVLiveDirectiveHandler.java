/*
 * Dispatches the two channel-switch directives, by name or by number, to protected hooks whose
 * bodies are empty. Any other directive name does nothing and leaves the callback untouched.
 */
package com.baidu.duer.commons.dcs.module.tv.live;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

public class TVLiveDirectiveHandler extends DirectiveNamespaceHandler {

    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // directive.name must be non-null, because a string switch on null throws
        // NullPointerException.
        switch (directive.name) {
            case "SwitchChannelByName":
                handleSwitchChannelByName(directive, callback);
                break;
            case "SwitchChannelByNumber":
                handleSwitchChannelByNumber(directive, callback);
                break;
        }
    }

    /**
     * The body is empty, so switching has no effect unless overridden.
     */
    protected void handleSwitchChannelByName(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleSwitchChannelByNumber(Directive directive, DirectiveHandlerCallback callback) {

    }

}
