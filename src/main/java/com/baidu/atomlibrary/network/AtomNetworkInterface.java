/*
 * The host's HTTP client. requestAsync and downloadFile report through callbacks, while
 * requestSync returns the response directly to its caller. AtomNetwork forwards the async request
 * and the download.
 */
package com.baidu.atomlibrary.network;

import java.io.InputStream;
import java.util.Map;

/**
 * The host's HTTP client, handed to AtomEngine.initialize.
 */
public interface AtomNetworkInterface {
    void requestAsync(String method, String url, Map<String, String> headers, String contentType,
                      InputStream data, Object tag, AtomNetworkCallback callback);

    AtomNetworkResponse requestSync(String method, String url, Map<String, String> headers, String contentType,
                                    InputStream data, Object tag);

    void downloadFile(String url, AtomDownloadCallback callback);
}
