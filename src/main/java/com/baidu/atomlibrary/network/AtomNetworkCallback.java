/*
 * The result of AtomNetwork.requestAsync; onResponse may itself throw IOException while it reads
 * the response.
 */
package com.baidu.atomlibrary.network;

import java.io.IOException;

public interface AtomNetworkCallback {
    void onFailure(IOException e);

    void onResponse(AtomNetworkResponse response) throws IOException;
}
