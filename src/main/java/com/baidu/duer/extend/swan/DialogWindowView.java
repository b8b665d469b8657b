/*
 * Hosts a floating Swan dialog in a FrameLayout that is shown and hidden through the assistant
 * window manager under one fixed window tag. The content view closes the dialog through
 * SwanDialog.forceDismissDialog when a back key is released. Showing registers a home-key callback
 * that does the same, and dismissing unregisters it, so show and dismiss are expected to
 * alternate. Callers fill the view via getDialogContentView and clear it with resetContentView.
 */
package com.baidu.duer.extend.swan;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.duer.framework.ui.receiver.AssistantHomeReceiver;
import com.baidu.duer.framework.ui.window.AssistantWindowManager;
import com.baidu.duer.framework.ui.window.AssistantWindowState;

/**
 * Swan 悬浮窗View
 *
 */
public class DialogWindowView {
    private static final String TAG_VIEW = "DialogWindowView";
    private static final String TAG = "SwanDialog";
    private final FrameLayout dialogContentView;
    private Runnable homeEventRunnable = null;

    public DialogWindowView(Context context) {
        // Overriding dispatchKeyEvent lets the container see keys before its child views. Only a
        // back release is consumed; a home release is logged and passed on like any other key.
        dialogContentView = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.d(TAG, "dispatch back up");
                    // 关闭弹窗
                    SwanDialog.forceDismissDialog();
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_HOME && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.d(TAG, "dispatch home up");
                }
                return super.dispatchKeyEvent(event);
            }
        };
    }

    public FrameLayout getDialogContentView() {
        return dialogContentView;
    }

    /**
     * Builds new params for each show: centered, RGBA_8888, and the two flags let touches outside
     * pass to the windows behind while this window is told about them.
     */
    private static AssistantWindowState.Params windowParams() {
        AssistantWindowState.Params params = new AssistantWindowState.Params();
        params.setGravity(Gravity.CENTER);
        params.setFlag(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        params.setFormat(PixelFormat.RGBA_8888);
        return params;
    }

    public void showSwanDialog() {
        boolean isShown = dialogContentView.isShown();
        Log.d(TAG, "showSwanDialog: isShown=" + isShown);
        // A visible view means the window is already up, so returning early avoids a second add
        // and a second home registration.
        if (isShown) {
            return;
        }
        // The null check keeps a single home callback registered; dismissDialog clears it so the
        // next show registers it again.
        if (homeEventRunnable == null) {
            homeEventRunnable = () -> {
                Log.d(TAG, "receive home key");
                // 关闭弹窗
                SwanDialog.forceDismissDialog();
            };
            // 监听 Home 键
            AssistantHomeReceiver.get().registerHomeEvent(homeEventRunnable);
        }
        AssistantWindowState state = new AssistantWindowState(dialogContentView, windowParams(), true);
        AssistantWindowManager.INSTANCE.showWindow(TAG_VIEW, state);
    }

    public void dismissDialog() {
        Log.d(TAG, "dismissDialog: ");
        if (homeEventRunnable != null) {
            AssistantHomeReceiver.get().unregisterHomeEvent(homeEventRunnable);
            homeEventRunnable = null;
        }
        AssistantWindowManager.INSTANCE.hideWindow(TAG_VIEW, false);
    }

    public void resetContentView() {
        dialogContentView.removeAllViews();
    }
}
