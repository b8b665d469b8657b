/*
 * Reads the current Wi-Fi connection (SSID, signal level, enabled state, general connectivity) and
 * fans out signal level changes to registered listeners. One shared receiver is registered on the
 * application context when the first listener is added and unregistered when the last is removed;
 * the listener list and receiver field are guarded by the class lock. The receiver turns RSSI
 * changes and Wi-Fi state changes into a 0-4 level and calls every listener, so adds and removes
 * must be paired to release it.
 */
package com.baidu.duer.modules.videolist.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VeraWifiUtil {

    /**
     * Number of buckets for calculateSignalLevel, giving levels 0 to 4.
     */
    private static final int RSSI_LEVELS = 5;

    /**
     * Non-null while at least one listener is registered; it is created and cleared under the
     * class lock.
     */
    private static BroadcastReceiver sReceiver;

    private static final List<OnVeraRssiChangedListener> LISTENERS = new ArrayList<>();

    private VeraWifiUtil() {

    }

    /**
     * 接收强度变化监听器
     */
    public interface OnVeraRssiChangedListener {
        public void onChanged(int rssiLevel);
    }

    /**
     * 添加接收强度变化监听器
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void addRssiChangedListener(Context context, OnVeraRssiChangedListener listener) {
        if (listener == null || context == null) {
            return;
        }

        synchronized (VeraWifiUtil.class) {
            // Only the first listener registers the receiver, and later adds reuse it. The
            // application context is used so the registration outlives the caller's Activity.
            if (LISTENERS.isEmpty()) {
                sReceiver = new WifiChangeBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                context.getApplicationContext().registerReceiver(sReceiver, filter);
            }

            // Duplicates are not filtered, so adding one listener twice calls it twice per
            // broadcast and needs two removes before the receiver is unregistered.
            LISTENERS.add(listener);
        }
    }

    /**
     * 移除接收强度变化监听器
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void removeRssiChangedListener(Context context, OnVeraRssiChangedListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (VeraWifiUtil.class) {
            LISTENERS.remove(listener);

            // Unregistration errors, such as a receiver that is no longer registered, are logged,
            // and the field is cleared anyway.
            if (LISTENERS.isEmpty() && null != sReceiver) {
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
     * 获取已链接的WiFi的名称
     *
     * @param context 上下文
     * @return 已连接的WiFi名称
     */
    public static String getConnectedSSID(Context context) {
        if (context == null) {
            return null;
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // For example, a reported SSID of "Home" with surrounding quotes comes back as Home;
            // an empty SSID comes back as an empty string.
            return stripSsidQuotes(wifiInfo.getSSID());
        }

        return null;
    }

    /**
     * 获取信号强度
     *
     * @param context 上下文
     * @return 信号强度（0-4）
     */
    public static int getSignalLevel(Context context) {
        return getSignalLevel(context, RSSI_LEVELS);
    }

    /**
     * 获取信号强度
     *
     * @param context       上下文
     * @param rssiMaxLevels 等级数
     * @return 信号强度（0 到 rssiMaxLevels-1）
     */
    public static int getSignalLevel(Context context, int rssiMaxLevels) {
        if (context == null) {
            return 0;
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return 0;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo != null) {
            // calculateSignalLevel maps the dBm value onto rssiMaxLevels buckets, so with the
            // default of 5 a strong signal gives 4 and a very weak one gives 0.
            int rssi = wifiInfo.getRssi();
            return WifiManager.calculateSignalLevel(rssi, rssiMaxLevels);
        } else {
            return 0;
        }
    }

    /**
     * WiFi是否可用
     *
     * @param context 上下文
     * @return 是否可用
     */
    public static boolean isWifiEnable(Context context) {
        if (context == null) {
            return false;
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 去掉SSID两端的引号
     *
     * @param bssid ssid
     * @return 去掉引号后的SSID
     */
    private static String stripSsidQuotes(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }

        // Only the first character is checked; when it is a quote, both the first and last
        // characters are cut.
        return ssid.charAt(0) == '\"' ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return 网络是否可用
     */
    public static boolean checkConnectivityIsConnected(Context context) {
        try {
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectionManager == null) {
                return false;
            }

            NetworkInfo info = connectionManager.getActiveNetworkInfo();
            // True for any active connected network, not only Wi-Fi; any exception is caught and
            // gives false.
            return info != null && info.isConnected();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * WiFi变化BroadcastReceiver
     */
    private static class WifiChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                // A missing extra defaults to 0, and the level comes from the broadcast's RSSI
                // rather than a fresh query.
                int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
                int level = WifiManager.calculateSignalLevel(newRssi, RSSI_LEVELS);

                // Listeners are called while the class lock is held, so adds and removes from
                // other threads wait until every listener has been notified.
                synchronized (VeraWifiUtil.class) {
                    for (OnVeraRssiChangedListener listener : LISTENERS) {
                        listener.onChanged(level);
                    }
                }
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

                // Any state other than enabled, such as disabling or disabled, reports level 0;
                // when Wi-Fi is enabled, the level is read from the current connection.
                int level = 0;

                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    level = getSignalLevel(context);
                }

                synchronized (VeraWifiUtil.class) {
                    for (OnVeraRssiChangedListener listener : LISTENERS) {
                        listener.onChanged(level);
                    }
                }
            }
        }
    }
}
