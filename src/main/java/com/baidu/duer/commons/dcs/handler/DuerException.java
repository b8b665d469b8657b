/*
 * Unchecked exception for directive-handling errors, with constructors that can build the message
 * through String.format. Since it extends RuntimeException, callers are not forced to catch it
 * despite the throws clauses.
 */
package com.baidu.duer.commons.dcs.handler;

public class DuerException extends RuntimeException {

    public DuerException(String message) {
        super(message);
    }

    /**
     * Java picks the single-String constructor for a lone message, so only calls that pass args go
     * through String.format.
     */
    public DuerException(String message, Object... args) {
        super(String.format(message, args));
    }


    public DuerException(String message, Throwable cause) {
        super(message, cause);
    }

    public DuerException(String message, Throwable cause, Object... args) {
        super(String.format(message, args), cause);
    }
}
