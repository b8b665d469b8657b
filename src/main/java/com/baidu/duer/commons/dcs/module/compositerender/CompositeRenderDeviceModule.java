/*
 * Receives composite render directives from the DCS framework and forwards each one to registered
 * listeners. The constructor binds the module to the composite namespace. supportPayload tells the
 * framework which payload class to build for the single supported name. handleDirective rejects
 * any other name before fanning the directive out. Listeners sit in a copy-on-write list that add,
 * remove, dispatch and release all share.
 */
package com.baidu.duer.commons.dcs.module.compositerender;

import android.util.Log;

import com.baidu.duer.commons.dcs.module.compositerender.message.CompositeRenderPayload;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * composite render module
 */

public final class CompositeRenderDeviceModule extends BaseDeviceModule {
    private static final String TAG = "BaikeDeviceModule";
    /**
     * Copy-on-write, so dispatch iterates a snapshot: listeners added or removed during a callback
     * take effect only for later directives, and a listener added twice is kept twice and called
     * once per entry.
     */
    private final List<ICompositeRenderListener> listeners = new CopyOnWriteArrayList<>();

    public CompositeRenderDeviceModule() {
        super(CompositeRenderConstants.NAMESPACE);
    }

    @Override
    public String getNameSpace() {
        return super.getNameSpace();
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        Log.i(TAG, "handle directive");
        // Comparing from the constant side means a null header name fails the check and raises the
        // HandleDirectiveException instead of a NullPointerException.
        if (!CompositeRenderConstants.NAME.equals(directive.header.getName())) {
            throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "VoiceOutput cannot handle the directive");
        }

        CompositeRenderPayload result = (CompositeRenderPayload) directive.getPayload();
        for (ICompositeRenderListener listener : listeners) {
            // A HandleDirectiveException thrown by one listener propagates to the caller and skips
            // every listener after it in the list.
            listener.handleDirective(directive);
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> hashMap = new HashMap<>();
        hashMap.put(getNameSpace() + CompositeRenderConstants.NAME, CompositeRenderPayload.class);
        return hashMap;
    }

    @Override
    public void release() {
        listeners.clear();
    }

    /**
     * add a listener
     *
     * @param listener
     */
    public void addCompositeRenderListener(ICompositeRenderListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    /**
     * remove a listener
     *
     * @param listener
     */
    public void removeCompositeRenderListener(ICompositeRenderListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    @Override
    public ClientContext clientContext() {
        return null;
    }

    /**
     * render object listener
     */
    public interface ICompositeRenderListener {
        /**
         * call when a composite render directive arrives
         *
         * @param directive source
         * @throws HandleDirectiveException handle exception
         */
        void handleDirective(Directive directive) throws HandleDirectiveException;
    }
}
