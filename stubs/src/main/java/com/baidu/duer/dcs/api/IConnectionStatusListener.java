// Stand-in for the vendor voice SDK: told the state of the connection to the cloud.
package com.baidu.duer.dcs.api;

public interface IConnectionStatusListener {
    enum ConnectionStatus {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    void onConnectionStatusChange(ConnectionStatus status);
}
