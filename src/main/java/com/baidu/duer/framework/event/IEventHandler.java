/*
 * Contract for sending events to the server and registering client context. It covers several
 * uploadEvent overloads, strategy registration, custom user interaction toggles, playback command
 * reporting and access to an alert handler.
 */
package com.baidu.duer.framework.event;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.message.Payload;

import java.util.ArrayList;

public interface IEventHandler {
    void registerEventClientContextStrategy(IEventHandlerStrategy strategy);

    void uploadEvent(String event);

    /**
     * listener may be null; when given, it receives the success, failure or cancel of the send.
     */
    void uploadEvent(final String event, final IResponseListener listener);

    void uploadEvent(String namespace, String name, String payload);

    void uploadEvent(String namespace, String name, String dialogRequestIdHeader, String payload);

    void uploadEvent(String namespace, String name, String dialogRequestIdHeader, String payload, String playCardName);

    void uploadEventWithClientContext(String namespace, String name, String dialogRequestIdHeader, String payload);

    void uploadLinkClickedEvent(String message);

    void registerClientContexts(ArrayList<String> stringArrayList);

    void registerClientContext(String namespace, String name, String payload);

    void disableCustomUserInteractions();

    void enableCustomUserInteractions(Payload payload);

    void enableCustomUserInteractions(String payload);

    void addLocalAudioStatus(String payload);

    /**
     * commandIssued is a state name such as "CommandIssuedPlay"; unknown names send nothing.
     */
    void sendPlayStatus(String commandIssued);

    AlertEventHandler getAlertEventHandler();

}
