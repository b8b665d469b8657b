/*
 * Encrypts a UTF-8 string with AES in CBC mode with PKCS5 padding and returns the ciphertext as
 * Base64 text.
 */
package com.baidu.duer.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {
    public static String encrypt(final String content, final String key, final String iv) throws Exception {
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV bytes come from the platform default charset; AES needs a 16, 24 or 32 byte
        // key and a 16 byte IV, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.getBytes(), "AES"),
                new IvParameterSpec(iv.getBytes()));
        byte[] result = cipher.doFinal(content.getBytes("utf-8"));
        final String
                base64 =
                new String(Base64.encode(result, Base64.DEFAULT), "utf-8");
        return base64;

    }
}
