package com.baidu.atomlibrary.devtools.inspector.elements.android;

import android.graphics.Rect;
import android.view.View;

/**
 * Where an element is shown: on view, within bounds (in the view's own coordinates), or the whole
 * view when bounds is null.
 */
public class HighlightView {
    public View view;
    public Rect bounds;
}
