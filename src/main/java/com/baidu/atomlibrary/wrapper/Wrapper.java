/*
 * Binds a native object to an id in a VM: onBind records the VM and id, wrap stores the object,
 * and triggerEvent sends events to the VM under that id. destroy runs the subclass onDestroy hook,
 * removes the id from the VM and clears all three fields, so events fired afterwards are dropped.
 */
package com.baidu.atomlibrary.wrapper;

import com.baidu.atomlibrary.boost.runtime.VM;

import java.util.HashMap;
import java.util.Map;

public class Wrapper {
    protected Object mObj;
    private int mId;
    private VM mVm;
    private String name;

    public Wrapper() {
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public VM getRuntime() {
        return this.mVm;
    }

    public void onBind(VM vm, int id) {
        this.mId = id;
        this.mVm = vm;
    }

    protected <T> T wrap(Object renderer) {
        this.mObj = renderer;
        return (T) renderer;
    }

    public <T> T unwrap() {
        return (T) this.mObj;
    }

    public boolean isNull() {
        return this.mObj == null;
    }

    /**
     * Looks up another object by id in the same VM and returns what it wraps; a result that is not
     * a Wrapper, including null when unbound, throws IllegalArgumentException.
     */
    protected <T> T unwrap(int index) {
        Object obj = this.getObject(index);
        if (obj instanceof Wrapper) {
            return (T) ((Wrapper) obj).unwrap();
        } else {
            throw new IllegalArgumentException("Object[" + index + "]: " + obj + " is not a Wrapper");
        }
    }

    public <T> T getObject(int id) {
        if (this.mVm == null) {
            return null;
        } else {
            return (T) this.mVm.getRawObject(id);
        }
    }

    public int getId() {
        return this.mId;
    }

    public final void destroy() {
        this.onDestroy();
        if (this.getRuntime() != null) {
            this.getRuntime().removeObject(this.getId());
        }

        this.mId = 0;
        this.mVm = null;
        this.mObj = null;
    }

    protected void triggerEvent(String event) {
        this.triggerEvent(event, null);
    }

    /**
     * Dropped without error when not bound to a VM, for example after destroy.
     */
    protected void triggerEvent(String event, Object object) {
        if (this.mVm == null) {
            return;
        }
        this.mVm.onEvent(mId, event, object);
    }

    /**
     * Builds a map from first/firstValue plus the varargs taken as key/value pairs, and an odd
     * number of extra arguments throws. For example, ("url", u, "errorCode", 404) gives {url=u,
     * errorCode=404}. Keys go through toString, and a repeated key keeps its last value.
     */
    protected void triggerEvent(String event, String first, Object firstValue, Object... param) {
        if (this.mVm == null) {
            return;
        }

        if (param.length % 2 != 0) {
            throw new RuntimeException("triggerEvent param err");
        }

        Map<String, Object> map = new HashMap<String, Object>(1);
        map.put(first, firstValue);

        for (int i = 0; i < param.length; i += 2) {
            map.put(param[i].toString(), param[i + 1]);
        }
        this.triggerEvent(event, map);
    }

    public void onDestroy() {
    }
}
