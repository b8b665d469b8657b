package com.baidu.atomlibrary.devtools.inspector.elements.android;

import android.view.View;

import com.baidu.atomlibrary.devtools.inspector.elements.AbstractChainedDescriptor;
import com.baidu.atomlibrary.devtools.inspector.elements.NodeType;
import com.baidu.atomlibrary.wrapper.NodeWrapper;
import com.baidu.atomlibrary.wrapper.TextWrapper;

import javax.annotation.Nullable;

/**
 * Inspector descriptor that presents TextWrapper elements as DOM text nodes.
 */
public class TextWrapperDescriptor
        extends AbstractChainedDescriptor<TextWrapper>
        implements HighlightableDescriptor {

    @Override
    protected NodeType onGetNodeType(TextWrapper element) {
        return NodeType.TEXT_NODE;
    }

    @Nullable
    @Override
    public String onGetNodeValue(TextWrapper element) {
        // unwrap() must return a String here; any other type throws ClassCastException.
        return (String) element.unwrap();
    }

    @Nullable
    @Override
    public HighlightView getViewForHighlighting(Object element) {
        // Bounds are left unset, so the highlight covers the whole unwrapped view. The argument
        // must be a NodeWrapper; if it does not wrap a View, nothing is highlighted.
        Object unwrapped = ((NodeWrapper) element).unwrap();
        if (!(unwrapped instanceof View)) {
            return null;
        }
        HighlightView ret = new HighlightView();
        ret.view = (View) unwrapped;
        return ret;
    }
}
