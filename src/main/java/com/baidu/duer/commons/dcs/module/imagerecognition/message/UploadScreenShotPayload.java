/*
 * Payload for an upload-screenshot message carrying type, token, direction, offset and auth
 * strings plus a flash status. A default-constructed instance starts with every field unset except
 * flashStatus, so callers fill it through the setters.
 */
package com.baidu.duer.commons.dcs.module.imagerecognition.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

public class UploadScreenShotPayload extends Payload implements Serializable {

    private String mType;
    private String mToken;
    private String mDirection;
    private long mOffset;
    private String mAuth;

    /**
     * Fastjson reads and writes this field under the key "flash_status". It starts as an empty
     * string rather than null, so it has a value even when it is never set.
     */
    @JSONField(name = "flash_status")
    private String flashStatus = "";

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String mDirection) {
        this.mDirection = mDirection;
    }

    public long getOffset() {
        return mOffset;
    }

    public void setOffset(long mOffset) {
        this.mOffset = mOffset;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getAuth() {
        return mAuth;
    }

    public void setAuth(String mAuth) {
        this.mAuth = mAuth;
    }

    public String getFlashStatus() {
        return flashStatus;
    }

    public void setFlashStatus(String flashStatus) {
        this.flashStatus = flashStatus;
    }
}
