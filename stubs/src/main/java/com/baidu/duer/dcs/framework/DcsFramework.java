// Stand-in for the vendor voice SDK: keeps the device modules by namespace and hands each directive to the module of its namespace.
package com.baidu.duer.dcs.framework;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IDirectiveIntercepter;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.framework.location.Location;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DcsFramework {
    private static final String TAG = "DcsFramework";
    private final Map<String, BaseDeviceModule> deviceModules = new ConcurrentHashMap<>();
    private final Location location = new Location();
    final List<IDirectiveReceivedListener> directiveReceivedListeners = new CopyOnWriteArrayList<>();
    volatile IDirectiveIntercepter directiveIntercepter;
    DcsMessageSender messageSender;

    public Location getLocation() {
        return location;
    }

    public BaseDeviceModule getDeviceModule(String namespace) {
        return deviceModules.get(namespace);
    }

    /** A module put under a namespace that has one replaces it. */
    void putDeviceModule(BaseDeviceModule module) {
        deviceModules.put(module.getNameSpace(), module);
        Log.i(TAG, "device module " + module.getNameSpace() + ": " + module.getClass().getSimpleName());
    }

    void removeDeviceModule(String namespace) {
        deviceModules.remove(namespace);
    }

    void release() {
        for (BaseDeviceModule module : deviceModules.values()) {
            module.release();
        }
        deviceModules.clear();
        directiveReceivedListeners.clear();
        directiveIntercepter = null;
    }

    /** The client context of every module that reports one, less the modules of excludedNamespaces. */
    List<ClientContext> clientContexts(List<String> excludedNamespaces) {
        List<ClientContext> contexts = new ArrayList<>();
        for (BaseDeviceModule module : deviceModules.values()) {
            if (excludedNamespaces == null || !excludedNamespaces.contains(module.getNameSpace())) {
                ClientContext context = module.clientContext();
                if (context != null) {
                    contexts.add(context);
                }
            }
        }
        return contexts;
    }

    /** Reports a directive that can't be read: the event system ExceptionEncountered {"directive","error"}, without client context. */
    private void sendExceptionEncountered(JSONObject jsonDirective, String error) throws JSONException {
        MessageIdHeader header = new MessageIdHeader("ai.dueros.device_interface.system", "ExceptionEncountered");
        JSONObject event = new JSONObject().put("header", new JSONObject(JSON.toJSONString(header)))
                .put("payload", new JSONObject().put("directive", jsonDirective).put("error", error));
        messageSender.sendEvent(header.getMessageId(), event.toString(), null);
    }

    /**
     * Builds the Directive (its payload parsed into the class the module's supportPayload() names for
     * namespace + name, else a plain Payload), runs the interceptor and the directive-received listeners,
     * then the module's handleDirective. True when a module handled it. A payload its class can't be
     * made from goes no further: it is reported with an ExceptionEncountered event.
     */
    boolean dispatch(String json) {
        JSONObject jsonDirective;
        Directive directive;
        try {
            JSONObject root = new JSONObject(json);
            jsonDirective = root.has("directive") ? root.getJSONObject("directive") : root;
            JSONObject jsonHeader = jsonDirective.getJSONObject("header");
            if (!jsonDirective.has("payload")) {
                jsonDirective.put("payload", new JSONObject());
            }
            String namespace = jsonHeader.getString("namespace");
            String name = jsonHeader.getString("name");
            String dialogRequestId = jsonHeader.optString("dialogRequestId");
            MessageIdHeader header = dialogRequestId.isEmpty() ? new MessageIdHeader(namespace, name)
                    : new DialogRequestIdHeader(namespace, name, dialogRequestId);
            if (jsonHeader.has("messageId")) {
                header.setMessageId(jsonHeader.getString("messageId"));
            }
            String rawPayload = jsonDirective.getJSONObject("payload").toString();
            BaseDeviceModule module = deviceModules.get(namespace);
            HashMap<String, Class<?>> payloadTypes = module == null ? null : module.supportPayload();
            Class<?> payloadType = payloadTypes == null ? null : payloadTypes.get(namespace + name);
            Payload payload;
            try {
                payload = payloadType == null ? new Payload() : (Payload) JSON.parseObject(rawPayload, payloadType);
            } catch (com.alibaba.fastjson.JSONException e) {
                Log.w(TAG, "payload of " + namespace + " " + name + " not read: " + e.getMessage());
                sendExceptionEncountered(jsonDirective, e.getMessage());
                return false;
            }
            directive = new Directive(header, payload, jsonDirective, rawPayload);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a directive: " + json, e);
        }
        Log.i(TAG, "directive arrived: " + jsonDirective);
        IDirectiveIntercepter intercepter = directiveIntercepter;
        if (intercepter != null && intercepter.onInterceptDirective(directive)) {
            Log.i(TAG, "directive intercepted");
            return false;
        }
        for (IDirectiveReceivedListener listener : directiveReceivedListeners) {
            listener.onDirective(directive);
        }
        BaseDeviceModule module = deviceModules.get(directive.header.getNamespace());
        if (module == null) {
            Log.w(TAG, "no device module for " + directive.header.getNamespace());
            return false;
        }
        try {
            module.handleDirective(directive);
            return true;
        } catch (HandleDirectiveException e) {
            Log.w(TAG, module.getClass().getSimpleName() + " did not handle " + directive.getName() + ": " + e.getMessage());
            return false;
        }
    }
}
