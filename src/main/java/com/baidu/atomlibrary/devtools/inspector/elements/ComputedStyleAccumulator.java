/*
 * Receives an element's computed styles as name and value, one pair per call.
 */
package com.baidu.atomlibrary.devtools.inspector.elements;

public interface ComputedStyleAccumulator {

    void store(String name, String value);
}
