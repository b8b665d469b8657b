/*
 * Forwards only a directive named "Play" to the protected handlePlay hook, which does nothing
 * unless a subclass overrides it; other directive names are dropped.
 */
package com.baidu.duer.commons.dcs.module.tv.videoplayer;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

/**
 * Video Player Directive Handler
 */
public class VideoPlayerDirectiveHandler extends DirectiveNamespaceHandler {
    // Override Method ============================================================================
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // Calling equals on the literal makes a null name fall through quietly, with no exception
        // and no callback use.
        if ("Play".equals(directive.name)) {
            handlePlay(directive, callback);
        }
    }

    // Protected Method ===========================================================================
    protected void handlePlay(Directive directive, DirectiveHandlerCallback callback) {
    }
}
