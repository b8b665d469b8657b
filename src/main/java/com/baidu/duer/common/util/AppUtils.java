/*
 * Reads package, signature and running-task information from PackageManager and ActivityManager.
 * getSignMd5 hashes a package's first signing certificate through getMd5String into lowercase hex.
 * getAccountSignMd5 caches that hash for the app's own package in a static field, under the class
 * lock, so later calls skip the lookup. Lookup failures are printed and become empty strings
 * rather than exceptions.
 */
package com.baidu.duer.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 描述：应用能力接口
 */

public final class AppUtils {
    private static final String TAG = "AppUtils";
    private static String ACCOUNT_SIGN_MD5 = "";

    public static String getAppPkgName(Context context, int uid) {
        // PackageManager.getNameForUid gives null for a uid with no package, and that null is
        // returned as is.
        final String processName = context.getPackageManager().getNameForUid(uid);
        Logs.d(TAG, "processName: " + processName);

        return processName;
    }

    public static String getMd5String(byte[] data) {
        StringBuilder md5str = new StringBuilder();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);
            byte[] bs = digest.digest();
            // Each digest byte becomes two hex characters, so the result has 32 lowercase
            // characters.
            for (byte b : bs) {
                int v = b & 0xFF;
                // Single-digit values get a leading zero, e.g. byte 0x0A becomes "0a" instead of
                // "a".
                if (Integer.toHexString(v).length() == 1) {
                    md5str.append("0");
                    md5str.append(Integer.toHexString(v));
                } else {
                    md5str.append(Integer.toHexString(v));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5str.toString();
    }

    /**
     * 获取最上层Activity的类名
     */
    public static String getTopActivity(Context context) {
        String topActivity = "";
        ActivityManager manager = (ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just the front task; a null or empty list leaves the result as "".
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            ComponentName componentName = runningTaskInfo.get(0).topActivity;
            if (componentName != null) {
                topActivity = componentName.getClassName();
            }
        }
        return topActivity;
    }

    public static String getSignMd5(Context context, String packageName) {

        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            final Signature[] signaturesCalling = packageInfo.signatures;
            if (signaturesCalling != null && signaturesCalling.length > 0) {
                // Only the first signature is hashed; any further signers of the package are not
                // compared.
                final String signMd5 = getMd5String(signaturesCalling[0].toByteArray());

                return signMd5;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the package is not installed or has no signatures.
        return "";
    }

    public static synchronized String getAccountSignMd5(final Context context) {
        // An empty result is not treated as cached, so a failed lookup is tried again on the next
        // call.
        if (!TextUtils.isEmpty(ACCOUNT_SIGN_MD5)) {
            return ACCOUNT_SIGN_MD5;
        }
        ACCOUNT_SIGN_MD5 = getSignMd5(context, context.getPackageName());

        return ACCOUNT_SIGN_MD5;
    }

}
