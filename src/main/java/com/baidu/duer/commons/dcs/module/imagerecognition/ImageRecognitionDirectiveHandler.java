/*
 * Dispatches image recognition directives by name to three overridable hooks, which do nothing
 * unless a subclass overrides them.
 */
package com.baidu.duer.commons.dcs.module.imagerecognition;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

/**
 * Image recognition directive namespace handler
 */

public class ImageRecognitionDirectiveHandler extends DirectiveNamespaceHandler {

    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // Names other than the three listed fall through without any call or exception; a null
        // name makes the string switch throw NullPointerException.
        switch (directive.name) {
            case ImageRecognitionConstants.Directives.UPLOAD_SCREEN_SHOT:
                handleUploadScreenShot(directive, callback);
                break;
            case ImageRecognitionConstants.Directives.RENDER_INFO_LIST:
                handleRenderInfoList(directive, callback);
                break;
            case ImageRecognitionConstants.Directives.FACE_INFO_LIST:
                handleFaceInfoList(directive, callback);
                break;
        }
    }

    /**
     * Empty by default; a subclass overrides the hooks it needs, and the others stay no-ops.
     */
    protected void handleUploadScreenShot(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
    }

    protected void handleRenderInfoList(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
    }

    protected void handleFaceInfoList(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
    }
}
