/*
 * Forwards song recognition directives from the DCS framework to registered listeners.
 * supportPayload maps the single supported name to IdentifySongPayload. handleDirective passes
 * each matching directive to each listener, which are held in a copy-on-write list that release
 * empties.
 */
package com.baidu.duer.commons.dcs.module.identifysong;

import com.baidu.duer.commons.dcs.module.identifysong.message.IdentifySongPayload;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IdentifySongsDeviceModule extends BaseDeviceModule {

    private final List<IdentifySongsListener> identifySongsListeners = new CopyOnWriteArrayList<>();

    public IdentifySongsDeviceModule(IMessageSender messageSender) {
        super(IdentifySongConstants.NAMESPACE, messageSender);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        // Unlike the other modules here, a directive with any other name is ignored silently
        // rather than rejected with an exception; a null name throws NullPointerException.
        if (directive.getName().equals(IdentifySongConstants.NAME)) {
            for (IdentifySongsListener identifySongsListener : identifySongsListeners) {
                identifySongsListener.toIdentifySongs(directive);
            }
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> hashMap = new HashMap<>();
        // The key is the namespace followed directly by the name with no separator, the same form
        // the other modules use.
        hashMap.put(getNameSpace() + IdentifySongConstants.NAME, IdentifySongPayload.class);
        return hashMap;
    }

    @Override
    public void release() {
        identifySongsListeners.clear();
    }

    /**
     * add identify songs listener
     *
     * @param listener
     */
    public void addIdentifySongsListener(IdentifySongsListener listener) {
        // No null or duplicate check: the listener is stored as given, and one added twice is
        // notified twice.
        identifySongsListeners.add(listener);
    }

    /**
     * remove identify songs listener
     *
     * @param listener
     */
    public void removeIdentifySongsListener(IdentifySongsListener listener) {
        identifySongsListeners.remove(listener);
    }

    @Override
    public ClientContext clientContext() {
        return null;
    }

    public interface IdentifySongsListener {
        /**
         * call when the dueros send voice ask for identify the music
         *
         * @param directive the dueros send content
         */
        void toIdentifySongs(Directive directive);
    }
}
