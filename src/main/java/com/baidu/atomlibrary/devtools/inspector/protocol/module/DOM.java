/*
 * Answers DOM requests for the page's node tree, a node's attributes and an on-screen highlight.
 * Every handler does its work inside Document.onMainThread, since each one reads the view tree or
 * changes a view's overlay. highlightNode and hideHighlight share the highlighted view and its
 * drawable, so at most one highlight is on screen; a new one first removes the old one.
 */
package com.baidu.atomlibrary.devtools.inspector.protocol.module;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.atomlibrary.devtools.debug.DebugServerProxy;
import com.baidu.atomlibrary.devtools.inspector.elements.AbstractChainedDescriptor;
import com.baidu.atomlibrary.devtools.inspector.elements.Document;
import com.baidu.atomlibrary.devtools.inspector.elements.android.HighlightView;
import com.baidu.atomlibrary.devtools.inspector.elements.android.HighlightableDescriptor;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.JsonRpcPeer;
import com.baidu.atomlibrary.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.baidu.atomlibrary.wrapper.ability.PageManagerWrapper;

import org.json.JSONObject;

/**
 * The page's node tree (DOM.getDocument: the top page's root wrapper and all under it), a node's
 * attributes, and a node shown on the screen (DOM.highlightNode, DOM.hideHighlight).
 */
public class DOM implements ChromeDevtoolsDomain {
    /**
     * An ARGB color for ColorDrawable; its alpha is below 0xFF, so the view still shows through
     * the tint.
     */
    private static final int HIGHLIGHT_COLOR = 0xA86FA8DC;
    private final Document mDocument;
    /**
     * The view whose overlay holds mHighlight, or null when nothing is shown; the two fields are
     * set and cleared together.
     */
    private View mHighlighted;
    private Drawable mHighlight;

    public DOM(Document document) {
        mDocument = document;
    }

    public JSONObject getDocument(JsonRpcPeer peer, JSONObject params) throws Exception {
        // pageRoot gives null when the channel has no proxy or page manager, and that null is
        // passed on to Document.getDocument as it is.
        return mDocument.onMainThread(() -> new JSONObject().put("root", mDocument.getDocument(peer, pageRoot(peer))));
    }

    public JSONObject getAttributes(JsonRpcPeer peer, JSONObject params) throws Exception {
        int nodeId = params.getInt("nodeId");
        return mDocument.onMainThread(() -> new JSONObject().put("attributes",
                mDocument.getAttributes(mDocument.getElement(nodeId))));
    }

    /**
     * Lays a tinted box over the node's view, or over its part of an ancestor's view when the node
     * has none of its own; a node its descriptor cannot show gets none.
     */
    public void highlightNode(JsonRpcPeer peer, JSONObject params) throws Exception {
        int nodeId = params.getInt("nodeId");
        mDocument.onMainThread(() -> {
            // The old highlight is removed first, so a node that cannot be shown leaves nothing on
            // screen rather than the previous box.
            hide();
            Object element = mDocument.getElement(nodeId);
            AbstractChainedDescriptor<Object> descriptor = mDocument.getDescriptor(element);
            // A descriptor that does not implement HighlightableDescriptor gets no highlight for
            // its elements.
            HighlightView target = descriptor instanceof HighlightableDescriptor
                    ? ((HighlightableDescriptor) descriptor).getViewForHighlighting(element) : null;
            if (target != null && target.view != null) {
                mHighlight = new ColorDrawable(HIGHLIGHT_COLOR);
                // Bounds are in the target view's own coordinates; without them the box covers the
                // whole view, so a 300x200 view gets (0, 0, 300, 200), taken at this moment and
                // not updated if the view later resizes.
                if (target.bounds != null) {
                    mHighlight.setBounds(target.bounds);
                } else {
                    mHighlight.setBounds(0, 0, target.view.getWidth(), target.view.getHeight());
                }
                mHighlighted = target.view;
                // The overlay draws above the view's content without changing its layout; hide()
                // must remove this same drawable instance.
                mHighlighted.getOverlay().add(mHighlight);
            }
            // The void handler has no result, so the block answers null.
            return null;
        });
    }

    public void hideHighlight(JsonRpcPeer peer, JSONObject params) throws Exception {
        mDocument.onMainThread(() -> {
            hide();
            return null;
        });
    }

    /**
     * Does nothing when nothing is shown, so hideHighlight can be called any number of times.
     */
    private void hide() {
        if (mHighlighted != null) {
            mHighlighted.getOverlay().remove(mHighlight);
            mHighlighted = null;
            mHighlight = null;
        }
    }

    /**
     * Answers null rather than throwing when the channel has no proxy or the proxy has no page
     * manager.
     */
    private static Object pageRoot(JsonRpcPeer peer) {
        DebugServerProxy proxy = DebugServerProxy.getDebugServerProxy(peer.getChannleId());
        PageManagerWrapper pages = proxy != null ? proxy.getPageManagerWrapper() : null;
        return pages != null ? pages.getTopViewWrapper() : null;
    }
}
