// Stand-in for the vendor voice SDK: sends events (with or without the client context) to the cloud.
package com.baidu.duer.dcs.api;

import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Event;

import java.util.List;

public interface IMessageSender {
    void sendEvent(String messageId, Event event, IResponseListener listener);

    /** Sends the event with the given client contexts (null entries are left out). */
    void sendEvent(String messageId, Event event, List<ClientContext> clientContexts, IResponseListener listener);

    /** Sends an event given as JSON text. */
    void sendEvent(String messageId, String event, IResponseListener listener);

    /** Sends the event with the client context of every registered device module. */
    void sentEventAndAttachClientContext(String messageId, Event event, IResponseListener listener);

    /** As sentEventAndAttachClientContext, plus extraClientContexts, less the modules of excludedNamespaces. */
    void sendEventAndAttachClientContext(String messageId, Event event, List<ClientContext> extraClientContexts,
                                         List<String> excludedNamespaces, IResponseListener listener);
}
