/*
 * A FrameLayout that tells an optional listener when a touch gesture begins and then dispatches
 * the event as usual.
 */
package com.baidu.duer.swan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RenderSwanContentView extends FrameLayout {

    DispatchEventListener listener;

    public RenderSwanContentView(Context context) {
        super(context);
    }

    public RenderSwanContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispatchEventListener(DispatchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 只有当事件为 down 时，才会通知外层
        switch (ev.getAction()) {
            // getAction() keeps the pointer index bits, so only the first finger's ACTION_DOWN
            // matches here; later fingers send ACTION_POINTER_DOWN instead.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onDispatchActionDown();
                break;
        }
        // The listener cannot consume the event, because the return value always comes from the
        // normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    public interface DispatchEventListener {
        void onDispatchActionDown();
    }

}
