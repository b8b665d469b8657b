/*
 * Turns alarm and timer notifications into small JSON messages keyed by an "action" field and
 * routes them straight back through dispatchAlertEvent to the alerts device module. Each public
 * upload method builds one message and hands it via uploadAlertEvent to dispatchAlertEvent, which
 * parses it, switches on the action and calls a private helper. Because dispatchAlertEvent is
 * public, a message built elsewhere in the same shape takes the same path. Each helper looks the
 * module up afresh from AssistantInternalApi and drops the event when none is available, and the
 * handler itself keeps no state.
 */
package com.baidu.duer.framework.event;

import android.util.Log;

import com.baidu.duer.commons.dcs.module.alerts.AlertsDeviceModule;
import com.baidu.duer.commons.dcs.module.alerts.message.Alert;
import com.baidu.duer.commons.dcs.module.alerts.message.AlertsStatePayload;
import com.baidu.duer.commons.dcs.module.alerts.message.SetAlertPayload;
import com.baidu.duer.framework.AssistantInternalApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时器 发送信息与回应 的事件处理器
 */
public class AlertEventHandler {

    /**
     * These values are written as "action" and also serve as the switch labels in
     * dispatchAlertEvent, so each must stay unique and both sides must use the same constant.
     */
    public static final String ARGS_ALERT_ENTER_BACKGROUND = "args_alert_enter_background";
    public static final String ARGS_ALERT_ENTER_FOREGROUND = "args_alert_enter_foreground";
    public static final String ARGS_ALERT_STOPPED = "args_alert_stopped";
    public static final String ARGS_ALERT_STARTED = "args_alert_started";
    public static final String ARGS_SET_ALERT = "args_set_alert";
    public static final String ARGS_ALERT_STATES = "args_alert_state";
    public static final String ARGS_DELETE_ALERT = "args_delete_alert";

    public void uploadAlertEnteredForegroundEvent(final List<String> tokens) {
        JSONObject params = new JSONObject();
        try {
            // Tokens go into a JSONArray that is then stored as its string form, e.g. ["a","b"]
            // becomes "tokens":"[\"a\",\"b\"]", which is why dispatchAlertEvent parses it again
            // with new JSONArray(getString("tokens")).
            JSONArray jsonArray = new JSONArray();
            for (String token : tokens) {
                jsonArray.put(token);
            }

            // The action is put after the loop, so if the loop throws (a null list gives a
            // NullPointerException, caught here as Exception) the message lacks an action and
            // dispatchAlertEvent drops it when getString("action") fails.
            params.put("action", ARGS_ALERT_ENTER_FOREGROUND);
            params.put("tokens", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadAlertEvent(params.toString());
    }

    public void uploadAlertEnteredBackgroundEvent(final List<String> tokens) {
        JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Same encoding and failure path as the foreground variant; only the action differs.
            for (String token : tokens) {
                jsonArray.put(token);
            }

            params.put("action", ARGS_ALERT_ENTER_BACKGROUND);
            params.put("tokens", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadAlertEvent(params.toString());
    }

    public void uploadSetAlertEvent(final String token, final boolean success) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", ARGS_SET_ALERT);
            // With org.json a null token removes the key instead of storing it, so the later
            // getString("token") throws and the event is dropped inside dispatchAlertEvent.
            params.put("token", token);
            params.put("success", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadAlertEvent(params.toString());
    }

    public void uploadDeleteAlertEvent(final String token, final boolean success) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", ARGS_DELETE_ALERT);
            // Same null-token behavior as uploadSetAlertEvent; success travels as a JSON boolean
            // and is read back with getBoolean.
            params.put("token", token);
            params.put("success", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadAlertEvent(params.toString());
    }

    public void uploadAlertStoppedEvent(final String token) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", ARGS_ALERT_STOPPED);
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        uploadAlertEvent(params.toString());
    }

    public void uploadAlertStartedEvent(final String token) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", ARGS_ALERT_STARTED);
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        uploadAlertEvent(params.toString());
    }

    public void uploadAlertsState(final String all, final String active) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", ARGS_ALERT_STATES);
            // all and active are expected to be JSON array strings; they are stored unparsed here
            // and only read when the module invokes the generator.
            params.put("all", all);
            params.put("active", active);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        uploadAlertEvent(params.toString());
    }

    private void uploadAlertEvent(final String alertEvent) {
        // Messages never leave the process here; the upload step is a direct call to dispatch.
        dispatchAlertEvent(alertEvent);
    }

    /**
     * 分发Alert定时器事件
     */
    public void dispatchAlertEvent(final String alertEvent) {
        try {
            // Malformed JSON or a missing "action" throws JSONException, caught at the end, so
            // nothing is dispatched; an unknown action falls through to default and is ignored.
            final JSONObject msgData = new JSONObject(alertEvent);
            final String action = msgData.getString("action");

            switch (action) {
                case ARGS_ALERT_STATES:
                    String all = msgData.getString("all");
                    final String active = msgData.getString("active");
                    // The argument order is active then all, matching the parameter order of
                    // addAlertsPayloadGenerator.
                    addAlertsPayloadGenerator(active, all);
                    break;
                case ARGS_ALERT_ENTER_BACKGROUND:
                    // This inner try catches any Exception, so a bad tokens string only skips this
                    // event, whereas the other cases rely on the outer JSONException catch.
                    try {
                        List<String> tokens = new ArrayList<String>();
                        JSONArray jsonArray = new JSONArray(msgData.getString("tokens"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            tokens.add(jsonArray.getString(i));
                        }
                        alertEnteredBackground(tokens);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case ARGS_ALERT_ENTER_FOREGROUND:
                    try {
                        List<String> tokens = new ArrayList<String>();
                        JSONArray jsonArray = new JSONArray(msgData.getString("tokens"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            tokens.add(jsonArray.getString(i));
                        }
                        alertEnteredForeground(tokens);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ARGS_ALERT_STARTED:
                    final String token_start = msgData.getString("token");
                    alertStarted(token_start);
                    break;
                case ARGS_SET_ALERT: {
                    final String token = msgData.getString("token");
                    // A missing or non-boolean success throws and drops the event before setAlert
                    // is called.
                    final boolean success = msgData.getBoolean("success");
                    setAlert(token, success);
                    break;
                }
                case ARGS_DELETE_ALERT: {
                    final String token = msgData.getString("token");
                    final boolean success = msgData.getBoolean("success");
                    deleteAlert(token, success);
                    break;
                }
                case ARGS_ALERT_STOPPED:
                    final String token_stop = msgData.getString("token");
                    alertStopped(token_stop);
                    break;
                default:
                    break;
            }
        } catch (JSONException jsonE) {
            jsonE.printStackTrace();
        }
    }

    /**
     * 前端推送过来闹钟状态数据，在某个时间点，闹钟模块请求数据时，把数据发给闹钟模块。
     */
    private void addAlertsPayloadGenerator(final String activeAlerts, final String allAlerts) {
        // If no alerts module exists yet, the state is discarded rather than kept, so a module
        // that appears later gets no generator from this call.
        AlertsDeviceModule alertsDeviceModule = AssistantInternalApi.INSTANCE.getModuleManager().getAlertsDeviceModule();
        if (alertsDeviceModule == null) {
            return;
        }
        // The lambda captures the two raw strings and parses them each time the module calls it,
        // so the payload reflects exactly these strings and parsing errors surface only when the
        // module asks for state.
        alertsDeviceModule.setPayloadGenerator(() -> {
            try {
                Log.i("XTV_Alert", "ALL: " + allAlerts);
                Log.i("XTV_Alert", "ACTIVE: " + activeAlerts);
                List<Alert> allAlertList = new ArrayList<>();
                List<Alert> activeAlertList = new ArrayList<>();
                // Each entry needs token, type and scheduledTime; one missing field or non-object
                // entry throws, and the whole generator returns null rather than a partial list.
                JSONArray activeArray = new JSONArray(activeAlerts);
                for (int i = 0; i < activeArray.length(); i++) {
                    JSONObject jsonObject = activeArray.getJSONObject(i);
                    String token = jsonObject.getString("token");
                    // Only the exact string "ALARM" maps to ALARM; anything else, e.g. "TIMER" or
                    // "alarm", becomes TIMER.
                    SetAlertPayload.AlertType type = jsonObject.getString("type").equals("ALARM") ? SetAlertPayload
                            .AlertType.ALARM : SetAlertPayload.AlertType.TIMER;
                    String scheduledTime = jsonObject.getString("scheduledTime");
                    activeAlertList.add(new Alert(token, type, scheduledTime));
                }

                // Same parsing rules as the active list, building the full list that is passed
                // first to AlertsStatePayload.
                JSONArray array = new JSONArray(allAlerts);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String token = jsonObject.getString("token");
                    SetAlertPayload.AlertType type = jsonObject.getString("type").equals("ALARM") ? SetAlertPayload
                            .AlertType.ALARM : SetAlertPayload.AlertType.TIMER;
                    String scheduledTime = jsonObject.getString("scheduledTime");
                    allAlertList.add(new Alert(token, type, scheduledTime));
                }

                return new AlertsStatePayload(allAlertList, activeAlertList);
            } catch (JSONException e) {
                e.printStackTrace();
                // A null payload is what the module gets when either string is malformed.
                return null;
            }
        });
    }

    /**
     * 定时器运行在后台
     *
     * @param token 定时器标识
     */
    private void alertEnteredBackground(final List<String> token) {
        AlertsDeviceModule alertsDeviceModule = AssistantInternalApi.INSTANCE.getModuleManager().getAlertsDeviceModule();
        if (alertsDeviceModule == null) {
            return;
        }
        // Sends one background event per token in list order; an empty list sends nothing.
        for (String s : token) {
            alertsDeviceModule.sendAlertEnteredBackgroundEvent(s);
        }
    }

    /**
     * 定时器运行在前台
     *
     * @param token 定时器标识
     */
    private void alertEnteredForeground(final List<String> token) {
        AlertsDeviceModule alertsDeviceModule = AssistantInternalApi.INSTANCE.getModuleManager().getAlertsDeviceModule();
        if (alertsDeviceModule == null) {
            return;
        }
        // One foreground event per token, in list order; an empty list sends nothing.
        for (String s : token) {
            alertsDeviceModule.sendAlertEnteredForegroundEvent(s);
        }
    }

    /**
     * 启动定时器
     *
     * @param token 定时器标识
     */
    private void alertStarted(final String token) {
        // As in the other helpers, a missing module silently drops the event, and the token is
        // forwarded as received.
        AlertsDeviceModule alertsDeviceModule = AssistantInternalApi.INSTANCE.getModuleManager().getAlertsDeviceModule();
        if (alertsDeviceModule == null) {
            return;
        }
        alertsDeviceModule.alertStarted(token);
    }

    /**
     * 设置定时器
     *
     * @param token 定时器标识
     */
    private void setAlert(final String token, final boolean success) {
        AlertsDeviceModule alertsDeviceModule = AssistantInternalApi.INSTANCE.getModuleManager().getAlertsDeviceModule();
        if (alertsDeviceModule == null) {
            return;
        }
        alertsDeviceModule.setAlert(token, success);
    }

    /**
     * 删除定时器
     *
     * @param token 定时器标识
     */
    private void deleteAlert(final String token, final boolean success) {
        AlertsDeviceModule alertsDeviceModule = AssistantInternalApi.INSTANCE.getModuleManager().getAlertsDeviceModule();
        if (alertsDeviceModule == null) {
            return;
        }
        alertsDeviceModule.deleteAlert(token, success);
    }

    /**
     * 停止定时器
     *
     * @param token 定时器标识
     */
    private void alertStopped(final String token) {
        AlertsDeviceModule alertsDeviceModule = AssistantInternalApi.INSTANCE.getModuleManager().getAlertsDeviceModule();
        if (alertsDeviceModule == null) {
            return;
        }
        // Forwards the stop for the given token; nothing is returned or logged here either way.
        alertsDeviceModule.alertStopped(token);
    }
}
