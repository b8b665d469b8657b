/*
 * Stands in for a JavaScript engine while debugging: calls for one runtime become JSON messages on
 * a websocket session, and replies come back through the on...Responsed methods. The caller that
 * waits and the thread that delivers replies or connection changes share mLock and the volatile
 * result field. onConnected and onDisConnected only notify waiters or clear the session, and every
 * waiting loop also re-checks on its own once a second. Engine-management calls such as destroy,
 * lowMemory, evalJs and initJsEngine do nothing and return fixed values, while console output and
 * commands go to listeners held through weak references.
 */
package com.baidu.atomlibrary.devtools.debug;

import android.content.res.AssetManager;
import android.util.Log;

import com.baidu.atomlibrary.boost.bridge.CommandListener;
import com.baidu.atomlibrary.boost.bridge.ConsoleMessageListener;
import com.baidu.atomlibrary.boost.bridge.GarbageCollectionListener;
import com.baidu.atomlibrary.boost.bridge.IJsBridge;
import com.baidu.atomlibrary.devtools.websocket.SimpleSession;
import com.baidu.atomlibrary.util.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IJsBridge that runs JavaScript in a remote debugger instead of a local engine. initFramework,
 * getConsumeQueue and execJs send a JSON message over the session. They then block the calling
 * thread until the matching on...Responsed callback delivers a result, or the session closes.
 */
public class DebugBridge implements IJsBridge {
    private static final String TAG = "DebugBridge";
    /**
     * sendMessage and isSessionOpen read this once into a local, so onDisConnected setting it to
     * null between the check and the use cannot cause a null dereference.
     */
    private volatile SimpleSession mSession;
    private volatile String result = null;
    /**
     * Stays -1 until setRuntimePtr is called. initFramework, getConsumeQueue and execJs compare it
     * with their jsRuntimePtr argument and return at once on a mismatch, without touching the
     * session.
     */
    private volatile int runtimePtr = -1;
    /**
     * Monitor for every wait and notify in the class. notify wakes a single waiter, and each wait
     * times out after one second, so a loop re-checks its condition even when no notify reaches
     * it.
     */
    private Object mLock = new Object();
    /**
     * Held weakly so the bridge does not keep the listener alive; null until the setter runs, and
     * a listener that has been collected is skipped.
     */
    WeakReference<ConsoleMessageListener> mConsoleMessageListener;
    WeakReference<CommandListener> mCommandListener;

    public void setSession(SimpleSession session) {
        this.mSession = session;
    }

    public void setRuntimePtr(int runtimePtr) {
        this.runtimePtr = runtimePtr;
    }

    public void setConsoleMessageListener(ConsoleMessageListener listener) {
        mConsoleMessageListener = new WeakReference<ConsoleMessageListener>(listener);
    }

    @Override
    public void setCommandListener(CommandListener listener) {
        mCommandListener = new WeakReference<>(listener);
    }

    @Override
    public int initFramework(String framework, long jsRuntimePtr) {
        if (runtimePtr != jsRuntimePtr) {
            return -1;
        }

        // Can block forever if no open session ever appears. An interrupt is only logged and the
        // loop goes on, so interrupting the thread does not end the wait.
        while (!isSessionOpen()) {
            synchronized (mLock) {
                try {
                    Log.v(TAG, "waiting for session now");
                    mLock.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The framework source is prefixed with a global variable declaration, so the framework
        // runs with ATOM_NATIVE_IN_DEBUGGER defined as true in the debugger.
        String msg = getInitFrameworkMessage("var ATOM_NATIVE_IN_DEBUGGER = true;\n" + framework);
        // result is one slot shared by all three blocking calls. Any non-null value ends the wait,
        // as does the session closing. It is cleared before sending, so a reply that comes back at
        // once is not lost.
        result = null;
        sendMessage(msg);
        while (result == null && isSessionOpen()) {
            synchronized (mLock) {
                try {
                    Log.v(TAG, "waiting for initFramework result now");
                    mLock.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // A session that closes before the reply ends the wait with -1. The reply must be a
        // decimal integer, otherwise parseInt throws NumberFormatException.
        return result == null ? -1 : Integer.parseInt(result);
    }

    /**
     * Builds {"method":"AtomDebug.initJSRuntime","params":{"source":...}}. If JSON building
     * throws, it returns an empty string instead.
     */
    private String getInitFrameworkMessage(String framework) {
        JSONObject message = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("source", framework);
            message.put("method", "AtomDebug.initJSRuntime");
            message.put("params", params);
            return message.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getConsumeQueue(String events, long jsRuntimePtr) {
        if (runtimePtr != jsRuntimePtr) {
            return "[]";
        }

        while (!isSessionOpen()) {
            synchronized (mLock) {
                try {
                    Log.v(TAG, "waiting for session now");
                    mLock.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject message = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            // events is put in as a plain string and is not parsed, so the debugger receives it as
            // a JSON string value.
            params.put("args", events);
            message.put("method", "AtomDebug.getConsumeQueue");
            message.put("params", params);
            String msg = message.toString();
            result = null;
            sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return "[]";
        }
        while (result == null && isSessionOpen()) {
            synchronized (mLock) {
                try {
                    Log.v(TAG, "waiting for getConsumeQueue result now");
                    mLock.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The reply text is returned as it is, without parsing.
        return result == null ? "[]" : result;
    }

    /**
     * All three on...Responsed methods write the same slot in the same way, so a reply ends
     * whichever blocking call is waiting at that moment. Setting the field under mLock before
     * notify means the woken loop sees the non-null value.
     */
    public void onInitFrameworkResponsed(String value) {
        synchronized (mLock) {
            this.result = value;
            mLock.notify();
        }
    }

    public void onGetConsumeQueueResponsed(String value) {
        synchronized (mLock) {
            this.result = value;
            mLock.notify();
        }
    }

    /**
     * Returns 0 and leaves the session open; DebugServerProxy.destroy closes the sockets itself.
     */
    @Override
    public int destroy(long jsRuntimePtr) {
        return 0;
    }

    @Override
    public void garbageCollection(double rate) {

    }

    @Override
    public void setGarbageCollectionListener(GarbageCollectionListener gcListener) {

    }

    @Override
    public int lowMemory(long jsRuntimePtr) {
        return 0;
    }

    @Override
    public int execJs(String script, String scriptName, long jsRuntimePtr) {
        if (runtimePtr != jsRuntimePtr) {
            return -1;
        }

        while (!isSessionOpen()) {
            synchronized (mLock) {
                try {
                    Log.v(TAG, "waiting for session now");
                    mLock.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject message = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("source", script);
            params.put("sourceUrl", scriptName);
            // Sends the script with its name as sourceUrl under AtomDebug.importScript. A JSON
            // error returns 0 without waiting.
            message.put("method", "AtomDebug.importScript");
            message.put("params", params);
            String msg = message.toString();
            result = null;
            sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }

        while (result == null && isSessionOpen()) {
            synchronized (mLock) {
                try {
                    Log.v(TAG, "waiting for execJs result now");
                    mLock.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return result == null ? -1 : Integer.parseInt(result);
    }

    public void onExecJsResponsed(String value) {
        synchronized (mLock) {
            this.result = value;
            mLock.notify();
        }
    }

    @Override
    public void logAsync(String message) {
        LogUtils.t(message);
    }

    @Override
    public void commandWrite(String message) {
        if (mCommandListener != null) {
            CommandListener listener = mCommandListener.get();
            if (listener != null) {
                // The false second argument is passed on unchanged for every command.
                listener.onCommandWrite(message, false);
            }
        }
    }

    @Override
    public void console(int level, String message) {
        handleConsoleMessage(message);
        LogUtils.log(level, "console", message);
    }

    private void handleConsoleMessage(String message) {
        ConsoleMessageListener listener = null;
        if (mConsoleMessageListener != null
                && (listener = mConsoleMessageListener.get()) != null) {
            listener.onHandleConsoleMessage(message);
        }
    }

    @Override
    public Object evalJs(String script, long jsRuntimePtr) {
        return null;
    }

    @Override
    public int regist(String key, long jsRuntimePtr) {
        return 0;
    }

    @Override
    public String getJsEngineName() {
        return "debugger";
    }

    @Override
    public String getJsEngineVersion() {
        return "unknown";
    }

    @Override
    public long initJsEngine(String config, AssetManager assetManager) {
        return 0;
    }

    /**
     * Wakes one thread waiting on mLock, so a wait for the session re-checks isSessionOpen before
     * its one-second timeout.
     */
    public void onConnected() {
        Log.v(TAG, "connect to debug server success");
        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * Clearing the session ends the waits for a reply. Calls waiting for a session keep waiting
     * until setSession supplies an open one.
     */
    public void onDisConnected() {
        Log.v(TAG, "connect to debug server failed");
        synchronized (mLock) {
            mSession = null;
            mLock.notify();
        }
    }

    /**
     * Returns 1 when sent and 0 when there is no open session; callers ignore the value. When
     * nothing is sent, the caller's reply loop ends at once, because isSessionOpen is false as
     * well.
     */
    private int sendMessage(String str) {
        SimpleSession session = mSession;
        if (session != null && session.isOpen()) {
            Log.e("wy_debug", "send message " + str);
            session.sendText(str);
            return 1;
        }
        return 0;
    }

    private boolean isSessionOpen() {
        SimpleSession session = mSession;
        return session != null && session.isOpen();
    }
}
