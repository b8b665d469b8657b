package com.baidu.atomlibrary.devtools.inspector.elements;

import com.baidu.atomlibrary.devtools.common.Accumulator;

import javax.annotation.Nullable;

/**
 * Describes one class of elements to the inspector, on top of the descriptor of its superclass
 * (its super): what a subclass does not tell itself, the super tells. Hooks, children, attributes
 * and styles add up along the chain, the super's first; a node's type, name and value come from
 * the nearest descriptor that gives them. The host is the document the elements are shown in.
 */
public abstract class AbstractChainedDescriptor<E> {
    private AbstractChainedDescriptor<? super E> mSuper;
    private Host mHost;

    /**
     * The document side of the descriptors: told of an element's attribute changes while hooked.
     */
    public interface Host {
        void onAttributeModified(Object element, String name, String value);

        void onAttributeRemoved(Object element, String name);
    }

    void setSuper(AbstractChainedDescriptor<? super E> superDescriptor) {
        mSuper = superDescriptor;
    }

    void setHost(Host host) {
        mHost = host;
    }

    protected Host getHost() {
        return mHost;
    }

    public final void hook(E element) {
        if (mSuper != null) {
            mSuper.hook(element);
        }
        onHook(element);
    }

    protected void onHook(E element) {
    }

    public final void unhook(E element) {
        onUnhook(element);
        if (mSuper != null) {
            mSuper.unhook(element);
        }
    }

    protected void onUnhook(E element) {
    }

    public final NodeType getNodeType(E element) {
        return onGetNodeType(element);
    }

    protected NodeType onGetNodeType(E element) {
        return mSuper != null ? mSuper.getNodeType(element) : NodeType.ELEMENT_NODE;
    }

    public final String getNodeName(E element) {
        return onGetNodeName(element);
    }

    protected String onGetNodeName(E element) {
        return mSuper != null ? mSuper.getNodeName(element) : element.getClass().getSimpleName();
    }

    @Nullable
    public final String getNodeValue(E element) {
        return onGetNodeValue(element);
    }

    @Nullable
    protected String onGetNodeValue(E element) {
        return mSuper != null ? mSuper.getNodeValue(element) : null;
    }

    public final void getChildren(E element, Accumulator<Object> children) {
        if (mSuper != null) {
            mSuper.getChildren(element, children);
        }
        onGetChildren(element, children);
    }

    protected void onGetChildren(E element, Accumulator<Object> children) {
    }

    public final void getAttributes(E element, AttributeAccumulator attributes) {
        if (mSuper != null) {
            mSuper.getAttributes(element, attributes);
        }
        onGetAttributes(element, attributes);
    }

    protected void onGetAttributes(E element, AttributeAccumulator attributes) {
    }

    public final void getStyles(E element, StyleAccumulator styles) {
        if (mSuper != null) {
            mSuper.getStyles(element, styles);
        }
        onGetStyles(element, styles);
    }

    protected void onGetStyles(E element, StyleAccumulator styles) {
    }

    public final void getComputedStyles(E element, ComputedStyleAccumulator styles) {
        if (mSuper != null) {
            mSuper.getComputedStyles(element, styles);
        }
        onGetComputedStyles(element, styles);
    }

    protected void onGetComputedStyles(E element, ComputedStyleAccumulator styles) {
    }
}
