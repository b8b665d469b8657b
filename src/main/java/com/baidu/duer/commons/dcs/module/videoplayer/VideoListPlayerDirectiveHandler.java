/*
 * Dispatches video-list-player directives by name to one of three protected hooks: handlePlay,
 * handleStop or handleClearQueue. Other names are ignored. Each hook is empty here, so behaviour
 * comes only from a subclass override, which receives the same directive and callback.
 */
package com.baidu.duer.commons.dcs.module.videoplayer;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

/**
 * VideoListPlayer - Directive Handler
 */
public class VideoListPlayerDirectiveHandler extends DirectiveNamespaceHandler {

    // Override Method ============================================================================
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // A null directive.name makes this String switch throw NullPointerException; an unknown
        // non-null name reaches default and is ignored.
        switch (directive.name) {
            case "Play":
                handlePlay(directive, callback);
                break;
            case "Stop":
                handleStop(directive, callback);
                break;
            case "ClearQueue":
                handleClearQueue(directive, callback);
                break;
            default:
                break;
        }
    }

    // Protected Method ===========================================================================
    protected void handlePlay(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleStop(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleClearQueue(Directive directive, DirectiveHandlerCallback callback) {
    }
}
