// Stand-in for the vendor voice SDK: a header with a message id, a new UUID unless one is set.
package com.baidu.duer.dcs.util.message;

import java.util.UUID;

public class MessageIdHeader extends Header {
    private String messageId = UUID.randomUUID().toString();

    public MessageIdHeader() {
    }

    public MessageIdHeader(String namespace, String name) {
        super(namespace, name);
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
