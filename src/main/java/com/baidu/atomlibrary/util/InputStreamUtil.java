/*
 * Converts between streams and UTF-8 text. One direction reads a stream fully into a byte buffer
 * and decodes it; the other wraps a string's UTF-8 bytes in an in-memory stream.
 */
package com.baidu.atomlibrary.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class InputStreamUtil {

    /** Reads the stream to its end as UTF-8 and closes it; null for a null stream. */
    public static String inputStream2String(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed on every path, including a read error, so callers can't use it
            // afterwards.
            in.close();
        }
    }

    public static InputStream string2InputStream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
