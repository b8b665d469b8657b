// Stand-in for the vendor voice SDK: the SDK's directive queue and dialog-request ids.
package com.baidu.duer.dcs.framework;

import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.framework.DcsResponseDispatcher;

public class InternalProvider {
    private final DcsResponseDispatcher responseDispatcher = new DcsResponseDispatcher();
    private final DialogRequestIdHandler dialogRequestIdHandler = new DialogRequestIdHandler();

    public DcsResponseDispatcher getResponseDispatcher() {
        return responseDispatcher;
    }

    public DialogRequestIdHandler getDialogRequestIdHandler() {
        return dialogRequestIdHandler;
    }
}
