package com.baidu.duer.common.util;

import android.util.Base64;

/**
 * Description:base 64 编码类
 */
public final class Base64Util {

    /**
     * Base64编码
     *
     * @param noEncodeParam 要编码成的字节数组
     * @return 编码结果
     */
    public static String encode(byte[] noEncodeParam) {
        // DEFAULT inserts a line break every 76 chars and ends with a newline.
        return Base64.encodeToString(noEncodeParam, Base64.DEFAULT);
    }

    /**
     * Base64解码
     *
     * @param encodeParam 需要解码的字节数组
     * @return 解码后的字节数组，不是Base64文本时为空数组
     */
    public static byte[] decode(byte[] encodeParam) {
        try {
            return Base64.decode(encodeParam, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
