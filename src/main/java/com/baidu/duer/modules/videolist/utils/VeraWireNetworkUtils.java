/*
 * Notifies two separate listener lists, one for wired network availability and one for Wi-Fi
 * state, from one shared receiver. The receiver is registered on the application context when the
 * first listener of either kind is added and unregistered once both lists are empty; the lists and
 * receiver field are guarded by the class lock. Connectivity broadcasts re-query whether Ethernet
 * is connected and pass the boolean to wire listeners, while Wi-Fi state broadcasts pass the raw
 * WifiManager state to Wi-Fi listeners.
 */
package com.baidu.duer.modules.videolist.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VeraWireNetworkUtils {

    /**
     * Shared by both listener kinds; non-null while either list has an entry.
     */
    private static BroadcastReceiver sReceiver;

    // 有线网络变化listeners
    private static final List<OnWireChangedListener> WIRE_CHANGED_LISTENERS = new ArrayList<>();

    // Wifi变化listeners
    private static final List<OnWifiChangedListener> WIFI_CHANGED_LISTENERS = new ArrayList<>();

    /**
     * 添加接收有线网络变化监听器
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void addWireChangedListener(Context context, OnWireChangedListener listener) {
        if (listener == null || context == null) {
            return;
        }

        synchronized (VeraWireNetworkUtils.class) {
            // Both lists are checked so the receiver is registered only once, whichever kind of
            // listener comes first.
            if (WIRE_CHANGED_LISTENERS.isEmpty() && WIFI_CHANGED_LISTENERS.isEmpty()) {
                sReceiver = new WireChangeBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                context.getApplicationContext().registerReceiver(sReceiver, filter);
            }

            // Duplicates are kept, so each add needs its own remove.
            WIRE_CHANGED_LISTENERS.add(listener);
        }
    }

    /**
     * 添加接收WiFi变化监听器
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void addWifiChangedListener(Context context, OnWifiChangedListener listener) {
        if (listener == null || context == null) {
            return;
        }

        synchronized (VeraWireNetworkUtils.class) {
            if (WIFI_CHANGED_LISTENERS.isEmpty() && WIRE_CHANGED_LISTENERS.isEmpty()) {
                sReceiver = new WireChangeBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                context.getApplicationContext().registerReceiver(sReceiver, filter);
            }

            WIFI_CHANGED_LISTENERS.add(listener);
        }
    }

    /**
     * 移除接收有线网络变化监听器
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void removeWireChangedListener(Context context, OnWireChangedListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (VeraWireNetworkUtils.class) {
            WIRE_CHANGED_LISTENERS.remove(listener);

            // The receiver stays registered while any Wi-Fi listener remains, even after the last
            // wire listener is gone.
            if (WIFI_CHANGED_LISTENERS.isEmpty() &&
                    WIRE_CHANGED_LISTENERS.isEmpty() && null != sReceiver) {
                try {
                    // Failures here are logged and the field is still cleared, so the next add
                    // registers a fresh receiver.
                    context.getApplicationContext().unregisterReceiver(sReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sReceiver = null;
            }
        }
    }

    /**
     * 移除接收WiFi变化监听器
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void removeWifiChangedListener(Context context, OnWifiChangedListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (VeraWireNetworkUtils.class) {
            WIFI_CHANGED_LISTENERS.remove(listener);

            if (WIFI_CHANGED_LISTENERS.isEmpty() &&
                    WIRE_CHANGED_LISTENERS.isEmpty() && null != sReceiver) {
                try {
                    context.getApplicationContext().unregisterReceiver(sReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sReceiver = null;
            }
        }
    }

    /**
     * 检查有线网络是否可用
     *
     * @return true 可用，false 不可用
     */
    public static boolean isWiredNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the Ethernet network type; Wi-Fi or mobile connections give false.
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 网络变化监听器
     */
    public interface OnWireChangedListener {
        /**
         * Receives whether Ethernet is connected at the time of the connectivity broadcast.
         */
        public void onChanged(boolean isWireAvail);
    }

    /**
     * Wifi变化监听器
     */
    public interface OnWifiChangedListener {
        /**
         * Receives a WifiManager WIFI_STATE_* value such as WIFI_STATE_ENABLED.
         */
        public void onChanged(int wifiState);
    }

    /**
     * 有线网络及WiFi变化BroadcastReceiver
     */
    private static class WireChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing state extra is treated as disabled.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                synchronized (VeraWireNetworkUtils.class) {
                    for (OnWifiChangedListener listener : WIFI_CHANGED_LISTENERS) {
                        listener.onChanged(wifiState);
                    }
                }
            }

            // Not an else branch: both checks run for every broadcast, but a broadcast carries one
            // action, so at most one list is notified.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The boolean is read once before the lock and shared by every wire listener, so
                // all of them see the same value for this broadcast.
                boolean isWireAvail = isWiredNetworkAvailable(context);

                synchronized (VeraWireNetworkUtils.class) {
                    for (OnWireChangedListener listener : WIRE_CHANGED_LISTENERS) {
                        listener.onChanged(isWireAvail);
                    }
                }
            }
        }
    }
}
