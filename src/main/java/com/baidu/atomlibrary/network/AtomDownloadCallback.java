/*
 * The result of AtomNetwork.download: onSuccess, or onFailure with the I/O error.
 */
package com.baidu.atomlibrary.network;

import java.io.IOException;

public interface AtomDownloadCallback {
    void onFailure(IOException e);

    void onSuccess();
}
