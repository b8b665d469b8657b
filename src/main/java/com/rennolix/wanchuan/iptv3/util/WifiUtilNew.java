/*
 * Turns the device's Wi-Fi hotspot on or off by calling hidden WifiManager methods through
 * reflection. The constructor stores system services in static fields that the static methods
 * read, so an instance must be created before openAp or closeAp runs. openAp checks the running
 * hotspot's settings, switches off station Wi-Fi, stops any running hotspot, saves a new WPA
 * configuration and then enables it. Reflection failures are printed and turned into false or
 * null.
 */
package com.rennolix.wanchuan.iptv3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 通过反射调用WifiManager的热点相关方法
 */
public class WifiUtilNew {

    /**
     * These fields are static, so each new instance replaces the managers for all callers. They
     * stay null until the constructor has run once, and a static method called before that throws
     * NullPointerException.
     */
    private static WifiManager wifiManager;
    private static ConnectivityManager connectivityManager;
    public WifiUtilNew(Context context) {
        // The services are looked up from the application context, so the stored managers are tied
        // to the application rather than to the passed context.
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * @return {@code true} if Wi-Fi AP is enabled
     */
    private static boolean isWifiApEnabled() {
        try {
            // The method is reached through reflection because it is not in the public API. Any
            // failure in the lookup or the call ends in false, including a null result at
            // unboxing.
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @return {@code true} if Wi-Fi AP is enabled and its ssid and password
     * equal to the arguments {@code ssid} and {@code password} respectively
     */
    private static boolean isWifiApEnabled(final String ssid, final String password) {
        // Both strings must be non-null and the hotspot must already be running; otherwise the
        // result is false without the configuration being read.
        if (isWifiApEnabled() && ssid != null && password != null) {
            final WifiConfiguration config = getWifiApConfiguration();
            if (config == null) return false;
            final String configSsid = config.SSID;
            final String configPassword = config.preSharedKey;
            // The match is exact and case-sensitive, so a hotspot with the same name but another
            // password counts as not matching.
            return configSsid != null && configPassword != null
                    && ssid.contentEquals(configSsid)
                    && password.contentEquals(configPassword);
        }

        return false;
    }

    private static WifiConfiguration getWifiApConfiguration() {
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            method.setAccessible(true);
            // Returns null when the hidden method is missing or throws, which the caller treats as
            // no match.
            return (WifiConfiguration) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static WifiConfiguration createWifiApConfiguration(final String apSsid, final String apPassword) {
        final WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = apSsid;
        wifiConfig.preSharedKey = apPassword;
        // Sets up WPA with a pre-shared key and CCMP ciphers. The SSID and key are stored exactly
        // as passed, with no quotes added.
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        return wifiConfig;
    }

    private static boolean setWifiApConfiguration(final WifiConfiguration config) {
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);

            // Returns false if the call fails, and openAp ignores this result.
            return (Boolean) method.invoke(wifiManager, config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean setWifiApEnabled(final WifiConfiguration config, final boolean enable) {
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Used both to start and to stop the hotspot, and reflection failures yield false.
            return (Boolean) method.invoke(wifiManager, config, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 开启热点
     *
     * @return {@code true} if Wi-Fi AP is enabled and started
     * successfully.
     */
    public static boolean openAp(final String apSsid, final String apPassword) {
        // Already running with the same ssid and password
        if (isWifiApEnabled(apSsid, apPassword)) return true;

        // Disable Wi-Fi
        if (isWifiEnabled()) wifiManager.setWifiEnabled(false);

        // Built after station Wi-Fi is switched off. The same object is used to stop the old
        // hotspot, save the settings and start the new one.
        final WifiConfiguration wifiConfig = createWifiApConfiguration(apSsid, apPassword);
        // Stop the AP if it is already running
        if (isWifiApEnabled()) {
            setWifiApEnabled(wifiConfig, false);
        }

        setWifiApConfiguration(wifiConfig);
        Log.i("----", "--------in openAp() apSsid=" + apSsid);

        // Only this final call decides the result, because failures of the earlier stop and save
        // steps are not checked.
        return setWifiApEnabled(wifiConfig, true);
    }

    /**
     * 关闭热点
     */
    public static void closeAp(final String apSsid, final String apPassword) {
        // This configuration only fills the argument of the disable call, so the ssid and password
        // are never compared with the running hotspot.
        final WifiConfiguration wifiConfig = createWifiApConfiguration(apSsid, apPassword);
        setWifiApEnabled(wifiConfig, false);
    }
}
