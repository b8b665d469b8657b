package com.baidu.atomlibrary.boost.bridge;

/**
 * JS has dropped the object of this id; its wrapper may go.
 */
public interface GarbageCollectionListener {
    void onGarbageCollection(int id);
}
