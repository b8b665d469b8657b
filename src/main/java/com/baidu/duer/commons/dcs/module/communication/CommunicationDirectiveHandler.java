/*
 * Routes a directive by its name to one of nine protected hook methods, all empty here, so a
 * subclass supplies behavior by overriding only the hooks it needs. Names outside the constants
 * fall through to the default case and are ignored, and this base class never invokes the callback
 * itself.
 */
package com.baidu.duer.commons.dcs.module.communication;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

public class CommunicationDirectiveHandler extends DirectiveNamespaceHandler {
    /**
     * The directive is dispatched to the corresponding handler for processing
     * @param directive
     * @param callback
     * @throws DuerException
     */
    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        // A string switch compares with equals; a null name throws NullPointerException before any
        // case is tried.
        switch (directive.name) {
            case CommunicationConstants.Directives.INITIATE_CALL:
                handleInitiateCall(directive,callback);
                break;
            case CommunicationConstants.Directives.RENDER_FAILED_CALL:
                handleRenderFailedCall(directive, callback);
                break;
            case CommunicationConstants.Directives.PICK_UP_CALL:
                handlePickUpCall(directive, callback);
                break;
            case CommunicationConstants.Directives.HANG_UP_CALL:
                handleHangUpCall(directive, callback);
                break;
            case CommunicationConstants.Directives.SWITCH_CAMERA:
                handleSwitchCamera(directive, callback);
                break;
            case CommunicationConstants.Directives.RENDER_CONTACT_LIST:
                handleRenderContactList(directive, callback);
                break;
            case CommunicationConstants.Directives.RENDER_CONTACT_DETAIL:
                handleRenderContactDetail(directive, callback);
                break;
            case CommunicationConstants.Directives.RENDER_RECENT_CONTACT_LIST:
                handleRenderRecentContactList(directive, callback);
                break;
            case CommunicationConstants.Directives.RENDER_DUPLICATE_CONTACT_LIST:
                handleRenderDuplicateContactList(directive, callback);
                break;
            // Unknown names do nothing: no hook runs and the callback is not called.
            default:
                break;
        }
    }

    /**
     * Each hook is a no-op by default; an override that has to report completion must use the
     * callback itself, since handle does nothing with it after dispatch.
     */
    protected void handleInitiateCall(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleRenderFailedCall(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handlePickUpCall(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleHangUpCall(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleSwitchCamera(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleRenderContactList(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleRenderContactDetail(Directive directive, DirectiveHandlerCallback callback) {

    }

    /**
     * Recent and duplicate contact lists get separate hooks even though the device module parses
     * both into the contact-list payload.
     */
    protected void handleRenderRecentContactList(Directive directive, DirectiveHandlerCallback callback) {

    }

    protected void handleRenderDuplicateContactList(Directive directive, DirectiveHandlerCallback callback) {

    }
}
