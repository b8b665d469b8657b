// Stand-in for the vendor voice SDK: an event the box sends to the cloud (header and payload).
package com.baidu.duer.dcs.util.message;

public class Event {
    private final Header header;
    private final Payload payload;

    public Event(Header header, Payload payload) {
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }
}
