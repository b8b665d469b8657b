/*
 * Stand-in for the vendor's crash-log SDK (com.baidu.crabsdk.lite), which no registry serves and whose
 * server is the vendor's: it keeps each app key's settings and logs them (android.util.Log, while its
 * log is enabled); an upload of an existing file succeeds and is kept in UPLOADED_FILES, of a missing
 * one fails.
 */
package com.baidu.crabsdk.lite;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrabLite {
    private static final String TAG = "CrabLite";
    private static final Map<String, Map<String, Object>> SETTINGS = new ConcurrentHashMap<>();
    /** The path of each file uploaded. */
    public static final List<String> UPLOADED_FILES = new CopyOnWriteArrayList<>();

    private CrabLite() {
    }

    private static void set(String key, String name, Object value) {
        Map<String, Object> settings = SETTINGS.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
        settings.put(name, value);
        log(key, "settings " + settings);
    }

    private static void log(String key, String message) {
        Map<String, Object> settings = SETTINGS.get(key);
        if (settings == null || !Boolean.FALSE.equals(settings.get("enableLog"))) {
            Log.i(TAG, key + ": " + message);
        }
    }

    public static void init(Context context, String appKey, String key, String versionName, String versionCode) {
        set(key, "appKey", appKey);
        set(key, "version", versionName + " (" + versionCode + ")");
    }

    public static void appLife(String key) {
        log(key, "app started");
    }

    public static void setCollectScreenshot(String key, boolean collect) {
        set(key, "collectScreenshot", collect);
    }

    public static void setDebugMode(String key, boolean debug) {
        set(key, "debugMode", debug);
    }

    public static void setSendPrivacyInformation(String key, boolean send) {
        set(key, "sendPrivacyInformation", send);
    }

    public static void setAppId(String key, String appId) {
        set(key, "appId", appId);
    }

    public static void setUploadCrashOnlyWifi(String key, boolean onlyWifi) {
        set(key, "uploadCrashOnlyWifi", onlyWifi);
    }

    public static void setUploadLimitOfSameCrashInOneday(String key, int limit) {
        set(key, "uploadLimitOfSameCrashInOneday", limit);
    }

    public static void setEnableLog(String key, boolean enable) {
        set(key, "enableLog", enable);
    }

    public static void uploadLogs(String key, String path, OnUploadFilesCallback callback) {
        if (path != null && new File(path).exists()) {
            UPLOADED_FILES.add(path);
            log(key, "uploaded " + path);
            callback.onSuccess();
        } else {
            log(key, "nothing to upload at " + path);
            callback.onFailed("no such file: " + path);
        }
    }
}
