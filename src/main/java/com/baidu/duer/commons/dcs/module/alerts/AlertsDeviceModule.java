/*
 * Connects the alerts namespace between the platform and host code. Incoming SetAlert and
 * DeleteAlert directives go to every registered IAlertListener. The host then reports outcomes and
 * ringing state through the public methods, all of which funnel into sendAlertsRequest, which
 * builds and sends an event carrying the alert token. Alert state for client context comes from an
 * optional PayloadGenerator and falls back to a freshly constructed AlertsStatePayload. Events are
 * sent only while an access token exists; otherwise they are logged and dropped.
 */
package com.baidu.duer.commons.dcs.module.alerts;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.commons.dcs.module.alerts.message.AlertPayload;
import com.baidu.duer.commons.dcs.module.alerts.message.AlertsStatePayload;
import com.baidu.duer.commons.dcs.module.alerts.message.DeleteAlertPayload;
import com.baidu.duer.commons.dcs.module.alerts.message.SetAlertPayload;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * alert device module
 *
 */
public final class AlertsDeviceModule extends BaseDeviceModule {
    private static final String TAG = "tv_sdk_Alerts";

    /**
     * Bound to the main looper; release removes every pending callback and message posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so listeners may change while handleDirective iterates over them.
     */
    private final List<IAlertListener> alertListeners = new CopyOnWriteArrayList<>();
    /**
     * Optional; while null, clientContext reports a default-constructed AlertsStatePayload.
     */
    private PayloadGenerator payloadGenerator;

    public AlertsDeviceModule(IMessageSender sender) {
        super(AlertsConstants.NAMESPACE, sender);
    }


    @Override
    public ClientContext clientContext() {
        Header header = new Header(AlertsConstants.NAMESPACE, AlertsConstants.Events.ALERTS_STATE);
        // Evaluated on every call, so the reported state follows whatever the generator returns at
        // that moment.
        AlertsStatePayload payload = payloadGenerator != null ? payloadGenerator.generateContextPayload() : new AlertsStatePayload();
        return new ClientContext(header, payload);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        String directiveName = directive.getName();
        // Each directive goes to every listener in registration order; with no listeners it is
        // accepted and dropped.
        if (directiveName.equals(AlertsConstants.Directives.SET_ALERT)) {
            for (IAlertListener listener : alertListeners) {
                listener.setAlert(directive);
            }
        } else if (AlertsConstants.Directives.DELETE_ALERT.equals(directiveName)) {
            for (IAlertListener listener : alertListeners) {
                listener.deleteAlert(directive);
            }
        } else {
            // Unknown names in this namespace raise UNSUPPORTED_OPERATION instead of being
            // ignored.
            throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "Alert cannot handle the directive");
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> payloadHashMap = new HashMap<>();
        // Keys join namespace and directive name with no separator, one entry per accepted
        // directive.
        payloadHashMap.put(getNameSpace() + AlertsConstants.Directives.SET_ALERT, SetAlertPayload.class);
        payloadHashMap.put(getNameSpace() + AlertsConstants.Directives.DELETE_ALERT, DeleteAlertPayload.class);
        return payloadHashMap;
    }

    /**
     * 从前台切换到后台
     *
     * @param token 警报的token
     */
    public void sendAlertEnteredBackgroundEvent(String token) {
        sendAlertsRequest(AlertsConstants.Events.ALERT_ENTERED_BACKGROUND, token);
    }

    /**
     * 从后台切换到前台
     *
     * @param token 警报的token
     */
    public void sendAlertEnteredForegroundEvent(String token) {
        sendAlertsRequest(AlertsConstants.Events.ALERT_ENTERED_FOREGROUND, token);
    }

    /**
     * 根据background发送AlertEnteredBackground或AlertEnteredForeground事件
     *
     * @param background true发送ALERT_ENTERED_BACKGROUND事件，false发送ALERT_ENTERED_FOREGROUND事件
     * @param alertToken 警报的token
     */
    public void sendAlertStartedEvent(boolean background, String alertToken) {
        // true sends AlertEnteredBackground and false sends AlertEnteredForeground; no
        // AlertStarted event is sent here, since alertStarted does that.
        if (background) {
            sendAlertEnteredBackgroundEvent(alertToken);
        } else {
            sendAlertEnteredForegroundEvent(alertToken);
        }
    }

    /**
     * 发送AlertsInterface消息
     *
     * @param signal 事件名
     * @param token  警报的token
     */
    private void sendAlertsRequest(String signal, String token) {
        Log.i(TAG, "sendAlertsRequest: " + signal);
        // Without an access token the event is only logged and returned from, not queued, so
        // reports made before a token exists are lost.
        if (TextUtils.isEmpty(HttpConfig.getAccessToken())) {
            Log.d(TAG, "sendAlertsRequest-accessToken is null !,eventName:" + signal);
            return;
        }
        // The header's message id is passed to sendEvent alongside the event built from that same
        // header.
        MessageIdHeader alertsInterface = new MessageIdHeader(AlertsConstants.NAMESPACE, signal);
        AlertPayload payload = new AlertPayload(token);
        Event alertsEvent = new Event(alertsInterface, payload);
        messageSender.sendEvent(alertsInterface.getMessageId(),
                alertsEvent, null);
    }

    /**
     * 上报设置闹钟结果
     *
     * @param token   警报的token
     * @param success 是否成功
     */
    public void setAlert(String token, boolean success) {
        // e.g. setAlert(token, false) sends SetAlertFailed carrying that token.
        String name = success ? AlertsConstants.Events.SET_ALERT_SUCCEEDED : AlertsConstants.Events.SET_ALERT_FAILED;
        sendAlertsRequest(name, token);
    }

    /**
     * 上报取消闹钟结果
     *
     * @param token   警报的token
     * @param success 是否成功
     */
    public void deleteAlert(String token, boolean success) {
        // e.g. deleteAlert(token, true) sends DeleteAlertSucceeded carrying that token.
        String name = success ? AlertsConstants.Events.DELETE_ALERT_SUCCEEDED : AlertsConstants.Events.DELETE_ALERT_FAILED;
        sendAlertsRequest(name, token);
    }

    /**
     * 闹钟开始响
     *
     * @param token 警报的token
     */
    public void alertStarted(String token) {
        sendAlertsRequest(AlertsConstants.Events.ALERT_STARTED, token);
    }

    /**
     * 闹钟停止响
     *
     * @param token 警报的token
     */
    public void alertStopped(String token) {
        sendAlertsRequest(AlertsConstants.Events.ALERT_STOPPED, token);
    }

    @Override
    public void release() {
        alertListeners.clear();
        // Listeners are cleared first so nothing new is dispatched, then pending main-thread work
        // is dropped; payloadGenerator stays set.
        handler.removeCallbacksAndMessages(null);
    }

    public void addAlertListener(IAlertListener listener) {
        // No null check here, and the same listener added twice is notified twice.
        alertListeners.add(listener);
    }

    public void removeAlertListener(IAlertListener listener) {
        alertListeners.remove(listener);
    }

    /**
     * Passing null returns clientContext to the default-constructed state payload.
     */
    public void setPayloadGenerator(PayloadGenerator payloadGenerator) {
        this.payloadGenerator = payloadGenerator;
    }

    /**
     * 生成上报给平台的警报状态
     */
    public interface PayloadGenerator {
        AlertsStatePayload generateContextPayload();
    }

    /**
     * Receives the framework Directive as is; results are reported separately through this
     * module's setAlert and deleteAlert methods.
     */
    public interface IAlertListener {

        void setAlert(Directive directive);

        void deleteAlert(Directive directive);
    }

}
