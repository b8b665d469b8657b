/*
 * Reads an asset as text and copies a stream into a file. Failures are logged and reported as a
 * null or false result rather than as an exception.
 */
package com.baidu.atomlibrary.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** The asset's text, null when it can't be read. */
    public static String loadAsset(String name, Context context) {
        try {
            // inputStream2String closes the asset stream once it has read it.
            return InputStreamUtil.inputStream2String(context.getAssets().open(name));
        } catch (IOException e) {
            LogUtils.e("FileUtils", "can't read asset " + name, e);
            return null;
        }
    }

    /** Writes the stream to the file, making its folder; false when that fails. */
    public static boolean saveFile(String path, InputStream in) {
        File file = new File(path);
        // A bare file name has no parent, so no folder is made. The result of mkdirs is not
        // checked; a folder that can't be made shows up as the open below failing.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "can't write " + path, e);
            return false;
        }
    }
}
