/*
 * Forwards network calls to the one HTTP client the host installs with setAtomNetwork. With no
 * client installed, requestAsync and download fail at once through the callback's onFailure with
 * an IOException, on the caller's thread. release removes the client, so later calls fail the same
 * way until a new one is set.
 */
package com.baidu.atomlibrary.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The engine's one HTTP client, set by the host; without one every request fails.
 */
public class AtomNetwork {
    private static AtomNetworkInterface sImpl;

    public static void setAtomNetwork(AtomNetworkInterface impl) {
        sImpl = impl;
    }

    public static boolean hasAtomNetworkImpl() {
        return sImpl != null;
    }

    public static void release() {
        sImpl = null;
    }

    public static void requestAsync(String method, String url, Map<String, String> headers, String contentType,
                                    InputStream data, Object tag, AtomNetworkCallback callback) {
        if (sImpl == null) {
            // The callback is called directly here, so it must not be null.
            callback.onFailure(new IOException("no network implementation"));
            return;
        }
        sImpl.requestAsync(method, url, headers, contentType, data, tag, callback);
    }

    public static void download(String url, AtomDownloadCallback callback) {
        if (sImpl == null) {
            callback.onFailure(new IOException("no network implementation"));
            return;
        }
        // download is carried out by the client's downloadFile.
        sImpl.downloadFile(url, callback);
    }
}
