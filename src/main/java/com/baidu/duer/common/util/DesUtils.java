package com.baidu.duer.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesUtils {
    private DesUtils() {
    }

    /**
     * Encrypts the UTF-8 bytes of content with DES-ECB and PKCS5 padding and returns them in
     * Base64. The key needs at least 8 bytes (only the first 8 count), or it throws.
     */
    public static String encrypt(final String content, final String key) throws Exception {
        final Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("utf-8"))));
        byte[] result = cipher.doFinal(content.getBytes("utf-8"));
        return new String(Base64.encode(result, Base64.NO_WRAP), "utf-8");
    }
}
