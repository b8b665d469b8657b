/*
 * Logs the engine's version at info level under the tag "atom".
 */
package com.baidu.atomlibrary.util;

import com.baidu.atomlibrary.AtomEngine;

public class VersionUtil {

    public static void printVersionName() {
        LogUtils.i("atom", "version " + AtomEngine.getAtomVersion());
    }
}
