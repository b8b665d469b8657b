/*
 * Routes directives of the video-demand metadata namespace by name to one of two protected hooks,
 * one for "RenderVideoList" and one for "RenderVideoDetail", and ignores every other name. Both
 * hooks have empty bodies here, so nothing happens unless a subclass overrides them; the directive
 * and callback are passed through unchanged.
 */
package com.baidu.duer.commons.dcs.module.tv.videodemand;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

/**
 * Video Demand Metadata Directive Handler
 */
public class VideoDemandMetadataDirectiveHandler extends DirectiveNamespaceHandler {
    // Override Method ============================================================================
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // A switch on a String calls hashCode on it, so a null directive.name throws
        // NullPointerException here instead of reaching the default branch.
        switch (directive.name) {
            case "RenderVideoList":
                handleRenderVideoList(directive, callback);
                break;
            case "RenderVideoDetail":
                handleRenderVideoDetail(directive, callback);
                break;
            default:
                break;
        }
    }

    // Protected Method ===========================================================================
    protected void handleRenderVideoList(Directive directive, DirectiveHandlerCallback callback) {
    }

    protected void handleRenderVideoDetail(Directive directive, DirectiveHandlerCallback callback) {
    }
}
