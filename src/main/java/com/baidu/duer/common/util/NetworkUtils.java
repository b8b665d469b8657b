/*
 * Reads the active connection from ConnectivityManager and maps it to a NetworkType, with
 * NETWORK_NO when nothing is connected. Registration wraps each listener in a receiver for the
 * connectivity broadcast. It keeps the pair in a map so the same listener can later be
 * unregistered, and it registers on the application context. Register and unregister are both
 * synchronized on the class, so the map is never changed by two calls at once.
 */
package com.baidu.duer.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Network state and change listeners. Each listener gets its own connectivity receiver, which
 * reports the state at once on registration and then every change.
 */
public final class NetworkUtils {
    /**
     * Maps each listener to its receiver. The same key serves the duplicate check on registration
     * and the lookup on removal, and each listener stays referenced here until it is unregistered.
     */
    private static final Map<OnNetworkStatusChangedListener, BroadcastReceiver> RECEIVERS = new HashMap<>();

    public enum NetworkType {
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_UNKNOWN, NETWORK_NO
    }

    public interface OnNetworkStatusChangedListener {
        void onConnected(NetworkType networkType);

        void onDisconnected();
    }

    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        // NETWORK_UNKNOWN counts as connected here; only a missing or unconnected active network
        // gives false.
        return getNetworkType(context) != NetworkType.NETWORK_NO;
    }

    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so both give
        // NETWORK_NO.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    @SuppressWarnings("deprecation")
    public static synchronized void registerNetworkStatusChangedListener(Context context,
                                                                         final OnNetworkStatusChangedListener listener) {
        if (listener == null || RECEIVERS.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The state is queried again instead of being read from the intent, so each
                // callback reports the network that is active when the broadcast is delivered.
                NetworkType type = getNetworkType(c);
                if (type == NetworkType.NETWORK_NO) {
                    listener.onDisconnected();
                } else {
                    listener.onConnected(type);
                }
            }
        };
        RECEIVERS.put(listener, receiver);
        // The application context is used both here and when unregistering, because a receiver
        // must be unregistered from the same context it was registered on.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregisterNetworkStatusChangedListener(Context context,
                                                                           OnNetworkStatusChangedListener listener) {
        BroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }
}
