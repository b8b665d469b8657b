/*
 * Routes face attribute directives from the DCS framework to registered listeners. The framework
 * builds a RenderFaceAttributePayload for the one name registered in supportPayload.
 * handleDirective checks the name, casts the payload and hands both directive and payload to each
 * listener through fireOnRenderFaceAttribute.
 */
package com.baidu.duer.commons.dcs.module.facerecognition;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * face recognition directive handler
 *
 */

public final class FaceDeviceModule extends BaseDeviceModule {
    private final List<ISFaceListener> listeners = new CopyOnWriteArrayList<>();

    public FaceDeviceModule(IMessageSender messageSender) {
        super(FaceConstants.NAMESPACE, messageSender);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        // getName() is called on the directive's value, so a null name throws NullPointerException
        // here rather than HandleDirectiveException.
        if (!directive.header.getName().equals(FaceConstants.NAME)) {
            throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "VoiceOutput cannot handle the directive");
        }
        // The cast relies on the framework having built the payload from the supportPayload
        // mapping; a payload of another type throws ClassCastException.
        RenderFaceAttributePayload payload = (RenderFaceAttributePayload) directive.getPayload();
        fireOnRenderFaceAttribute(directive, payload);
    }

    @Override
    public void release() {
        listeners.clear();
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> hashMap = new HashMap<String, Class<?>>();
        hashMap.put(getNameSpace() + FaceConstants.NAME, RenderFaceAttributePayload.class);
        return hashMap;
    }

    /**
     * add face listener
     *
     * @param listener
     */
    public void addFaceListener(ISFaceListener listener) {
        // There is no null check, so a null listener is stored and dispatch throws
        // NullPointerException on reaching it; adding the same listener twice makes it fire twice.
        listeners.add(listener);
    }

    /**
     * remove face listener
     *
     * @param listener
     */
    public void removeFaceListener(ISFaceListener listener) {
        listeners.remove(listener);
    }


    private void fireOnRenderFaceAttribute(Directive directive, RenderFaceAttributePayload payload) {
        // Iterates a snapshot of the copy-on-write list, so changes a listener makes during its
        // callback do not affect this pass.
        for (ISFaceListener listener : listeners) {
            listener.onRenderFaceAttribute(directive, payload);
        }
    }

    @Override
    public ClientContext clientContext() {
        return null;
    }


    /**
     * render face attribute listener
     *
     */
    public interface ISFaceListener {
        /**
         * when a RenderFaceAttribute directive arrives
         *
         * @param directive source
         * @param payload   payload
         */
        void onRenderFaceAttribute(Directive directive, RenderFaceAttributePayload payload);
    }
}
