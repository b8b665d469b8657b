/*
 * Value object for one parsed directive. DirectiveHandlers.handleDirective fills it from the
 * header fields and payload of a JSON message and then passes it to name and namespace handlers.
 * The header fields and payload are final once built, while rawMsg and isFromDlp stay mutable.
 */
package com.baidu.duer.commons.dcs.handler;

import org.json.JSONObject;

public final class Directive {
    /**
     * Original JSON text, assigned after construction, so it is null until the parser sets it.
     */
    public String rawMsg;
    public final String namespace;
    public final String name;
    public final String messageId;
    public final String dialogRequestId;
    public final JSONObject payload;
    public boolean isFromDlp;

    /**
     * Package-private, so code outside this package cannot construct a Directive and receives one
     * from the parser instead.
     */
    Directive(String namespace, String name, String dialogRequestId, String messageId, JSONObject payload, boolean isFromDlp) {
        this.namespace = namespace;
        this.name = name;
        this.dialogRequestId = dialogRequestId;
        this.messageId = messageId;
        this.payload = payload;
        this.isFromDlp = isFromDlp;
    }

    @Override
    public String toString() {
        return "Directive{" +
                "namespace='" + namespace + "'" +
                "dialogRequestId" + dialogRequestId + "'" +
                "messageId='" + messageId + '\'' +
                ", name='" + name + '\'' +
                ", payload=" + payload +
                '}';
    }
}
