/*
 * Keeps one process-wide debug controller for the atom engine. setDebuggable switches the library
 * inspector and a broadcast receiver on or off together and notifies weakly held listeners. While
 * debugging is enabled, that receiver feeds debug-server URLs and connection results into
 * refreshDebuggerUrl, destroyDebugProxy and atomReload. Several actions return early unless
 * mDebuggable is set, so the flag gates the proxy, the loader reference and the receiver.
 */
package com.baidu.duer.swan.debugger;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.baidu.atomlibrary.devtool.IDebugProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AtomDebugger {
    private static final String TAG = "AtomDebugger";
    private static AtomDebugger mInstance = null;
    private boolean mDebuggable;

    private IDebugProxy mDebugProxy = null;
    private WeakReference<AtomLoader> mWakeAtomLoader;
    private DebugActionReceiver mReceiver;
    private Context mContext;

    private List<WeakReference<DebugStateListener>> mListeners =
            new ArrayList<WeakReference<DebugStateListener>>();

    private AtomDebugger(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the single instance. If destroy has cleared the context, a later call
     * attaches the new one. Otherwise the context given here is ignored.
     */
    public static AtomDebugger getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AtomDebugger(context);
        } else if (mInstance.mContext == null) {
            mInstance.mContext = context;
        }
        return mInstance;
    }

    public void registerListener(DebugStateListener listener) {
        synchronized (mListeners) {
            mListeners.add(new WeakReference<DebugStateListener>(listener));
        }
    }

    /**
     * Besides removing the given listener, this also prunes entries whose referent has been
     * garbage-collected.
     */
    public void unregisterListener(DebugStateListener listener) {
        synchronized (mListeners) {
            Iterator<WeakReference<DebugStateListener>> iter = mListeners.iterator();
            while (iter.hasNext()) {
                WeakReference<DebugStateListener> ref = iter.next();
                if (listener == ref.get()) {
                    iter.remove();
                } else if (ref.get() == null) {
                    iter.remove();
                }
            }
        }
    }

    private void notifyDebugStateChanged(boolean debuggable) {
        List<WeakReference<DebugStateListener>> listeners;
        synchronized (mListeners) {
            if (mListeners.isEmpty()) {
                return;
            }
            // Takes a snapshot under the lock so that callbacks run outside it; a listener can
            // then register or unregister during its callback without deadlock or concurrent
            // modification.
            listeners = new ArrayList<WeakReference<DebugStateListener>>(mListeners);
        }

        for (WeakReference<DebugStateListener> ref : listeners) {
            DebugStateListener listener = ref.get();
            if (listener != null) {
                listener.onDebugStateChanged(debuggable);
            }
        }
    }

    public synchronized void setDebuggable(boolean debug) {
        Log.i(TAG, "switch debuggable state:" + debug);

        if (debug) {
            // The flag must be set first, because registerBroadcastReceiver returns early unless
            // debugging is on.
            mDebuggable = true;
            com.baidu.atomlibrary.devtool.AtomDebugger.setInspectorWSClientCreator(new WebSocketClientCreator());
            registerBroadcastReceiver(mContext);
        } else {
            com.baidu.atomlibrary.devtool.AtomDebugger.setInspectorWSClientCreator(null);
            // The receiver is unregistered before the flag is cleared, because
            // unregisterBroadcastReceiver does nothing once debugging is off.
            unregisterBroadcastReceiver(mContext);
            mDebuggable = false;
        }
        com.baidu.atomlibrary.devtool.AtomDebugger.setEnable(debug);
        notifyDebugStateChanged(debug);
    }

    public void destroyDebugProxy() {
        if (mDebugProxy != null) {
            mDebugProxy.destroy();
            mDebugProxy = null;
        }
    }

    /**
     * The receiver is unregistered before mContext is nulled, because unregistering needs the
     * context. When debugging is off, both the unregister and the loader reset return early.
     */
    public void destroy() {
        destroyDebugProxy();
        unregisterBroadcastReceiver(mContext);
        setWakeAtomLoader(null);
        mContext = null;
    }

    public IDebugProxy getDebugProxy() {
        return mDebugProxy;
    }

    public void refreshDebuggerUrl(Context context, String debugServerUrl) {
        if (!isDebuggable()) {
            return;
        }
        // A null URL keeps the current proxy. Otherwise the old proxy is destroyed before a new
        // one is created, so only one is live at a time.
        if (debugServerUrl != null) {
            if (mDebugProxy != null) {
                mDebugProxy.destroy();
            }
            mDebugProxy = com.baidu.atomlibrary.devtool.AtomDebugger.createDebugProxy(context, debugServerUrl);
        }
        Log.i(TAG, "Remote debug url update:" + debugServerUrl);
    }

    public void atomReload() {
        if (!isDebuggable()) {
            return;
        }
        // The loader is held weakly; if it has been collected or was never set, the reload is
        // silently skipped.
        AtomLoader atomLoader = mWakeAtomLoader == null ? null : mWakeAtomLoader.get();
        if (atomLoader != null) {
            atomLoader.atomLoad();
        }
    }

    public void setWakeAtomLoader(AtomLoader atomLoader) {
        if (!isDebuggable()) {
            return;
        }
        if (atomLoader == null) {
            mWakeAtomLoader = null;
        } else {
            mWakeAtomLoader = new WeakReference<>(atomLoader);
        }

    }

    private void registerBroadcastReceiver(Context context) {
        // Guards against registering a second receiver while one is already in place.
        if (!isDebuggable() || mReceiver != null) {
            return;
        }
        mReceiver = new DebugActionReceiver();
        mReceiver.setAtomDebugger(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(DebugActionReceiver.ACTION_DEBUG_INSTANCE_REFRESH);
        filter.addAction(DebugActionReceiver.ACTION_INSTANCE_DEBUG_ERROR);
        filter.addAction(DebugActionReceiver.ACTION_REMOTE_DEBUG_URL);
        // The debug URL comes from outside the app (adb), so from Android 13 on the receiver says it is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterBroadcastReceiver(Context context) {
        if (!isDebuggable()) {
            return;
        }
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
        // Cleared even when no receiver was registered, so the next enable starts fresh.
        mReceiver = null;
    }

    public boolean isDebuggable() {
        return mDebuggable;
    }

    public interface DebugStateListener {
        void onDebugStateChanged(boolean debugState);
    }
}
