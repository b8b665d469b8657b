/*
 * Device module for the advertising namespace that forwards SkipAdvertisement directives to
 * registered listeners and reports advertising state as client context. The host supplies that
 * state as a JSON string through setClientContext. It is parsed into an AdvertiseStatePayload,
 * wrapped with a PlayAdvertisement header, and returned by clientContext until it is replaced.
 * supportPayload maps that name to its payload class.
 */
package com.baidu.duer.commons.dcs.module.advertise;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.commons.dcs.module.ClientContextSupport;
import com.baidu.duer.commons.dcs.module.advertise.message.AdvertiseStatePayload;
import com.baidu.duer.commons.dcs.module.tv.TVClientContext;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放广告模块
 */
public final class AdvertiseDeviceModule extends BaseDeviceModule implements ClientContextSupport {
    /**
     * Null until setClientContext receives a non-null string, so clientContext returns null before
     * that.
     */
    private TVClientContext mTVClientContext;
    /**
     * Copy-on-write, so listeners can be added or removed while handleDirective iterates, without
     * a ConcurrentModificationException.
     */
    private final List<IAdvertiseListener> listeners = new CopyOnWriteArrayList<>();

    public AdvertiseDeviceModule() {
        super(AdvertiseConstants.NAMESPACE);
    }

    @Override
    public ClientContext clientContext() {
        return mTVClientContext;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        // With no listeners, a skip directive is accepted and does nothing.
        if (directive.getName().equals(AdvertiseConstants.DIRECTIVE_NAME)) {
            for (IAdvertiseListener listener : listeners) {
                listener.skipAdvertisement(directive);
            }
        } else {
            // Any other directive name reaching this module is rejected as UNSUPPORTED_OPERATION.
            throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "Advertise cannot handle the directive");
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> payloadHashMap = new HashMap<>();
        // The key is the namespace and name joined with no separator: the namespace string
        // followed directly by PlayAdvertisement.
        payloadHashMap.put(getNameSpace() + AdvertiseConstants.NAME, AdvertiseStatePayload.class);
        return payloadHashMap;
    }

    @Override
    public void release() {
        // Only the listeners are dropped; the last client context stays set.
        listeners.clear();
    }

    @Override
    public void setClientContext(String clientContext) {
        // A null string leaves the previous context in place rather than clearing it.
        if (clientContext != null) {
            Header header = new Header(AdvertiseConstants.NAMESPACE, AdvertiseConstants.NAME);
            // If parsing throws, the assignment below never runs and the previous context remains.
            AdvertiseStatePayload advertiseStatePayload = JSON.parseObject(clientContext, AdvertiseStatePayload.class);
            mTVClientContext = new TVClientContext(header, advertiseStatePayload);
        }
    }

    /**
     * Null is ignored; adding the same listener twice makes it receive each directive twice.
     */
    public void addAdvertiseListener(IAdvertiseListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeAdvertiseListener(IAdvertiseListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public interface IAdvertiseListener {
        void skipAdvertisement(Directive directive);
    }

}
