/*
 * Holds the token, type, url, direction and offset for a start-upload-screenshot message as a
 * serializable Payload. The constructor fills every field in one call, and each setter can replace
 * a single value afterwards.
 */
package com.baidu.duer.commons.dcs.module.imagerecognition.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

public class StartUploadScreenShotPayload extends Payload implements Serializable {

    private String mToken;
    private String mType;
    private String mUrl;
    private String mDirection;
    private long mOffset;

    /**
     * Stores the arguments as given, with no null or range checks, so a null token or url stays
     * null until a setter replaces it.
     */
    public StartUploadScreenShotPayload(String token, String type, String url, String direction, long offset) {
        this.mToken = token;
        this.mType = type;
        this.mUrl = url;
        this.mDirection = direction;
        this.mOffset = offset;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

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
}
