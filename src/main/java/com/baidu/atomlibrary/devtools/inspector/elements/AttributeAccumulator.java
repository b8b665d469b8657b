/*
 * Receives an element's attributes as name and value, one pair per call.
 */
package com.baidu.atomlibrary.devtools.inspector.elements;

public interface AttributeAccumulator {

    void store(String name, String value);
}
