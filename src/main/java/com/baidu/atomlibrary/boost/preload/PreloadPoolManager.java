/*
 * Builds wrappers, or bare layouts, ahead of time and files them in per-name queues that a page
 * takes from one object at a time. preLoad works through the names in order, and shutDown stops it
 * between two objects. Adding and taking both lock the pool, so preLoad can run on one thread
 * while a page takes from another.
 */
package com.baidu.atomlibrary.boost.preload;

import android.content.Context;

import com.baidu.atomlibrary.boost.AtomJavaWrapperRegistry;
import com.baidu.atomlibrary.customview.AtomLayout;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Wrappers built ahead of a page, so its first screen takes them instead of building them: counts[i]
 * of names[i] ("atomLayout" is the bare layout a div becomes when it needs a view). A render stops the
 * preloading; what was built stays to be taken.
 */
public class PreloadPoolManager {
    private static final String ATOM_LAYOUT = "atomLayout";
    private final AtomJavaWrapperRegistry mRegistry;
    private final Context mContext;
    private final String[] mNames;
    private final int[] mCounts;
    private final HashMap<String, LinkedList<Object>> mPool = new HashMap<>();
    /**
     * volatile so that a shutDown from another thread is seen by the loop in preLoad.
     */
    private volatile boolean mShutDown = false;

    public PreloadPoolManager(AtomJavaWrapperRegistry registry, Context context, String[] names, int[] counts) {
        mRegistry = registry;
        mContext = context;
        mNames = names;
        mCounts = counts;
    }

    public void preLoad() {
        if (mNames == null || mCounts == null) {
            return;
        }
        // Only pairs present in both arrays count. With three names and two counts, the third name
        // is not preloaded.
        for (int i = 0; i < Math.min(mNames.length, mCounts.length); i++) {
            for (int n = 0; n < mCounts[i] && !mShutDown; n++) {
                // Any name other than the layout goes through the registry, so an unknown tag
                // yields null.
                Object object = ATOM_LAYOUT.equals(mNames[i]) ? new AtomLayout(mContext)
                        : mRegistry.getWrapper(mNames[i], mContext);
                // A null stops only this name's count; the loop moves on to the next name.
                if (object == null) {
                    break;
                }
                // The lock is held only while adding, so building a wrapper doesn't block a page
                // that is taking one.
                synchronized (mPool) {
                    LinkedList<Object> list = mPool.get(mNames[i]);
                    if (list == null) {
                        list = new LinkedList<>();
                        mPool.put(mNames[i], list);
                    }
                    list.add(object);
                }
            }
        }
    }

    public void shutDown() {
        mShutDown = true;
    }

    public Wrapper getPreLoadWrapper(String name) {
        Object object = getPreLoadObject(name);
        // A polled object that is not a Wrapper, such as an AtomLayout, is returned as null and is
        // not put back.
        return object instanceof Wrapper ? (Wrapper) object : null;
    }

    public Object getPreLoadObject(String name) {
        synchronized (mPool) {
            LinkedList<Object> list = mPool.get(name);
            // poll gives null on an empty queue, and each object is handed out only once.
            return list == null ? null : list.poll();
        }
    }
}
