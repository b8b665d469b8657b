/*
 * Exposes a tree of NodeWrapper objects to the inspector. It reports each node's name, its
 * non-null children, its declared styles and attributes, and box-model values computed from the
 * Yoga layout and the Android view. It also picks a view and bounds to highlight. onHook attaches
 * an ElementContext that listens for attribute changes and forwards them to the host. onUnhook
 * detaches it, so each onUnhook must follow an onHook for the same element.
 */
package com.baidu.atomlibrary.devtools.inspector.elements.android;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.baidu.atomlibrary.devtools.common.Accumulator;
import com.baidu.atomlibrary.devtools.common.Util;
import com.baidu.atomlibrary.devtools.inspector.elements.AbstractChainedDescriptor;
import com.baidu.atomlibrary.devtools.inspector.elements.AttributeAccumulator;
import com.baidu.atomlibrary.devtools.inspector.elements.ComputedStyleAccumulator;
import com.baidu.atomlibrary.devtools.inspector.elements.StyleAccumulator;
import com.baidu.atomlibrary.wrapper.NodeWrapper;
import com.baidu.atomlibrary.wrapper.ViewWrapper;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class NodeWrapperDescriptor
        extends AbstractChainedDescriptor<NodeWrapper>
        implements HighlightableDescriptor {

    /**
     * Keys are compared by reference, so two wrappers that are equal() still get separate
     * contexts. The synchronized wrapper makes each individual put and remove atomic.
     */
    private final Map<NodeWrapper, ElementContext> mElementToContextMap =
            Collections.synchronizedMap(new IdentityHashMap<NodeWrapper, ElementContext>());

    @Override
    protected void onHook(NodeWrapper element) {
        final ElementContext context = new ElementContext();
        context.hook(element);
        mElementToContextMap.put(element, context);
    }

    @Override
    protected void onUnhook(NodeWrapper element) {
        // remove returns null for an element that was never hooked, and calling unhook on that
        // null throws, which is why a prior onHook is required.
        mElementToContextMap.remove(element).unhook();
    }

    @Override
    protected String onGetNodeName(NodeWrapper element) {
        // A null or empty name falls back to Class.toString(), which gives "class " followed by
        // the fully qualified class name.
        if (TextUtils.isEmpty(element.getName())) {
            return element.getClass().toString();
        } else {
            return element.getName();
        }
    }

    @Override
    protected void onGetChildren(NodeWrapper element, Accumulator<Object> children) {
        // A null child list yields no children, and null entries are skipped while the remaining
        // children keep their list order.
        if (element != null && element.childs != null) {
            for (int i = 0; i < element.childs.size(); i++) {
                NodeWrapper nodeWrapper = element.childs.get(i);
                if (nodeWrapper != null) {
                    children.store(nodeWrapper);
                }
            }
        }
    }

    @Override
    @Nullable
    public HighlightView getViewForHighlighting(Object element) {
        // Only ViewWrappers carry a Yoga node and a view, so any other node cannot be highlighted.
        if (!(element instanceof ViewWrapper)) {
            return null;
        }
        ViewWrapper viewWrapper = (ViewWrapper) element;
        YogaNode yogaNode = viewWrapper.getYogaNode();
        View view = viewWrapper.unwrap();
        Rect bounds = new Rect();
        bounds.setEmpty();
        int offsetX = 0;
        int offsetY = 0;
        View targetView = view;
        // A wrapper with no view of its own is drawn on the nearest ancestor whose Yoga node holds
        // data. The layout offsets of every view-less ancestor passed on the way, plus that
        // ancestor's own offset, are added up.
        if (view == null) {
            if (yogaNode != null) {
                // Walk up to the nearest ancestor backed by a real view, summing layout offsets
                YogaNode parentNode = yogaNode.getParent();
                while (parentNode != null && parentNode.getData() == null) {
                    offsetX += parentNode.getLayoutX();
                    offsetY += parentNode.getLayoutY();
                    parentNode = parentNode.getParent();
                }
                // The loop stops either at the root, where no view is found, or at the first
                // ancestor with data, which is assumed to be a ViewWrapper.
                if (parentNode != null) {
                    offsetX += parentNode.getLayoutX();
                    offsetY += parentNode.getLayoutY();
                    targetView = ((ViewWrapper) parentNode.getData()).unwrap();
                }
            }
        }
        // This happens when there is no view and also no Yoga node, or when no ancestor has data;
        // nothing is highlighted then.
        if (targetView == null) {
            return null;
        }
        HighlightView ret = new HighlightView();
        ret.view = targetView;
        // Bounds are only set when a substitute view is used; otherwise the whole own view is
        // highlighted. Example: node layout (10,5) sized 30x20, one view-less parent at (20,30),
        // and a view-backed ancestor at (4,4). The offsets come to (24,34), giving bounds
        // (34,39)-(64,59).
        if (targetView != view && yogaNode != null) {
            bounds.set((int) yogaNode.getLayoutX() + offsetX,
                    (int) yogaNode.getLayoutY() + offsetY,
                    (int) (yogaNode.getLayoutX() + yogaNode.getLayoutWidth()) + offsetX,
                    (int) (yogaNode.getLayoutY() + yogaNode.getLayoutHeight()) + offsetY);
            ret.bounds = bounds;
        }
        return ret;
    }

    @Override
    public void onGetComputedStyles(NodeWrapper item, ComputedStyleAccumulator computedStyle) {
        if (!(item instanceof ViewWrapper)) {
            return;
        }
        ViewWrapper viewWrapper = (ViewWrapper) item;
        YogaNode yogaNode = viewWrapper.getYogaNode();
        View view = viewWrapper.unwrap();
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        int paddingTop = 0;

        int marginLeft = 0;
        int marginRight = 0;
        int marginBottom = 0;
        int marginTop = 0;

        int left = 0;
        int top = 0;
        int bottom = 0;
        int right = 0;

        int borderLeft = 0;
        int borderRight = 0;
        int borderTop = 0;
        int borderBottom = 0;

        int width = 0;
        int height = 0;

        // Yoga values give the defaults. Its padding, margin and position are read as the raw
        // value of each edge, whatever its unit, and then truncated to int.
        if (yogaNode != null) {
            paddingLeft = (int) yogaNode.getPadding(YogaEdge.LEFT).value;
            paddingRight = (int) yogaNode.getPadding(YogaEdge.RIGHT).value;
            paddingTop = (int) yogaNode.getPadding(YogaEdge.TOP).value;
            paddingBottom = (int) yogaNode.getPadding(YogaEdge.BOTTOM).value;

            marginLeft = (int) yogaNode.getMargin(YogaEdge.LEFT).value;
            marginRight = (int) yogaNode.getMargin(YogaEdge.RIGHT).value;
            marginTop = (int) yogaNode.getMargin(YogaEdge.TOP).value;
            marginBottom = (int) yogaNode.getMargin(YogaEdge.BOTTOM).value;

            borderLeft = (int) yogaNode.getBorder(YogaEdge.LEFT);
            borderRight = (int) yogaNode.getBorder(YogaEdge.RIGHT);
            borderTop = (int) yogaNode.getBorder(YogaEdge.TOP);
            borderBottom = (int) yogaNode.getBorder(YogaEdge.BOTTOM);

            width = (int) yogaNode.getLayoutWidth();
            height = (int) yogaNode.getLayoutHeight();

            left = (int) yogaNode.getPosition(YogaEdge.LEFT).value;
            right = (int) yogaNode.getPosition(YogaEdge.RIGHT).value;
            top = (int) yogaNode.getPosition(YogaEdge.TOP).value;
            bottom = (int) yogaNode.getPosition(YogaEdge.BOTTOM).value;
        }
        // A real view overrides padding, size and position. Here left/right/top/bottom become the
        // view's edge coordinates within its parent, not Yoga position offsets. Margins and
        // borders still come only from Yoga.
        if (view != null) {
            paddingLeft = view.getPaddingLeft();
            paddingRight = view.getPaddingRight();
            paddingTop = view.getPaddingTop();
            paddingBottom = view.getPaddingBottom();
            left = view.getLeft();
            right = view.getRight();
            top = view.getTop();
            bottom = view.getBottom();
            width = view.getWidth();
            height = view.getHeight();
        }
        // Each group is written only when at least one side is non-zero, and then all four sides
        // are written together. For example, paddingTop=8 alone still emits four padding entries,
        // three of them "0px".
        if (paddingLeft != 0 || paddingRight != 0 || paddingTop != 0 || paddingBottom != 0) {
            computedStyle.store("padding-left", paddingLeft + "px");
            computedStyle.store("padding-right", paddingRight + "px");
            computedStyle.store("padding-top", paddingTop + "px");
            computedStyle.store("padding-bottom", paddingBottom + "px");
        }

        if (marginLeft != 0 || marginRight != 0 || marginTop != 0 || marginBottom != 0) {
            computedStyle.store("margin-left", marginLeft + "px");
            computedStyle.store("margin-right", marginRight + "px");
            computedStyle.store("margin-top", marginTop + "px");
            computedStyle.store("margin-bottom", marginBottom + "px");
        }

        if (left != 0 || right != 0 || top != 0 || bottom != 0) {
            computedStyle.store("left", left + "px");
            computedStyle.store("right", right + "px");
            computedStyle.store("top", top + "px");
            computedStyle.store("bottom", bottom + "px");
        }

        // Width and height are emitted as a pair when either is non-zero.
        if (width != 0 || height != 0) {
            computedStyle.store("width", width + "px");
            computedStyle.store("height", height + "px");
        }

        if (borderLeft != 0 || borderRight != 0 || borderTop != 0 || borderBottom != 0) {
            computedStyle.store("border-left-width", borderLeft + "px");
            computedStyle.store("border-right-width", borderRight + "px");
            computedStyle.store("border-top-width", borderTop + "px");
            computedStyle.store("border-bottom-width", borderBottom + "px");
        }
    }

    public List<Pair<String, LinkedHashMap<String, String>>> getStyles(NodeWrapper item) {
        return item.getAllStyles();
    }

    public HashMap<String, String> getAttribute(NodeWrapper item) {
        return item.getAttributes();
    }

    @Override
    protected void onGetStyles(NodeWrapper element, StyleAccumulator style) {
        List<Pair<String, LinkedHashMap<String, String>>> styles = getStyles(element);
        // Styles are stored in list order. A null or empty list stores nothing.
        if (styles != null && styles.size() > 0) {
            for (Pair<String, LinkedHashMap<String, String>> st : styles) {
                style.store(st.first, st.second, false);
            }
        }
    }

    @Override
    protected void onGetAttributes(NodeWrapper element, AttributeAccumulator attributes) {
        HashMap<String, String> map = getAttribute(element);
        if (map != null && map.size() > 0) {
            // HashMap iteration order is unspecified, so the order of attributes may differ
            // between calls.
            for (Map.Entry<String, String> ent : map.entrySet()) {
                attributes.store(ent.getKey(), ent.getValue());
            }
        }
    }

    /**
     * Registers itself as the wrapper's attribute listener and forwards each change to the host
     * along with the wrapper it belongs to.
     */
    private final class ElementContext implements NodeWrapper.AttributeListener {

        private NodeWrapper mElement;

        public void hook(NodeWrapper element) {
            // The element is stored before the listener is registered, so any callback that fires
            // reports this element.
            mElement = Util.throwIfNull(element);
            mElement.setAttributeListener(this);
        }

        public void unhook() {
            // The null check lets unhook run twice without failing. The listener is cleared so the
            // wrapper stops calling into this context.
            if (mElement != null) {
                mElement.setAttributeListener(null);
                mElement = null;
            }
        }

        @Override
        public void onAttributeModified(String name, String value) {
            // The host gets the wrapper itself, which matches the key used in
            // mElementToContextMap.
            getHost().onAttributeModified(mElement, name, value);
        }

        @Override
        public void onAttributeRemoved(String name) {
            getHost().onAttributeRemoved(mElement, name);
        }
    }

}
