/*
 * Returns the item unchanged; null throws a NullPointerException with no message.
 */
package com.baidu.atomlibrary.devtools.common;

public class Util {

    public static <T> T throwIfNull(T item) {
        if (item == null) {
            throw new NullPointerException();
        }
        return item;
    }
}
