/*
 * Handles the TV bind status sync directive by passing its URL to a single SyncListener together
 * with two callbacks. It then sends a succeeded or failed event back carrying the directive's
 * token, depending on which callback the listener runs. No client context is reported, and release
 * holds nothing to free.
 */
package com.baidu.duer.commons.dcs.module.business;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.business.message.TvBindStatusSyncEventPayload;
import com.baidu.duer.commons.dcs.module.business.message.TvBindStatusSyncPayload;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.MessageIdHeader;

import java.util.HashMap;

/**
 * 处理业务
 */
public class BusinessDeviceModule extends BaseDeviceModule {
    /**
     * Only one listener is held; setting a new one replaces the previous one, and null disables
     * handling.
     */
    private SyncListener syncListener = null;


    /**
     * 处理业务
     *
     * @param messageSender messageSender
     */
    public BusinessDeviceModule(IMessageSender messageSender) {
        super(BusinessConstants.NAMESPACE, messageSender);
    }


    /**
     * 设置同步侦听器
     *
     * @param syncListener 同步侦听器
     */
    public void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    @Override
    public ClientContext clientContext() {
        return null;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        String name = directive.getName();
        // With no listener set, the directive is dropped without an event being sent.
        if (BusinessConstants.Directives.TV_BIND_STATUS_SYNC.equals(name) && syncListener != null) {
            if (directive.payload instanceof TvBindStatusSyncPayload) {
                TvBindStatusSyncPayload payload = (TvBindStatusSyncPayload) directive.payload;
                // Both callbacks capture the same token, so whichever one the listener runs, the
                // event names the directive it answers; running both would send both events.
                syncListener.handleTvBindStatusSync(payload.url, () -> sendSyncEvent(BusinessConstants.Events.TV_BIND_STATUS_SYNC_SUCCEEDED, payload.token), () -> sendSyncEvent(BusinessConstants.Events.TV_BIND_STATUS_SYNC_FAILED, payload.token));
            }
        }
    }

    private void sendSyncEvent(String name, String token) {
        Logs.i("TAG", "sendSyncEvent: eventName: " + name);
        // The header's generated message id is reused as the first argument to sendEvent.
        MessageIdHeader header = new MessageIdHeader(getNameSpace(), name);
        Event event = new Event(header, new TvBindStatusSyncEventPayload(token));
        messageSender.sendEvent(header.getMessageId(), event, null);
    }

    @Override
    public void release() {

    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // The key is the namespace and directive name joined directly, paired with
        // TvBindStatusSyncPayload, the payload type handleDirective checks for.
        map.put(getNameSpace() + BusinessConstants.Directives.TV_BIND_STATUS_SYNC, TvBindStatusSyncPayload.class);
        return map;
    }


    /**
     * 同步侦听器
     */
    public interface SyncListener {
        /**
         * 据TV绑定状态同步操作
         *
         * @param url       网址
         * @param succeeded 成功
         * @param failed    失败
         */
        void handleTvBindStatusSync(String url, Runnable succeeded, Runnable failed);
    }
}
