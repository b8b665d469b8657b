package com.baidu.atomlibrary.util;

public class FrameworkVersionUtil {
    /** The version of the framework asset (its ATOM_FRAMEWORK_VERSION). */
    private static final String FRAMEWORK_VERSION = "1.0.0";

    public static String getFrameworkVersion() {
        return FRAMEWORK_VERSION;
    }
}
