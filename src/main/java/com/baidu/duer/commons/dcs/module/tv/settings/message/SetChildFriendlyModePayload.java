package com.baidu.duer.commons.dcs.module.tv.settings.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the SetChildFriendlyMode directive and of the ChildFriendlyModeChanged event.
 */
public class SetChildFriendlyModePayload extends Payload {
    public boolean childFriendlyMode;

    public SetChildFriendlyModePayload() {
    }

    public SetChildFriendlyModePayload(boolean childFriendlyMode) {
        this.childFriendlyMode = childFriendlyMode;
    }
}
