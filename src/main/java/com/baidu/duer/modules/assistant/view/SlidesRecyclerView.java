/*
 * Keeps left and right D-pad keys away from the RecyclerView's own handling; a caller-set
 * scrolling flag decides only whether those keys are reported as consumed.
 */
package com.baidu.duer.modules.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

public class SlidesRecyclerView extends RecyclerView {
    private boolean isScrolling = false;

    SlidesRecyclerView(Context context) {
        super(context);
    }

    public SlidesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidesRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // While scrolling, returning true stops the key here; otherwise false lets parent views
        // and the activity still see it. Left and right never reach the list itself.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return isScrolling();
        }
        return super.dispatchKeyEvent(event);
    }



}
