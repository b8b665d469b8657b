package com.baidu.atomlibrary.boost;

import java.util.HashMap;

/**
 * A set of wrappers by the name JS creates them with. A host subclasses it and overrides getWrapperMap.
 */
public class AtomWrapperBundle {

    public HashMap<String, WrapperHolder> getWrapperMap() {
        return new HashMap<>();
    }
}
