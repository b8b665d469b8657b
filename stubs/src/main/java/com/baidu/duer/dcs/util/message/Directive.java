// Stand-in for the vendor voice SDK: a directive from the cloud, with its JSON ({"header","payload"}) and typed payload.
package com.baidu.duer.dcs.util.message;

import org.json.JSONObject;

public class Directive {
    public Header header;
    public Payload payload;
    /** The directive as it arrived: {"header":{...},"payload":{...}}. */
    public JSONObject jsonObjectDirective;
    public String rawPayload;

    public Directive(Header header, Payload payload, JSONObject jsonObjectDirective, String rawPayload) {
        this.header = header;
        this.payload = payload;
        this.jsonObjectDirective = jsonObjectDirective;
        this.rawPayload = rawPayload;
    }

    public String getName() {
        return header.getName();
    }

    public Payload getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return String.valueOf(jsonObjectDirective);
    }
}
