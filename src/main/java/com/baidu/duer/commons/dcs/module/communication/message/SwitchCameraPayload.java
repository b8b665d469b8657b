/*
 * Payload holding the single camera state string that the switch-camera directive carries; nothing
 * here restricts it to a set of allowed values.
 */
package com.baidu.duer.commons.dcs.module.communication.message;

import com.baidu.duer.dcs.util.message.Payload;

public class SwitchCameraPayload extends Payload {
    private String cameraState;

    public SwitchCameraPayload() {

    }

    public SwitchCameraPayload(String cameraState) {
        this.cameraState = cameraState;
    }

    public String getCameraState() {
        return cameraState;
    }

    public void setCameraState(String cameraState) {
        this.cameraState = cameraState;
    }
}
