/*
 * Groups one image with the dialog request id it belongs to, holding the image both as a Base64
 * string and as raw bytes. The class does not check that the two forms match or that either is
 * set.
 */
package com.baidu.duer.commons.dcs.module.imagerecognition.model;

public class ImageRecognitionData {
    private String mDialogRequestId;
    private String mBase64ImgData;
    private byte[] mBytesImg;

    /**
     * Leaves every field null, so callers must set what they read.
     */
    public ImageRecognitionData() {
    }

    public ImageRecognitionData(String dialogRequestId, String base64ImgData, byte[] bytesImg) {
        this.mDialogRequestId = dialogRequestId;
        this.mBase64ImgData = base64ImgData;
        this.mBytesImg = bytesImg;
    }

    public String getDialogRequestId() {
        return mDialogRequestId;
    }

    public void setDialogRequestId(String mDialogRequestId) {
        this.mDialogRequestId = mDialogRequestId;
    }

    public String getBase64ImgData() {
        return mBase64ImgData;
    }

    public void setBase64ImgData(String mBase64ImgData) {
        this.mBase64ImgData = mBase64ImgData;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public byte[] getBytesImg() {
        return mBytesImg;
    }

    public void setBytesImg(byte[] mBytesImg) {
        this.mBytesImg = mBytesImg;
    }
}
