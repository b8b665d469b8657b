/*
 * Holds a plain string as a tree node; when the string changes, it asks its parent span or text
 * view to rebuild that parent's displayed text.
 */
package com.baidu.atomlibrary.wrapper;

public class TextWrapper extends NodeWrapper {

    public TextWrapper(String text) {
        wrap(text);
    }

    public void setText(String text) {
        wrap(text);
        refreshText();
    }

    private void refreshText() {
        if (parent != null) {
            if (parent instanceof SpanWrapper) {
                ((SpanWrapper) parent).refreshText();
            } else if (parent instanceof TextViewWrapper) {
                ((TextViewWrapper) parent).refreshText();
            }
        }
    }
}
