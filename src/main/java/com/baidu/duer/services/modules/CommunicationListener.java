/*
 * Receives communication directives and handles every kind the same way. These cover call
 * initiation, pick up, hang up, camera switch, failed calls and contact list or detail rendering.
 * Every handler ignores its typed payload and delegates to processDirective, which closes the
 * assistant window and then reports the raw directive to the recognition callback. Telling
 * directive kinds apart is left to the receiver of those results, which gets the whole directive.
 */
package com.baidu.duer.services.modules;

import com.baidu.duer.commons.dcs.module.communication.CommunicationDeviceModule;
import com.baidu.duer.commons.dcs.module.communication.message.HangUpCallPayload;
import com.baidu.duer.commons.dcs.module.communication.message.InitiateCallPayload;
import com.baidu.duer.commons.dcs.module.communication.message.PickUpCallPayload;
import com.baidu.duer.commons.dcs.module.communication.message.RenderContactDetailPayload;
import com.baidu.duer.commons.dcs.module.communication.message.RenderContactListPayload;
import com.baidu.duer.commons.dcs.module.communication.message.RenderFailedCallPayload;
import com.baidu.duer.commons.dcs.module.communication.message.SwitchCameraPayload;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

/**
 * CommunicationListener
 * <pre>
 *     1.通信模块监听类
 * </pre>
 *
 */
public final class CommunicationListener
        implements CommunicationDeviceModule.ICommunicationListener {

    @Override
    public void handleInitiateCall(Directive directive, InitiateCallPayload payload) {
        // The payload parameter is unused here and in the other eight handlers; the directive
        // alone carries the content to the callback.
        processDirective(directive);
    }

    @Override
    public void handleRenderFailedCall(Directive directive, RenderFailedCallPayload payload) {
        processDirective(directive);
    }

    @Override
    public void handlePickUpCall(Directive directive, PickUpCallPayload payload) {
        processDirective(directive);
    }

    @Override
    public void handleHangUpCall(Directive directive, HangUpCallPayload payload) {
        processDirective(directive);
    }

    @Override
    public void handleSwitchCamera(Directive directive, SwitchCameraPayload payload) {
        processDirective(directive);
    }

    @Override
    public void handleRenderContactList(Directive directive, RenderContactListPayload payload) {
        processDirective(directive);
    }

    @Override
    public void handleRenderContactDetail(Directive directive, RenderContactDetailPayload payload) {
        processDirective(directive);
    }

    /**
     * Recent and duplicate contact lists reuse RenderContactListPayload, but the shared type has
     * no effect because payloads are ignored.
     */
    @Override
    public void handleRenderRecentContactList(Directive directive, RenderContactListPayload payload) {
        processDirective(directive);
    }

    @Override
    public void handleRenderDuplicateContactList(Directive directive, RenderContactListPayload payload) {
        processDirective(directive);
    }


    /**
     * Shared path for all nine handlers. The window is closed first and the result reported after,
     * so the callback sees the directive once the window is already gone.
     */
    private void processDirective(Directive directive) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
    }

}
