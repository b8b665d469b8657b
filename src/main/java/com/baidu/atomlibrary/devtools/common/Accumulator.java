package com.baidu.atomlibrary.devtools.common;

/**
 * Collects the values a descriptor hands out, one at a time.
 */
public interface Accumulator<T> {

    void store(T object);
}
