package com.baidu.atomlibrary.devtools.inspector.elements;

import android.os.Handler;
import android.os.Looper;

import com.baidu.atomlibrary.devtools.inspector.jsonrpc.JsonRpcException;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.JsonRpcPeer;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol.JsonRpcError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The page as the debugger sees it: a document node (id 1) over the page's root wrapper, each
 * element with a node id and hooked by its descriptor while shown, so that its attribute changes
 * reach the peer that asked for the document (DOM.attributeModified / DOM.attributeRemoved).
 * Elements are read on the main thread.
 */
public class Document implements AbstractChainedDescriptor.Host {
    private static final int DOCUMENT_NODE_ID = 1;
    private final DescriptorMap mDescriptors;
    private final Handler mMainHandler;
    private final Map<Object, Integer> mNodeIds = new IdentityHashMap<>();
    private final Map<Integer, Object> mElements = new HashMap<>();
    private int mNextNodeId = DOCUMENT_NODE_ID + 1;
    private volatile JsonRpcPeer mPeer;

    public Document(DescriptorMap descriptors, Handler mainHandler) {
        mDescriptors = descriptors;
        mMainHandler = mainHandler;
    }

    /**
     * Runs task on the main thread and waits for it; what it throws is thrown here.
     */
    public <T> T onMainThread(Callable<T> task) throws Exception {
        if (Looper.myLooper() == mMainHandler.getLooper()) {
            return task.call();
        }
        FutureTask<T> future = new FutureTask<>(task);
        mMainHandler.post(future);
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    public AbstractChainedDescriptor<Object> getDescriptor(Object element) {
        return mDescriptors.get(element.getClass());
    }

    /**
     * A new tree under pageRoot (none when null): the elements of an earlier one are unhooked and
     * their ids forgotten.
     */
    public JSONObject getDocument(JsonRpcPeer peer, Object pageRoot) throws JSONException {
        for (Map.Entry<Object, Integer> entry : mNodeIds.entrySet()) {
            getDescriptor(entry.getKey()).unhook(entry.getKey());
        }
        mNodeIds.clear();
        mElements.clear();
        mPeer = peer;
        mDescriptors.setHost(this);
        JSONArray children = new JSONArray();
        if (pageRoot != null) {
            children.put(node(pageRoot));
        }
        return new JSONObject().put("nodeId", DOCUMENT_NODE_ID).put("nodeType", NodeType.DOCUMENT_NODE.getValue())
                .put("nodeName", "#document").put("localName", "").put("nodeValue", "")
                .put("childNodeCount", children.length()).put("children", children);
    }

    private JSONObject node(Object element) throws JSONException {
        AbstractChainedDescriptor<Object> descriptor = getDescriptor(element);
        Integer nodeId = mNodeIds.get(element);
        if (nodeId == null) {
            nodeId = mNextNodeId++;
            mNodeIds.put(element, nodeId);
            mElements.put(nodeId, element);
            descriptor.hook(element);
        }
        final List<Object> childElements = new ArrayList<>();
        descriptor.getChildren(element, childElements::add);
        JSONArray children = new JSONArray();
        for (Object child : childElements) {
            children.put(node(child));
        }
        String name = descriptor.getNodeName(element);
        String value = descriptor.getNodeValue(element);
        return new JSONObject().put("nodeId", nodeId).put("nodeType", descriptor.getNodeType(element).getValue())
                .put("nodeName", name).put("localName", name).put("nodeValue", value != null ? value : "")
                .put("attributes", getAttributes(element)).put("childNodeCount", childElements.size())
                .put("children", children);
    }

    /**
     * The element of a node of the last tree; an unknown id is an invalid parameter.
     */
    public Object getElement(int nodeId) throws JsonRpcException {
        Object element = mElements.get(nodeId);
        if (element == null) {
            throw new JsonRpcException(new JsonRpcError(JsonRpcError.ErrorCode.INVALID_PARAMS,
                    "No node with id " + nodeId, null));
        }
        return element;
    }

    /**
     * The element's attributes as the protocol lists them: name, value, name, value ...
     */
    public JSONArray getAttributes(Object element) {
        final JSONArray attributes = new JSONArray();
        getDescriptor(element).getAttributes(element, (name, value) -> attributes.put(name).put(value));
        return attributes;
    }

    @Override
    public void onAttributeModified(Object element, String name, String value) {
        notifyPeer(element, "DOM.attributeModified", name, value);
    }

    @Override
    public void onAttributeRemoved(Object element, String name) {
        notifyPeer(element, "DOM.attributeRemoved", name, null);
    }

    private void notifyPeer(Object element, String method, String name, String value) {
        Integer nodeId = mNodeIds.get(element);
        JsonRpcPeer peer = mPeer;
        if (nodeId == null || peer == null || !peer.getWebSocket().isOpen()) {
            return;
        }
        try {
            peer.invokeMethod(method, new JSONObject().put("nodeId", nodeId).put("name", name).put("value", value), null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
