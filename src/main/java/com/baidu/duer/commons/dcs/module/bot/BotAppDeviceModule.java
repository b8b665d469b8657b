/*
 * Keeps the app foreground/background state that is reported as client context, and forwards every
 * directive it receives to registered listeners. updateStateContext parses a JSON string into a
 * BotAppClientContextPayload and stores it, and clientContext returns whatever was last stored.
 * handleDirective logs the directive and calls each listener in order, without checking the
 * directive name.
 */
package com.baidu.duer.commons.dcs.module.bot;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.commons.dcs.module.bot.message.BotAppClientContextPayload;
import com.baidu.duer.commons.dcs.module.bot.message.OpenPayload;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 技能调用Demo DeviceModule
 */

public class BotAppDeviceModule extends BaseDeviceModule {
    private static final String TAG = "BotAppDeviceModule";

    private ClientContext mClientContext = null;

    private final List<IBotSDKListener> listeners = new CopyOnWriteArrayList<>();

    public BotAppDeviceModule(IMessageSender messageSender) {
        super(BotAppConstants.NAMESPACE, messageSender);
    }

    /**
     * 设置应用前后台状态
     *
     * @param forgroundOrBackground 含"apps"数组的JSON字符串，为空时清除状态
     */
    public void updateStateContext(String forgroundOrBackground) {
        // Clearing first means an empty input or a parse failure leaves no context, instead of the
        // state from the previous call.
        mClientContext = null;
        if (TextUtils.isEmpty(forgroundOrBackground)) {
            return;
        }
        // Invalid JSON throws JSONException from the payload constructor; it is caught and
        // printed, and the context stays null.
        try {
            Header header = new Header(BotAppConstants.NAMESPACE, BotAppConstants.CLIENT_CONTEXT_NAME);
            BotAppClientContextPayload payload = new BotAppClientContextPayload(forgroundOrBackground);
            mClientContext = new ClientContext(header, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ClientContext clientContext() {
        return mClientContext;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        Log.i(TAG, directive.toString());
        // If a listener throws HandleDirectiveException, the loop stops and later listeners do not
        // see this directive.
        for (IBotSDKListener listener : listeners) {
            listener.handleDirective(directive);
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        map.put(getNameSpace() + BotAppConstants.NAME, OpenPayload.class);
        return map;
    }

    /**
     * 为Demo添加一个SDKListener
     */
    public void addBotSDKListener(IBotSDKListener listener) {
        if (listener != null) {
            // Duplicates are not filtered, so a listener added twice is called twice per
            // directive.
            listeners.add(listener);
        }
    }

    /**
     * 从Demo中移除指定SDKListener
     */
    public void removeBotSDKListener(IBotSDKListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void release() {
        // Drops all listeners; the stored client context is left as it is.
        listeners.clear();
    }

    /**
     * 技能调用Demo Listener抽象
     */
    public interface IBotSDKListener {
        /**
         * handle Directive
         */
        void handleDirective(Directive directive) throws HandleDirectiveException;
    }
}
