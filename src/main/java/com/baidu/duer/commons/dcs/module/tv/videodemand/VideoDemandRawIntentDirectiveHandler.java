/*
 * Forwards only a directive named "SearchVideo" to the protected handleSearchVideo hook, which is
 * empty here and meant to be overridden; every other name is ignored.
 */
package com.baidu.duer.commons.dcs.module.tv.videodemand;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

/**
 * Video Demand Raw Intent Directive Handler
 */
public class VideoDemandRawIntentDirectiveHandler extends DirectiveNamespaceHandler {
    // Override Method ============================================================================
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // The literal is the receiver of equals, so a null directive.name compares false and is
        // ignored without an exception.
        if ("SearchVideo".equals(directive.name)) {
            handleSearchVideo(directive, callback);
        }
    }

    // Protected Method ===========================================================================
    protected void handleSearchVideo(Directive directive, DirectiveHandlerCallback callback) {
    }
}
