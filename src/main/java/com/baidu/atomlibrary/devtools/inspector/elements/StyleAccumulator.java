package com.baidu.atomlibrary.devtools.inspector.elements;

import java.util.LinkedHashMap;

/**
 * Takes an element's style rules: the rule's name (its selector), its properties in order, and
 * whether it is a default of the engine rather than the page's.
 */
public interface StyleAccumulator {

    void store(String ruleName, LinkedHashMap<String, String> styles, boolean isDefault);
}
