// Stand-in for the vendor voice SDK: creates and keeps the id of the active dialog request.
package com.baidu.duer.dcs.util.dispatcher;

import java.util.UUID;

public class DialogRequestIdHandler {
    private volatile String activeDialogRequestId;

    public String getActiveDialogRequestId() {
        return activeDialogRequestId;
    }

    public String createActiveDialogRequestId() {
        activeDialogRequestId = UUID.randomUUID().toString();
        return activeDialogRequestId;
    }
}
