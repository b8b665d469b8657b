/*
 * Turns a "base64:"-tagged string back into text by stripping the tag, base64-decoding,
 * zlib-inflating and reading the result as UTF-8. needsUnzip tells callers whether a string
 * carries the tag, unzipBase64String does the work, and no state is kept between calls.
 */
package com.baidu.duer.swan.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.duer.common.util.Logs;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class SwanUnzipUtil {
    private static final String TAG = "SwanUnzipUtil";
    private static final String BASE64_ZIP_PREFIX = "base64:";

    /**
     * Returns false for null or empty input, so only strings that start with the prefix are sent
     * on to unzipBase64String.
     */
    public boolean needsUnzip(String content) {
        return !TextUtils.isEmpty(content) && content.startsWith(BASE64_ZIP_PREFIX);
    }

    public String unzipBase64String(String base64ZipContent) {
        String content = base64ZipContent;
        if (base64ZipContent == null) {
            return null;
        }
        // The prefix is optional here: "base64:XYZ" loses its first 7 characters and becomes
        // "XYZ", while an untagged string is decoded as it is.
        if (content.startsWith(BASE64_ZIP_PREFIX)) {
            // 去除开头标记
            content = content.substring(BASE64_ZIP_PREFIX.length());
        }
        String appData = null;
        try {
            long before = System.currentTimeMillis();
            // Base64解码
            byte[] compressed = Base64.decode(content, Base64.DEFAULT);
            long after = System.currentTimeMillis();
            Logs.i(TAG, "  unbase64 cost : " + (after - before));

            before = System.currentTimeMillis();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Inflater decompresser = new Inflater();
            try {
                decompresser.setInput(compressed);
                // Output is inflated in 100 KB chunks that are appended to out, so a result of any
                // size is built up piece by piece.
                byte[] buffer = new byte[1024 * 100];
                while (!decompresser.finished()) {
                    int count = decompresser.inflate(buffer);
                    // When zero bytes come out while the inflater still wants input or a
                    // dictionary, the stream is cut short or needs a preset dictionary, and
                    // throwing here ends a loop that would otherwise never finish.
                    if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        throw new DataFormatException("incomplete zlib data");
                    }
                    out.write(buffer, 0, count);
                }
                byte[] output = out.toByteArray();
                appData = new String(output, 0, output.length, "UTF-8");
                after = System.currentTimeMillis();
                Logs.i(TAG, "  unzip cost : " + (after - before));
            } finally {
                // Frees the Inflater's native memory after both success and failure.
                decompresser.end();
                out.close();
            }
        } catch (Exception e) {
            // Any decode, inflate or charset failure is logged with at most the first 300
            // characters of the input, and the method then returns null.
            Logs.i(TAG, "  unzipBase64String: error !!!" + content.substring(0, Math.min(300, content.length())));
            e.printStackTrace();
        }
        return appData;
    }
}
