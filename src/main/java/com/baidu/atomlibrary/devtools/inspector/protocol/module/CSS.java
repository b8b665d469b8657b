/*
 * Answers CSS.getMatchedStylesForNode and CSS.getComputedStyleForNode. Each one looks up the
 * element for the node id and asks its descriptor for styles, all inside Document.onMainThread,
 * and returns that block's result as the response. The descriptor hands each rule or computed
 * value to a callback, which appends it to a JSONArray held by the enclosing block. The arrays are
 * complete only once the descriptor call returns.
 */
package com.baidu.atomlibrary.devtools.inspector.protocol.module;

import com.baidu.atomlibrary.devtools.inspector.elements.Document;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.JsonRpcPeer;
import com.baidu.atomlibrary.devtools.inspector.protocol.ChromeDevtoolsDomain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A node's style rules as its descriptor gives them (class rules by selector, "self" for its inline
 * styles) and its computed box (sizes, padding, margin, position, border).
 */
public class CSS implements ChromeDevtoolsDomain {
    private final Document mDocument;

    public CSS(Document document) {
        mDocument = document;
    }

    public JSONObject getMatchedStylesForNode(JsonRpcPeer peer, JSONObject params) throws Exception {
        // The node id is read before the thread switch, so a request without "nodeId" fails at
        // once with JSONException.
        int nodeId = params.getInt("nodeId");
        return mDocument.onMainThread(() -> {
            Object element = mDocument.getElement(nodeId);
            JSONArray rules = new JSONArray();
            mDocument.getDescriptor(element).getStyles(element, (name, styles, isDefault) -> {
                JSONArray properties = new JSONArray();
                // The styles come in a LinkedHashMap, so the properties keep the order in which
                // the descriptor gave them.
                for (Map.Entry<String, String> style : styles.entrySet()) {
                    properties.put(object("name", style.getKey(), "value", style.getValue()));
                }
                // The selector text goes both into selectorList.selectors[0].text and
                // selectorList.text. For example, the rule "self" with width 10px becomes
                // {"rule":{"selectorList":{"selectors":[{"text":"self"}],"text":"self"},"origin":"regular","style":{"cssProperties":[{"name":"width","value":"10px"}]}}}.
                // A default rule gets origin "user-agent" instead.
                rules.put(object("rule", object(
                        "selectorList", object("selectors", new JSONArray().put(object("text", name)), "text", name),
                        "origin", isDefault ? "user-agent" : "regular",
                        "style", object("cssProperties", properties))));
            });
            return new JSONObject().put("matchedCSSRules", rules);
        });
    }

    public JSONObject getComputedStyleForNode(JsonRpcPeer peer, JSONObject params) throws Exception {
        int nodeId = params.getInt("nodeId");
        return mDocument.onMainThread(() -> {
            Object element = mDocument.getElement(nodeId);
            JSONArray computed = new JSONArray();
            mDocument.getDescriptor(element).getComputedStyles(element,
                    (name, value) -> computed.put(object("name", name, "value", value)));
            return new JSONObject().put("computedStyle", computed);
        });
    }

    /**
     * Builds an object from alternating names and values, so an even count is needed:
     * object("name", "width", "value", "10px") gives {"name":"width","value":"10px"}. A
     * JSONException becomes an unchecked IllegalStateException, so the style callbacks need no
     * checked handling.
     */
    private static JSONObject object(Object... namesAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
