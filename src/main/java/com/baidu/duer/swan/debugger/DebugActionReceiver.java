/*
 * Reacts to three broadcast actions for remote atom debugging by calling back into the
 * AtomDebugger set through setAtomDebugger. Connect success and failure reports apply only when
 * their "id" extra matches the current debug proxy. A URL broadcast replaces the proxy. Every
 * handled case ends in an atom reload.
 */
package com.baidu.duer.swan.debugger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * 接收调试状态和调试url地址广播的Receiver
 */
public class DebugActionReceiver extends BroadcastReceiver {
    private static final String TAG = "DebugActionReceiver";

    /**
     * 调试信息更新时收到
     */
    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "DEBUG_INSTANCE_REFRESH";

    /**
     * 调试信息异常时收到
     */
    public static final String ACTION_INSTANCE_DEBUG_ERROR = "INSTANCE_DEBUG_ERROR";

    /**
     * 设置远程Debug地址的Action
     */
    public static final String ACTION_REMOTE_DEBUG_URL = "com.baidu.duer.atom.debug.url";

    private static final String INTENT_KEY_URL = "url";
    /**
     * Stays null until setAtomDebugger is called; until then, every action is ignored.
     */
    AtomDebugger mAtomDebugger = null;

    public void setAtomDebugger(AtomDebugger atomDebugger) {
        mAtomDebugger = atomDebugger;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())) {
            if (mAtomDebugger == null || mAtomDebugger.getDebugProxy() == null) {
                return;
            }
            // A missing extra reads as 0. Reports for any proxy other than the current one are
            // ignored.
            int id = intent.getIntExtra("id", 0);
            if (id != mAtomDebugger.getDebugProxy().getId()) {
                return;
            }
            Log.v(TAG, "connect to debug server success");
            Toast.makeText(context, "connect to debug server success", Toast.LENGTH_SHORT).show();
            mAtomDebugger.atomReload();
        } else if (ACTION_INSTANCE_DEBUG_ERROR.equals(intent.getAction())) {
            if (mAtomDebugger == null || mAtomDebugger.getDebugProxy() == null) {
                return;
            }
            int id = intent.getIntExtra("id", 0);
            if (id != mAtomDebugger.getDebugProxy().getId()) {
                return;
            }
            Log.v(TAG, "connect to debug server failure");
            Toast.makeText(context, "connect to debug server failure", Toast.LENGTH_SHORT).show();
            // The failed proxy is dropped before reloading, so getDebugProxy returns null for the
            // reload that follows.
            mAtomDebugger.destroyDebugProxy();
            mAtomDebugger.atomReload();
        } else if (ACTION_REMOTE_DEBUG_URL.equals(intent.getAction())) {
            if (mAtomDebugger != null) {
                // A missing "url" extra gives null, which keeps the current proxy but still
                // triggers the reload below; refreshDebuggerUrl itself does nothing unless
                // debugging is enabled.
                String url = intent.getStringExtra(INTENT_KEY_URL);
                mAtomDebugger.refreshDebuggerUrl(context, url);
                mAtomDebugger.atomReload();
            }
        }
    }
}
