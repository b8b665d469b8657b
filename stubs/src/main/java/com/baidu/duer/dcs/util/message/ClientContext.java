// Stand-in for the vendor voice SDK: one piece of the box's state that goes along with an event.
package com.baidu.duer.dcs.util.message;

public class ClientContext {
    private Header header;
    private Payload payload;

    public ClientContext() {
    }

    public ClientContext(Header header, Payload payload) {
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }
}
