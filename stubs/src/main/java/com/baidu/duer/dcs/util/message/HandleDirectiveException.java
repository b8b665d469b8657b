// Stand-in for the vendor voice SDK: thrown by a device module that cannot handle a directive (unchecked).
package com.baidu.duer.dcs.util.message;

public class HandleDirectiveException extends RuntimeException {
    public enum ExceptionType {
        UNSUPPORTED_OPERATION
    }

    public HandleDirectiveException(ExceptionType exceptionType, String message) {
        super(exceptionType + ": " + message);
    }
}
