package com.baidu.atomlibrary.util;

import android.os.Environment;

public class SdcardUtils {

    /** Free bytes on the external storage. */
    public static long getSDCardLeftSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
