// Stand-in for the vendor voice SDK: "sends" each event with its client context: keeps and logs the request body and answers as sent.
package com.baidu.duer.dcs.framework;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.api.IRequestBodySentListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class DcsMessageSender implements IMessageSender {
    private static final String TAG = "DcsMessageSender";
    private final DcsFramework framework;
    final List<IRequestBodySentListener> requestBodySentListeners = new CopyOnWriteArrayList<>();

    DcsMessageSender(DcsFramework framework) {
        this.framework = framework;
    }

    @Override
    public void sendEvent(String messageId, Event event, IResponseListener listener) {
        send(JSON.toJSONString(event), Collections.emptyList(), listener);
    }

    @Override
    public void sendEvent(String messageId, Event event, List<ClientContext> clientContexts, IResponseListener listener) {
        send(JSON.toJSONString(event), clientContexts, listener);
    }

    /** The text is a request body ({"event":{...}}) or the event itself. */
    @Override
    public void sendEvent(String messageId, String event, IResponseListener listener) {
        try {
            JSONObject json = new JSONObject(event);
            if (json.has("event")) {
                if (!json.has("clientContext")) {
                    json.put("clientContext", new JSONArray());
                }
                record(json.toString(), listener);
                return;
            }
        } catch (JSONException e) {
            Log.e(TAG, "event is not JSON: " + event);
            if (listener != null) {
                listener.onFailed(new DcsErrorCode(50000, 0));
            }
            return;
        }
        send(event, Collections.emptyList(), listener);
    }

    @Override
    public void sentEventAndAttachClientContext(String messageId, Event event, IResponseListener listener) {
        send(JSON.toJSONString(event), framework.clientContexts(null), listener);
    }

    @Override
    public void sendEventAndAttachClientContext(String messageId, Event event, List<ClientContext> extraClientContexts,
                                                List<String> excludedNamespaces, IResponseListener listener) {
        List<ClientContext> contexts = framework.clientContexts(excludedNamespaces);
        if (extraClientContexts != null) {
            contexts.addAll(extraClientContexts);
        }
        send(JSON.toJSONString(event), contexts, listener);
    }

    private void send(String eventJson, List<ClientContext> clientContexts, IResponseListener listener) {
        StringBuilder body = new StringBuilder("{\"clientContext\":[");
        String separator = "";
        if (clientContexts != null) {
            for (ClientContext context : clientContexts) {
                if (context != null) {
                    body.append(separator).append(JSON.toJSONString(context));
                    separator = ",";
                }
            }
        }
        record(body.append("],\"event\":").append(eventJson).append('}').toString(), listener);
    }

    private void record(String body, IResponseListener listener) {
        DcsSdkImpl.SENT_EVENTS.add(body);
        Log.i(TAG, "event sent: " + body);
        for (IRequestBodySentListener bodyListener : requestBodySentListeners) {
            bodyListener.onRequestBodySent(body);
        }
        if (listener != null) {
            listener.onSucceed(200);
        }
    }
}
