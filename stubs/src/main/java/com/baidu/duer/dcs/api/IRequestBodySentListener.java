// Stand-in for the vendor voice SDK: told each request body the SDK sends ({"clientContext":[...],"event":{...}}).
package com.baidu.duer.dcs.api;

public interface IRequestBodySentListener {
    void onRequestBodySent(String requestBody);
}
