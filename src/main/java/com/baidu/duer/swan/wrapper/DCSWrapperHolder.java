/*
 * Keeps the set of live DCSWrapper instances and sends DCS events out to them, using the Atom
 * runtime as the target when none are registered. The set is created by the first addWrapper and
 * set back to null by removeWrapper once it empties, so getWrappers can return null. The last
 * scene string is stored and handed back on request, with no other logic around it.
 */
package com.baidu.duer.swan.wrapper;

import android.util.Log;

import com.baidu.atomlibrary.Atom;
import com.baidu.duer.common.util.Logs;

import java.util.HashSet;
import java.util.Set;

public class DCSWrapperHolder {
    private static final String TAG = "DCSWrapperHolder";

    /**
     * Null until the first addWrapper, and null again after the last removeWrapper, while clear()
     * leaves an empty set; both null and empty count as having no wrappers.
     */
    private Set<DCSWrapper> wrappers;
    private String sLastScene = null;

    public void removeWrapper(DCSWrapper wrapper) {
        if (wrappers == null) return;
        wrappers.remove(wrapper);
        if (wrappers.isEmpty()) {
            wrappers = null;
        }
    }

    public void addWrapper(DCSWrapper wrapper) {
        if (wrappers == null) {
            wrappers = new HashSet<>();
        }
        wrappers.add(wrapper);
    }

    public Set<DCSWrapper> getWrappers() {
        return wrappers;
    }

    public void clear() {
        if (wrappers == null || wrappers.isEmpty()) {
            return;
        }
        wrappers.clear();
    }

    public void cacheLastScene(String scene) {
        this.sLastScene = scene;
    }

    public String getLastScene() {
        return sLastScene;
    }


    public void handleEventOnAllInstance(Atom atom, String eventName, Object data) {
        Set<DCSWrapper> wrappers = getWrappers();
        if (wrappers != null && !wrappers.isEmpty()) {
            try {
                Logs.i(TAG, "handleEventOn DCSWrapper, eventName:" + eventName + ", data:" + data);
                // If one wrapper throws, the loop ends, so wrappers later in iteration order miss
                // this event; the exception is only logged.
                for (DCSWrapper dcsWrapper : wrappers) {
                    dcsWrapper.onDCSEvent(eventName, data);
                }
            } catch (Exception e) {
                Log.e(TAG, "exception--", e);
            }
            // Returning here means the page-0 fallback below runs only when no wrapper was
            // registered, even if the broadcast failed part way.
            return;
        }
        // 如果没有实例，则默认发送到 id 为 0 的页面
        if (atom != null) {
            Logs.i(TAG, "handleEventOn 0, eventName:" + eventName + ", data:" + data);
            atom.sendEventToJS(0, eventName, data);
        }
    }
}
