package com.rennolix.wanchuan.iptv3.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.rennolix.wanchuan.iptv3.application.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IptvUtil {
    private static final String TAG = "IptvUtil";

    /** Set-top boxes (the Huawei and Fiberhome boxes the screens tell apart) open the room's Wi-Fi hotspot. */
    public static final boolean IS_STB = (Build.BOARD.contentEquals("HiSTBAndroidV5") && Build.ID.contentEquals("KOT49H"))
            || (Build.BRAND.contentEquals("Fiberhome") && Build.ID.contentEquals("2.337237.04"));

    /**
     * The box's MAC address, which the hotel server knows the room by: the one the TCL customer API
     * gave, else the wired then the wireless interface, else what WifiManager reports.
     */
    public static String getMacAddress(Context context) {
        String mac = BaseApplication.getInstance().getTclTVMacAddr();
        for (String nic : new String[]{"eth0", "wlan0"}) {
            if (!TextUtils.isEmpty(mac)) {
                break;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + nic + "/address"))) {
                mac = reader.readLine();
            } catch (Exception e) {
                mac = null;
            }
        }
        if (TextUtils.isEmpty(mac)) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mac = wifi.getConnectionInfo().getMacAddress();
        }
        return mac.trim().toUpperCase(Locale.ROOT);
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Asks the system installer to install the apk at path. */
    public static void installAPK(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Silent install, which TCL TVs allow the hotel app to do. */
    public static void installPackage(Context context, String path) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", path});
            int exitCode = process.waitFor();
            Log.i(TAG, "pm install " + path + " -> " + exitCode);
            if (exitCode != 0) {
                installAPK(context, path);
            }
        } catch (Exception e) {
            Log.e(TAG, "silent install failed, using the installer", e);
            installAPK(context, path);
        }
    }

    /** For example 3725000 ms gives "01:02:05". */
    public static String formatPlayTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** For example 125 s gives "02:05". */
    public static String toTimeString(int seconds) {
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The launcher apps other than this one; with filterInstaller only those the user installed. */
    public static List<ResolveInfo> getAppResolves(Context context, boolean filterInstaller) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            if (app.packageName.equals(context.getPackageName())
                    || (filterInstaller && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                continue;
            }
            apps.add(info);
        }
        return apps;
    }

    /** The launcher (or TV launcher) activity of an installed package, or null. */
    public static ResolveInfo getLocalThirdAppByPackageName(Context context, String packageName) {
        for (String category : new String[]{Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_LEANBACK_LAUNCHER}) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(packageName);
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    /** Encodes the file name after the last '/', the way the screens encode media names. */
    public static String encodeUrl(String url) {
        int slash = url.lastIndexOf('/');
        return url.substring(0, slash + 1) + Uri.encode(url.substring(slash + 1));
    }
}
