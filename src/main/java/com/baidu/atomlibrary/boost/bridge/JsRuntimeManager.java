/*
 * Runs a JavaScript engine behind an IJsBridge on one dedicated high-priority JsThread and sends
 * every engine call through that thread's Handler, so scripts, framework setup, event batches,
 * timers and teardown execute one at a time in posting order. The constructor chooses the bridge,
 * starts the thread and queues engine creation. runtimePtr stays -1 until that queued task stores
 * a handle, and later tasks log and skip while it is -1. initFramework must succeed (mInit true)
 * before queued events or timeouts reach JS. Bridge exceptions go to reportJSException and the
 * optional JSExceptionListener.
 */
package com.baidu.atomlibrary.boost.bridge;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.bridge.SwanRemoteBridge;
import com.baidu.atomlibrary.bridge.SwanRemoteInterface;
import com.baidu.atomlibrary.devtool.IDebugProxy;
import com.baidu.atomlibrary.exception.jscore.JavaScriptException;
import com.baidu.atomlibrary.util.LogUtils;

import java.lang.reflect.Constructor;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class JsRuntimeManager implements Handler.Callback {

    static String TAG = JsRuntimeManager.class.getSimpleName();

    private IJsBridge mJsBridge;

    /**
     * Engine handle passed to every bridge call; -1 means not created yet. It is written on the JS
     * thread and read from others, hence volatile. In debug mode it holds this object's hash code
     * instead of a handle returned by the bridge.
     */
    private volatile long runtimePtr = -1L;

    /**
     * Set true only when the bridge's initFramework returns INIT_FRAMEWORK_OK; it gates
     * ConsumeQueueRunnable and the timeout callbacks.
     */
    private boolean mInit = false;
    private JSExceptionListener mJSExceptionListener = null;

    /**
     * Pending setTimeout runnables keyed by timer id, so clearTimeout can pull the exact runnable
     * off the handler; onDestroy sets it to null, after which the timer methods return early.
     */
    private ConcurrentHashMap<Integer, Runnable> timeOutMap;
    /**
     * One java.util.Timer per interval id; each Timer has its own background thread, which only
     * posts the call back to the JS thread.
     */
    private ConcurrentHashMap<Integer, Timer> intervalMap;
    private JsThread mJSThread;
    Handler mJSHandler;
    /**
     * Guards and holds the one ConsumeQueueRunnable still waiting in the queue, so getConsumeQueue
     * can append events to it instead of posting a new task.
     */
    private final RunnableHolder runnableHolder = new RunnableHolder();
    /**
     * Return value of IJsBridge.initFramework that counts as success.
     */
    private static final int INIT_FRAMEWORK_OK = 1;

    public JsRuntimeManager(Context context, final String config,
                            final IDebugProxy debugProxy,
                            final CommandListener commandListener,
                            final GarbageCollectionListener garbageCollectionListener,
                            SwanRemoteInterface remoteInterface) {
        // The bridge is chosen before the thread exists, so queued tasks find it already set.
        initJsBridge(debugProxy, commandListener, garbageCollectionListener, remoteInterface);
        timeOutMap = new ConcurrentHashMap<Integer, Runnable>();
        intervalMap = new ConcurrentHashMap<Integer, Timer>();
        if (mJSThread == null) {
            mJSThread = new JsThread("JSBridgeThread", this);
        }
        mJSThread.setPriority(Thread.MAX_PRIORITY);
        mJSHandler = mJSThread.getHandler();
        // With no debugger, or a disconnected one, a local engine is created on the JS thread;
        // otherwise the debug proxy's bridge is used and no initJsEngine call is made.
        if (debugProxy == null || debugProxy.getStatus() == IDebugProxy.Status.disconnected) {
            initJsEngine(config, context.getAssets(), commandListener, garbageCollectionListener);
        } else {
            // Listeners are set directly here because no initJsEngine task will set them.
            if (mJsBridge != null) {
                mJsBridge.setCommandListener(commandListener);
                mJsBridge.setGarbageCollectionListener(garbageCollectionListener);
            }
            // Blocks the JS thread, polling every 20 ms, until the proxy leaves the connecting
            // state; every task posted later waits behind it.
            post(new Runnable() {
                @Override
                public void run() {
                    while (debugProxy.getStatus() == IDebugProxy.Status.connecting) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A value other than -1 only marks the runtime as usable; the debug bridge
                    // receives this hash code as its handle.
                    runtimePtr = JsRuntimeManager.this.hashCode();
                }
            });
        }
    }

    public void setJSExceptionListener(JSExceptionListener JSExceptionListener) {
        this.mJSExceptionListener = JSExceptionListener;
    }

    public boolean isJsRuntimeInit() {
        return mInit;
    }

    private void initJsEngine(final String config, final AssetManager am,
                              final CommandListener commandListener,
                              final GarbageCollectionListener garbageCollectionListener) {
        // Runs on the JS thread, so the engine is created on the same thread that all later calls
        // use; if the bridge is null, runtimePtr stays -1 and later tasks skip.
        post(new Runnable() {
            @Override
            public void run() {
                if (mJsBridge != null) {
                    runtimePtr = mJsBridge.initJsEngine(config, am);
                    mJsBridge.setCommandListener(commandListener);
                    mJsBridge.setGarbageCollectionListener(garbageCollectionListener);
                }
            }
        });
    }

    /**
     * Asynchronous; the result of initFrameworkSync is dropped, so callers learn of success only
     * through isJsRuntimeInit.
     */
    public void initFramework(final String framework) {
        post(new Runnable() {
            @Override
            public void run() {
                initFrameworkSync(framework);
            }
        });
    }

    private void initJsBridge(IDebugProxy debugProxy, CommandListener commandListener, GarbageCollectionListener garbageCollectionListener, SwanRemoteInterface remoteInterface) {
        // Order of choice: a connected or connecting debug proxy's bridge, then a remote bridge,
        // then JsBridge built by reflection. If the reflective load fails, the error is logged and
        // mJsBridge stays null, which makes execJs, regist, getConsumeQueue and the timer setters
        // log and do nothing.
        if (debugProxy != null && debugProxy.getStatus() != IDebugProxy.Status.disconnected) {
            this.mJsBridge = debugProxy.getJsBridge();
        } else if (remoteInterface != null) {
            this.mJsBridge = new SwanRemoteBridge(remoteInterface);
        } else {
            try {
                Class clazz = Class.forName("com.baidu.atomlibrary.boost.bridge.JsBridge");
                if (clazz != null) {
                    Constructor cons = clazz.getConstructor();
                    if (cons != null) {
                        mJsBridge = (IJsBridge) cons.newInstance();
                    }
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, "[JsBridgeManager] init JsBridge Error");
                e.printStackTrace();
            }
        }
    }

    public void setJsBridge(IJsBridge jsBridge) {
        this.mJsBridge = jsBridge;
    }

    public IJsBridge getJsBridge() {
        return this.mJsBridge;
    }

    private boolean checkMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    /**
     * init javascript framework
     */
    private boolean initFrameworkSync(final String framework) {
        // Also returns when already initialized, so a second call keeps mInit true and does not
        // load the framework again.
        if (isJsRuntimeInit() || runtimePtr == -1L) {
            LogUtils.e(TAG, "[JsBridgeManager] invokeInitFramework error js runtime haven't init or runtimePtr is null");
            return mInit;
        }

        // A null or empty framework string leaves the runtime uninitialized.
        if (TextUtils.isEmpty(framework)) {
            mInit = false;
            return mInit;
        }

        try {
            // Any result other than INIT_FRAMEWORK_OK only logs; mInit stays false, so
            // initFramework may be called again.
            if (mJsBridge.initFramework(framework, runtimePtr) == INIT_FRAMEWORK_OK) {
                mInit = true;
            } else {
                LogUtils.e(TAG, "[JsBridgeManager] invokeInitFramework  ExecuteJavaScript fail");
            }
        } catch (JavaScriptException e) {
            // Script errors reach the listener; any other throwable, caught below, is only logged.
            Log.e(TAG, "init framework error");
            e.printStackTrace();
            reportJSException(e);
        } catch (Throwable t) {
            String errorMessage = "[JsBridgeManager] invokeInitFramework exception!#" + t.toString();
            LogUtils.e(TAG, errorMessage);
        }

        return mInit;
    }

    /**
     * When called by the queued tasks, the listener runs on the JS thread.
     */
    public void reportJSException(Exception exception) {
        LogUtils.e("JSExecption", exception.toString());
        if (this.mJSExceptionListener != null) {
            this.mJSExceptionListener.onJSException(exception);
        }
    }


    /**
     * Logs on the caller's thread, then queues the script. It waits only for the engine handle,
     * not for framework init.
     */
    public void execJs(final String script, final String scriptUrl) {
        LogUtils.t("init_atom: execJs in main thread");
        if (mJsBridge != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (runtimePtr == -1L) {
                        LogUtils.e(TAG, "[JsBridgeManager] JsRuntime runtimePtr is null");
                        return;
                    }
                    try {
                        LogUtils.t("init_atom: execJs in js thread");
                        mJsBridge.execJs(script, scriptUrl, runtimePtr);
                    } catch (Exception exception) {
                        Log.e(TAG, "execJs-script error");
                        exception.printStackTrace();
                        reportJSException(exception);
                    }
                }
            });
        } else {
            LogUtils.e(TAG, "[JsBridgeManager] JsRuntime unInit");
        }

    }


    /**
     * Queues a config registration with the engine; like execJs it needs only runtimePtr, not
     * mInit.
     */
    public void regist(final String config) {
        if (mJsBridge != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (runtimePtr == -1L) {
                        LogUtils.e(TAG, "[JsBridgeManager] JsRuntime runtimePtr is null");
                        return;
                    }
                    try {
                        mJsBridge.regist(config, runtimePtr);
                    } catch (Exception e) {
                        reportJSException(e);
                    }
                }
            });
        } else {
            LogUtils.e(TAG, "[JsBridgeManager] JsRuntime unInit");
        }
    }

    /**
     * Batches events. While a ConsumeQueueRunnable is still queued and no other task has been
     * posted since, new events are appended to it and its callback is replaced, so one bridge call
     * delivers all of them and only the last callback gets the result. Example: events a and b
     * sent back to back yield one getConsumeQueue call with [a,b].
     */
    public void getConsumeQueue(String event, GetConsumeQueueCallback callback) {
        LogUtils.t("start", true, false);
        LogUtils.t("init_atom: getConsumeQueue in main thread");
        if (mJsBridge != null) {
            ConsumeQueueRunnable newRunnable = null;
            // The lock pairs with the one in ConsumeQueueRunnable.run, so no event is appended
            // after a runnable has claimed its batch.
            synchronized (runnableHolder) {
                if (runnableHolder.getRunnable() == null) {
                    newRunnable = new ConsumeQueueRunnable();
                    runnableHolder.setRunnable(newRunnable);
                }
                ((ConsumeQueueRunnable) runnableHolder.getRunnable()).addEvent(event);
                ((ConsumeQueueRunnable) runnableHolder.getRunnable()).setCallback(callback);
            }
            // Posting happens outside the lock; post() leaves the holder set for a
            // ConsumeQueueRunnable, so the new batch stays open for more events.
            if (newRunnable != null) {
                post(newRunnable);
            }
        } else {
            LogUtils.e(TAG, "[JsBridgeManager] JsRuntime unInit");
        }

    }

    /**
     * Posted unwrapped with this as the token through post(Runnable, int). When it fires before
     * framework init, it skips the handler call and leaves its id in timeOutMap.
     */
    public void setTimeout(int delay, final Executor.TimerHandler timerHandler) {
        if (mJsBridge != null) {
            if (timeOutMap == null) {
                return;
            }
            Runnable timeOutRun = new Runnable() {
                @Override
                public void run() {
                    if (isJsRuntimeInit()) {
                        timerHandler.call();
                        if (timeOutMap != null) {
                            timeOutMap.remove(timerHandler.getId());
                        }
                    } else {
                        LogUtils.e(TAG, "[JsBridgeManager] atom framework unInit");
                    }

                }
            };
            // Stored before posting, so clearTimeout finds the same instance that removeCallbacks
            // needs, even for a zero delay.
            timeOutMap.put(timerHandler.getId(), timeOutRun);
            post(timeOutRun, delay);
        } else {
            LogUtils.e(TAG, "[JsBridgeManager] JsRuntime unInit");
        }
    }

    public void clearTimeout(int id) {
        // may be onDestory Called , so return
        if (timeOutMap == null) {
            return;
        }

        // Removes the queued runnable from the handler, then forgets the id; unknown or already
        // fired ids are ignored.
        if (timeOutMap.get(id) != null) {
            remove(timeOutMap.get(id));
            timeOutMap.remove(id);
        }
    }

    public void clearAllTimeOut() {
        // may be onDestory Called , so return
        if (timeOutMap == null) {
            return;
        }

        // ConcurrentHashMap iteration tolerates puts and removes made meanwhile, so a timeout
        // firing on the JS thread during this loop does not throw.
        Set<Integer> keySet = timeOutMap.keySet();
        for (Integer key : keySet) {
            Runnable removeTask = timeOutMap.get(key);
            if (removeTask != null) {
                remove(removeTask);
            }
        }
        timeOutMap.clear();
    }

    public void clearInterval(int id) {
        // may be onDestory Called , so return
        if (intervalMap == null) {
            return;
        }

        // Cancelling the Timer stops future ticks, but a call already posted to the JS thread
        // still runs.
        Timer timer = intervalMap.get(id);
        if (timer != null) {
            timer.cancel();
            intervalMap.remove(id);
        }
    }

    private void clearAllInterval() {
        // may be onDestory Called , so return
        if (intervalMap == null) {
            return;
        }

        Set<Integer> keySet = intervalMap.keySet();
        for (Integer key : keySet) {
            Timer timer = intervalMap.get(key);
            if (timer != null) {
                timer.cancel();
            }
        }
        intervalMap.clear();
    }

    /**
     * Each tick runs on the Timer's own thread, first after interval ms and then at a fixed rate,
     * and only posts the handler call to the JS thread; unlike setTimeout it does not check mInit.
     * Example: interval 100 posts calls at about 100, 200 and 300 ms. Each such post also closes
     * any open event batch.
     */
    public void setInterval(int interval, final Executor.TimerHandler timerHandler) {
        if (mJsBridge != null) {
            if (intervalMap == null) {
                return;
            }
            Timer timer = new Timer();
            intervalMap.put(timerHandler.getId(), timer);
            TimerTask intervalRun = new TimerTask() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            timerHandler.call();
                        }
                    });
                }
            };
            timer.scheduleAtFixedRate(intervalRun, interval, interval);
        } else {
            LogUtils.e(TAG, "[JsBridgeManager] JsRuntime unInit");
        }
    }


    private boolean isJSThread() {
        return mJSThread != null && mJSThread.getId() == Thread.currentThread().getId();
    }

    /**
     * Returns null once onDestroy's queued task has quit the thread.
     */
    public Looper getJSLooper() {
        if (mJSThread == null) {
            return null;
        }
        return mJSThread.getLooper();
    }

    /**
     * Any other task closes the pending event batch, so events sent after it go into a new
     * ConsumeQueueRunnable that runs after this task, which keeps events in order with other work.
     */
    public void post(final Runnable runnable) {
        if (!(runnable instanceof ConsumeQueueRunnable)) {
            synchronized (runnableHolder) {
                runnableHolder.setRunnable(null);
            }
        }
        post(runnable, this);
    }

    /**
     * The runnable, wrapped by JsThread.secure, becomes the message callback, so the Handler runs
     * it directly; object is only stored on the message. Returns silently once onDestroy has
     * nulled the handler.
     */
    public void post(final Runnable runnable, final Object object) {
        if (mJSHandler == null) {
            return;
        }
        Message msg = Message.obtain(mJSHandler, JsThread.secure(runnable));
        msg.obj = object;
        try {
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void post(final Runnable runnable, final int delayMillis) {
        post(runnable, this, delayMillis);
    }

    /**
     * Unlike the non-delayed post, the runnable is not wrapped, so remove() with the same instance
     * finds it; object becomes the message token.
     */
    public void post(final Runnable runnable, final Object object, final int delayMillis) {
        if (mJSHandler == null) {
            return;
        }
        mJSHandler.postAtTime(runnable, object, SystemClock.uptimeMillis() + delayMillis);
    }

    public void remove(final Runnable runnable) {
        if (mJSHandler == null) {
            return;
        }
        if (runnable == null) {
            return;
        }
        mJSHandler.removeCallbacks(runnable);
    }

    /**
     * Order matters: timers are cancelled and the maps nulled first so timer methods return early,
     * the destroy task is queued behind work already queued, and only then is the handler nulled
     * so no later post reaches the thread.
     */
    public void onDestroy() {
        //cancel timeout
        clearAllTimeOut();
        //clear all interval
        clearAllInterval();
        intervalMap = null;
        timeOutMap = null;
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, including one from a bridge that was never set, is reported;
                    // the finally block still quits the thread, which drops every message still
                    // queued.
                    mJsBridge.destroy(runtimePtr);
                    mJsBridge = null;
                } catch (Exception exception) {
                    Log.e(TAG, "Exception occur - onDestroy");
                    exception.printStackTrace();
                    reportJSException(exception);
                } finally {
                    if (mJSThread != null) {
                        mJSThread.quit();
                        mJSThread = null;
                    }
                }
            }
        });
        mJSHandler =null;
    }

    /**
     * The Handler runs runnable messages before consulting this callback; returning false leaves
     * any other message to the Handler's own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Queues a low-memory notice to the engine; it is skipped while runtimePtr is -1.
     */
    public void onLowMemory() {
        if (mJsBridge != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (runtimePtr == -1L) {
                        LogUtils.e(TAG, "[JsBridgeManager] JsRuntime runtimePtr is null");
                        return;
                    }

                    try {
                        mJsBridge.lowMemory(runtimePtr);
                    } catch (Exception e) {
                        reportJSException(e);
                    }
                }
            });
        } else {
            LogUtils.e(TAG, "[JsBridgeManager] JsRuntime unInit");
        }
    }

    public interface JSExceptionListener {
        public void onJSException(Throwable throwable);
    }

    public interface GetConsumeQueueCallback {
        void callback(String commands);
    }

    /**
     * One batch of events, posted at most once; events always holds a bracketed, comma-separated
     * list.
     */
    class ConsumeQueueRunnable implements Runnable {
        StringBuilder events;
        GetConsumeQueueCallback callback;

        ConsumeQueueRunnable() {
            events = new StringBuilder();
            events.append("[]");
        }

        /**
         * Inserts before the closing bracket; length 2 means the list is still empty. Example:
         * "[]" plus a gives "[a]", then b inserts "," and b to give "[a,b]".
         */
        public void addEvent(String e) {
            if (events.length() == 2) {
                events.insert(events.length() - 1, e);
            } else {
                events.insert(events.length() - 1, ",");
                events.insert(events.length() - 1, e);
            }
        }

        public void setCallback(GetConsumeQueueCallback cb) {
            callback = cb;
        }

        @Override
        public void run() {
            // Clears the holder only if it still points here, so later getConsumeQueue calls start
            // a fresh batch instead of appending to one already being sent.
            synchronized (runnableHolder) {
                if (runnableHolder.getRunnable() == this) {
                    runnableHolder.setRunnable(null);
                }
            }
            // If the framework is not initialized, the batch is dropped and the callback is never
            // called.
            if (isJsRuntimeInit()) {
                try {
                    LogUtils.t("init_atom: ConsumeQueueRunnable run");
                    callback.callback(mJsBridge.getConsumeQueue(events.toString(), runtimePtr));
                } catch (Exception e) {
                    Log.e(TAG, "getConsumeQueue-events error");
                    e.printStackTrace();
                    reportJSException(e);
                }
            } else {
                LogUtils.e(TAG, "[JsBridgeManager] atom framework unInit");
            }
        }
    }

    /**
     * Mutable slot that is only read and written while holding its own monitor.
     */
    class RunnableHolder {
        Runnable runnable;

        public Runnable getRunnable() {
            return runnable;
        }

        public void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }
    }
}
