package com.baidu.duer.utils;

import com.baidu.duer.common.global.AppScope;

/**
 * Keys of the bind request to the maker's account and licence service (AssistantBindUtils). No
 * key ships with the app: they are read from the assistant's preferences under the names below,
 * which are empty unless the device is provisioned. With empty keys the request carries no valid
 * token and the service refuses it.
 */
public final class KeyUtils {
    public static final String PREF_DES_KEY = "bind_des_key";
    public static final String PREF_AES_KEY = "bind_aes_key";
    public static final String PREF_AES_IV = "bind_aes_iv";

    private KeyUtils() {
    }

    public static String getDesKey() {
        return read(PREF_DES_KEY);
    }

    public static String getAesKey() {
        return read(PREF_AES_KEY);
    }

    public static String getAesVi() {
        return read(PREF_AES_IV);
    }

    private static String read(String name) {
        return (String) PreferenceUtil.get(AppScope.getContext(), name, "");
    }
}
