// Stand-in for the vendor voice SDK: an error reported by the SDK (error and sub-error code).
package com.baidu.duer.dcs.util;

public class DcsErrorCode {
    public int error;
    public int subError;

    public DcsErrorCode(int error, int subError) {
        this.error = error;
        this.subError = subError;
    }

    @Override
    public String toString() {
        return "DcsErrorCode{error=" + error + ", subError=" + subError + "}";
    }
}
