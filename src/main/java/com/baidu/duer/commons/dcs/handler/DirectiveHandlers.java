/*
 * Parses raw JSON directive messages and routes each one to handlers registered by namespace and
 * name. Registration fills a two-level lookup: the outer map is keyed by namespace, and each
 * namespace handler owns its own map of name handlers. handleDirective validates the JSON and
 * builds a Directive. It then tries the name handler first and falls back to the namespace handler
 * when there is none or it returns false. Registering a namespace handler after name handlers
 * keeps those name handlers by copying them into the new instance.
 */
package com.baidu.duer.commons.dcs.handler;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectiveHandlers {
    /**
     * Maps namespace to handler; a plain HashMap with no locking around any access in this class.
     */
    private final Map<String, DirectiveNamespaceHandler> namespaceHandlerMap = new HashMap<>();

    /**
     * 处理指令. 通过[Namespace]和[Name]得到mapping的[DirectiveNameHandler], 然后调用它的handle来处理指令
     *
     * @param directiveRawMsg        指令
     * @param directiveHandlerCallback 处理结果回调
     * @throws DuerException 指令异常
     */
    public final void handleDirective(String directiveRawMsg, DirectiveHandlerCallback directiveHandlerCallback) throws DuerException {
        // Null and empty strings both fail here with a DuerException, before any JSON parsing.
        if (TextUtils.isEmpty(directiveRawMsg)) {
            throw new DuerException("Empty directive can't be handled");
        }

        JSONObject rootJson;
        try {
            // A parse failure is rethrown as DuerException with the raw text in its message; the
            // JSONException is not attached as the cause.
            rootJson = new JSONObject(directiveRawMsg);
        } catch (JSONException e) {
            throw new DuerException("Directive{%1$s} should be a valid json formatted string", directiveRawMsg);
        }

        JSONObject headerJson = rootJson.optJSONObject("header");
        // optString yields an empty string for a missing key, so an absent and an empty namespace
        // or name both fail this check; e.g. {"header":{"namespace":"a"}} throws because name is
        // empty.
        if (headerJson == null || TextUtils.isEmpty(headerJson.optString("namespace")) || TextUtils.isEmpty(headerJson.optString("name"))) {
            throw new DuerException("Directive{%1$s} should contains node with named 'header', which contains child node 'namespace' and 'name",
                    directiveRawMsg);
        }
        // The payload is optional: if it is absent or not a JSON object, optJSONObject returns
        // null and the Directive carries a null payload.
        JSONObject payloadJson = rootJson.optJSONObject("payload");
        if (payloadJson != null) {
            rootJson.remove("payload");
        }
        // dlp is read from the message root, not the header, and defaults to false when absent.
        boolean dlp = rootJson.optBoolean("dlp", false);
        String dialogRequestId = headerJson.optString("dialogRequestId");
        String messageId = headerJson.optString("messageId");
        Directive directive = new Directive(headerJson.optString("namespace"), headerJson.optString("name"), dialogRequestId, messageId, payloadJson, dlp);
        // rawMsg keeps the caller's original string, so it still contains the payload even though
        // payload was removed from rootJson above.
        directive.rawMsg = directiveRawMsg;

        // A directive whose namespace has no registered handler is dropped without an exception
        // and without calling the callback.
        DirectiveNamespaceHandler namespaceHandler = namespaceHandlerMap.get(directive.namespace);
        if (namespaceHandler != null) {
            DirectiveNameHandler nameHandler = namespaceHandler.nameHandlerMap.get(directive.name);
            // The name handler gets the first chance. If it returns false, or no name handler
            // exists for this name, the same directive and callback go to the namespace handler,
            // whose base handle does nothing.
            if (nameHandler == null || !nameHandler.handle(directive, directiveHandlerCallback)) {
                namespaceHandler.handle(directive, directiveHandlerCallback);
            }
        }
    }

    /**
     * 注册namespace的handler.
     *
     * @param namespace        namespace
     * @param namespaceHandler namespace的handler
     */
    public final void registerNamespaceHandler(String namespace, DirectiveNamespaceHandler namespaceHandler) {
        // put returns the handler being replaced, and its name handlers are copied into the new
        // one. Because putAll runs on the new map, an entry the new handler already has under the
        // same name is overwritten: if both map "Speak", the old handler's entry wins.
        DirectiveNamespaceHandler namespaceHandlerOld = namespaceHandlerMap.put(namespace, namespaceHandler);
        if (namespaceHandlerOld != null) {
            namespaceHandler.nameHandlerMap.putAll(namespaceHandlerOld.nameHandlerMap);
        }
    }

    /**
     * 注册namespace中指定name的handler.
     *
     * @param namespace   namespace
     * @param name        name
     * @param nameHandler name的handler
     */
    public final void registerNameHandler(String namespace, String name, DirectiveNameHandler nameHandler) {
        // Creates a plain DirectiveNamespaceHandler on demand so name handlers can be registered
        // before, or without, a namespace handler; a later registerNamespaceHandler carries them
        // over.
        DirectiveNamespaceHandler namespaceHandler = namespaceHandlerMap.get(namespace);
        if (namespaceHandler == null) {
            namespaceHandler = new DirectiveNamespaceHandler();
            namespaceHandlerMap.put(namespace, namespaceHandler);
        }
        // A second registration for the same namespace and name replaces the first.
        namespaceHandler.nameHandlerMap.put(name, nameHandler);
    }

    /**
     * 获取namespace的handler.
     *
     * @param namespace namespace
     * @return namespace的handler
     */
    public final DirectiveNamespaceHandler getNamespaceHandler(String namespace) {
        return namespaceHandlerMap.get(namespace);
    }

    /**
     * 获取namaspace中指定name的handler.
     *
     * @param namespace namespace
     * @param name      name
     * @return name的handler
     */
    public final DirectiveNameHandler getNameHandler(String namespace, String name) {
        // Returns null both when the namespace is unknown and when the name is not registered in
        // it.
        DirectiveNamespaceHandler namespaceHandler = namespaceHandlerMap.get(namespace);
        if (namespaceHandler == null) {
            return null;
        }
        return namespaceHandler.nameHandlerMap.get(name);
    }
}
