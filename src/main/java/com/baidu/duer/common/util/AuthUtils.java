/*
 * Decides whether a calling uid may use the app's interfaces. The caller's package is looked up
 * from the uid, and its signature MD5 must match this app's own signature MD5 or the fixed
 * SIGN_MD_5_JJTV_MAHJONG value. Passing uids are kept in a static set, so later checks for them
 * skip the package lookups; failing uids are checked again each time.
 */
package com.baidu.duer.common.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * 描述：接口鉴权检查
 */

public final class AuthUtils {
    private static final String TAG = "AuthUtils";
    private static final Set<Integer> AUTH_UID = new HashSet<>();

    private static final String SIGN_MD_5_JJTV_MAHJONG = "65CA9A9644C6E1D3B9AC10BB4147E968";

    public static synchronized boolean checkCallingAuth(final Context context, int callingUid) {
        Logs.i(TAG, "checkCallingAuth, uid: " + callingUid);

        if (AUTH_UID.contains(callingUid)) {
            Logs.d(TAG, "authUid contains " + callingUid + ", return true.");
            return true;
        }

        final String callingPkg = AppUtils.getAppPkgName(context, callingUid);
        String callingSignMd5 = "";

        Logs.d(TAG, "callingPkg: " + callingPkg);

        if (callingPkg != null) {
            callingSignMd5 = AppUtils.getSignMd5(context, callingPkg);
            final String accountSign = AppUtils.getAccountSignMd5(context);
            Logs.d(TAG, "callingSignMd5: " + callingSignMd5 + " accountSign: " + accountSign);

            // Case is ignored because getMd5String produces lowercase hex while the constant is
            // uppercase.
            if (callingSignMd5.equalsIgnoreCase(accountSign) ||
                    callingSignMd5.equalsIgnoreCase(SIGN_MD_5_JJTV_MAHJONG)) {
                AUTH_UID.add(callingUid);
                return true;
            }
        }
        Logs.e(TAG, "callPkg= " + callingPkg + ",callSign = " + callingSignMd5);
        return false;

    }

}
