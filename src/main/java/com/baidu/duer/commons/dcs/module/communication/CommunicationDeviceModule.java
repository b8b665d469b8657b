/*
 * Receives video-call directives, checks each payload's type, and fans each one out to every
 * registered listener, while also holding a call-state client context. handleDirective matches the
 * directive name against the constants and calls a private forwarding method for that directive,
 * and each forwarder loops over the shared listener list. supportPayload lists the payload class
 * expected for each namespace-plus-name key, the same classes the instanceof checks in
 * handleDirective test for. setClientContext must run with a non-null string before clientContext
 * returns anything but null.
 */
package com.baidu.duer.commons.dcs.module.communication;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.commons.dcs.module.ClientContextSupport;
import com.baidu.duer.commons.dcs.module.communication.message.HangUpCallPayload;
import com.baidu.duer.commons.dcs.module.communication.message.InitiateCallPayload;
import com.baidu.duer.commons.dcs.module.communication.message.PickUpCallPayload;
import com.baidu.duer.commons.dcs.module.communication.message.RenderContactDetailPayload;
import com.baidu.duer.commons.dcs.module.communication.message.RenderContactListPayload;
import com.baidu.duer.commons.dcs.module.communication.message.RenderFailedCallPayload;
import com.baidu.duer.commons.dcs.module.communication.message.SwitchCameraPayload;
import com.baidu.duer.commons.dcs.module.communication.message.VideoCallStatePayload;
import com.baidu.duer.commons.dcs.module.tv.TVClientContext;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves both as the directive receiver for the video-call namespace and, through
 * ClientContextSupport, as the holder of call state.
 */
public final class CommunicationDeviceModule extends BaseDeviceModule
        implements ClientContextSupport {
    /**
     * Listeners are notified in registration order.
     */
    private final List<ICommunicationListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Null until setClientContext receives a non-null string; each later non-null call replaces it
     * outright rather than merging.
     */
    private TVClientContext mTVClientContext;

    public CommunicationDeviceModule() {
        // Registers this module under the video-call namespace.
        super(CommunicationConstants.NAMESPACE);
    }

    @Override
    public ClientContext clientContext() {
        // Returns null while no context has been set, so no video-call state is reported until
        // setClientContext has run.
        return mTVClientContext;
    }

    @Override
    public void handleDirective(Directive directive)
            throws HandleDirectiveException {
        String name = directive.getName();
        Payload payload = directive.getPayload();
        // Each branch first matches the name, then forwards only if the payload has the matching
        // class; a known name whose payload is of another type, or null, is dropped silently with
        // no exception and no listener call.
        if (CommunicationConstants.Directives.INITIATE_CALL.equals(name)) {
            if (payload instanceof InitiateCallPayload) {
                handleInitiateCall(directive, (InitiateCallPayload) payload);
            }
        } else if (CommunicationConstants.Directives.RENDER_FAILED_CALL.equals(name)) {
            if (payload instanceof RenderFailedCallPayload) {
                handleRenderFailedCall(directive, (RenderFailedCallPayload) payload);
            }
        } else if (CommunicationConstants.Directives.PICK_UP_CALL.equals(name)) {
            if (payload instanceof PickUpCallPayload) {
                handlePickUpCall(directive, (PickUpCallPayload) payload);
            }
        } else if (CommunicationConstants.Directives.HANG_UP_CALL.equals(name)) {
            if (payload instanceof HangUpCallPayload) {
                handleHangUpCall(directive, (HangUpCallPayload) payload);
            }
        } else if (CommunicationConstants.Directives.SWITCH_CAMERA.equals(name)) {
            if (payload instanceof SwitchCameraPayload) {
                handleSwitchCamera(directive, (SwitchCameraPayload) payload);
            }
        } else if (CommunicationConstants.Directives.RENDER_CONTACT_LIST.equals(name)) {
            if (payload instanceof RenderContactListPayload) {
                handleRenderContactList(directive, (RenderContactListPayload) payload);
            }
        } else if (CommunicationConstants.Directives.RENDER_CONTACT_DETAIL.equals(name)) {
            if (payload instanceof RenderContactDetailPayload) {
                handleRenderContactDetail(directive, (RenderContactDetailPayload) payload);
            }
        } else if (CommunicationConstants.Directives.RENDER_RECENT_CONTACT_LIST.equals(name)) {
            // Recent and duplicate contact lists reuse the contact-list payload class but reach
            // distinct listener methods because the branch is chosen by name.
            if (payload instanceof RenderContactListPayload) {
                handleRenderRecentContactList(directive, (RenderContactListPayload) payload);
            }
        } else if (CommunicationConstants.Directives.RENDER_DUPLICATE_CONTACT_LIST.equals(name)) {
            if (payload instanceof RenderContactListPayload) {
                handleRenderDuplicateContactList(directive, (RenderContactListPayload) payload);
            }
        } else {
            // Only names outside the nine constants reach here, and they are reported to the
            // caller as unsupported.
            throw new HandleDirectiveException(
                    HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "localAudioPlayer cannot handle the directive");
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        // Keys are the namespace joined directly to the directive name with no separator, so
        // InitiateCall gives
        // ai.dueros.device_interface.extensions.thirdparty_video_callInitiateCall; a new map is
        // built on every call.
        HashMap<String, Class<?>> payloads = new HashMap<>();

        payloads.put(getNameSpace() + CommunicationConstants.Directives.INITIATE_CALL,
                InitiateCallPayload.class);
        payloads.put(getNameSpace() + CommunicationConstants.Directives.RENDER_FAILED_CALL,
                RenderFailedCallPayload.class);
        payloads.put(getNameSpace() + CommunicationConstants.Directives.PICK_UP_CALL,
                PickUpCallPayload.class);
        payloads.put(getNameSpace() + CommunicationConstants.Directives.HANG_UP_CALL,
                HangUpCallPayload.class);
        payloads.put(getNameSpace() + CommunicationConstants.Directives.SWITCH_CAMERA,
                SwitchCameraPayload.class);
        payloads.put(getNameSpace() + CommunicationConstants.Directives.RENDER_CONTACT_LIST,
                RenderContactListPayload.class);
        payloads.put(getNameSpace() + CommunicationConstants.Directives.RENDER_CONTACT_DETAIL,
                RenderContactDetailPayload.class);
        // Three keys map to RenderContactListPayload, so those directives share one payload shape.
        payloads.put(getNameSpace() + CommunicationConstants.Directives.RENDER_RECENT_CONTACT_LIST,
                RenderContactListPayload.class);
        payloads.put(getNameSpace() + CommunicationConstants.Directives.RENDER_DUPLICATE_CONTACT_LIST,
                RenderContactListPayload.class);
        return payloads;
    }

    @Override
    public void release() {
        // Drops every listener; the client context is left in place.
        mListeners.clear();
    }

    @Override
    public void setClientContext(String context) {
        // A null string keeps the previous context; otherwise the JSON is parsed into
        // VideoCallStatePayload and wrapped with a VideoCallState header under this namespace, and
        // malformed JSON makes fastjson throw before the field is replaced.
        if (context != null) {
            mTVClientContext = new TVClientContext(
                    new Header(getNameSpace(), CommunicationConstants.ClientContext.VIDEO_CALL_STATE),
                    JSON.parseObject(context, VideoCallStatePayload.class));
        }
    }

    /**
     * One method per directive; each receives the original directive together with its payload
     * already cast to the concrete class.
     */
    public interface ICommunicationListener {
        void handleInitiateCall(Directive directive, InitiateCallPayload payload);
        void handleRenderFailedCall(Directive directive, RenderFailedCallPayload payload);
        void handlePickUpCall(Directive directive, PickUpCallPayload payload);
        void handleHangUpCall(Directive directive, HangUpCallPayload payload);
        void handleSwitchCamera(Directive directive, SwitchCameraPayload payload);
        void handleRenderContactList(Directive directive, RenderContactListPayload payload);
        void handleRenderContactDetail(Directive directive, RenderContactDetailPayload payload);
        void handleRenderRecentContactList(Directive directive, RenderContactListPayload payload);
        void handleRenderDuplicateContactList(Directive directive, RenderContactListPayload payload);
    }

    public void addCommunicationListener(ICommunicationListener listener) {
        // Null and already-registered listeners, compared with equals, are ignored, so each
        // listener receives a given directive at most once.
        if (listener != null && !mListeners.contains(listener)) {
            this.mListeners.add(listener);
        }
    }

    public void removeCommunicationListener(ICommunicationListener listener) {
        if (listener != null) {
            // Removing a listener that was never added has no effect.
            this.mListeners.remove(listener);
        }
    }

    private void handleInitiateCall(Directive directive, InitiateCallPayload payload) {
        // Iterates a snapshot of the copy-on-write list, so listeners added or removed during
        // dispatch take effect from the next directive; a runtime exception from one listener
        // stops the loop and propagates out of handleDirective.
        for (ICommunicationListener listener : mListeners) {
            listener.handleInitiateCall(directive, payload);
        }
    }

    private void handleRenderFailedCall(Directive directive, RenderFailedCallPayload payload) {
        for (ICommunicationListener listener : mListeners) {
            listener.handleRenderFailedCall(directive, payload);
        }
    }

    private void handlePickUpCall(Directive directive, PickUpCallPayload payload) {
        for (ICommunicationListener listener : mListeners) {
            listener.handlePickUpCall(directive, payload);
        }
    }

    private void handleHangUpCall(Directive directive, HangUpCallPayload payload) {
        for (ICommunicationListener listener : mListeners) {
            listener.handleHangUpCall(directive, payload);
        }
    }

    private void handleSwitchCamera(Directive directive, SwitchCameraPayload payload) {
        for (ICommunicationListener listener : mListeners) {
            listener.handleSwitchCamera(directive, payload);
        }
    }

    private void handleRenderContactList(Directive directive, RenderContactListPayload payload) {
        for (ICommunicationListener listener : mListeners) {
            listener.handleRenderContactList(directive, payload);
        }
    }

    private void handleRenderContactDetail(Directive directive, RenderContactDetailPayload payload) {
        for (ICommunicationListener listener : mListeners) {
            listener.handleRenderContactDetail(directive, payload);
        }
    }

    private void handleRenderRecentContactList(Directive directive, RenderContactListPayload payload) {
        for (ICommunicationListener listener : mListeners) {
            listener.handleRenderRecentContactList(directive, payload);
        }
    }

    /**
     * Same snapshot fan-out as the other forwarders; only the listener method called differs.
     */
    private void handleRenderDuplicateContactList(Directive directive, RenderContactListPayload payload) {
        for (ICommunicationListener listener : mListeners) {
            listener.handleRenderDuplicateContactList(directive, payload);
        }
    }
}
