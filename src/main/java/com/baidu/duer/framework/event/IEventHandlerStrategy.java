/*
 * Hooks that the event handler consults first; for uploads and context registration, returning
 * true means the call was fully handled and the default routing is skipped.
 */
package com.baidu.duer.framework.event;

import com.baidu.duer.dcs.api.IResponseListener;

/**
 * 通过策略模式，将部分代码逻辑解耦出去
 */
public interface IEventHandlerStrategy {
    boolean onUploadEvent(String event, IResponseListener listener);

    boolean onUploadEvent(String namespace, String name, String dialogRequestIdHeader, String payload, String playCardName);

    boolean onRegisterClientContext(String namespace, String name, String payload);

    boolean enableCustomUserInteractions(String payload);
}
