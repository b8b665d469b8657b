// Stand-in for the crash-log SDK (com.baidu.crabsdk.lite): the answer to a log upload.
package com.baidu.crabsdk.lite;

public interface OnUploadFilesCallback {
    void onSuccess();

    void onFailed(String message);
}
