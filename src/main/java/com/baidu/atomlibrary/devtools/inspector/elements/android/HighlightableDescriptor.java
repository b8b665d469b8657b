package com.baidu.atomlibrary.devtools.inspector.elements.android;

import javax.annotation.Nullable;

/**
 * A descriptor whose elements can be highlighted on the screen.
 */
public interface HighlightableDescriptor {

    @Nullable
    HighlightView getViewForHighlighting(Object element);
}
