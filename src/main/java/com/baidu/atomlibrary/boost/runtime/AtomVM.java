/*
 * AtomVM connects a JavaScript runtime to native Android wrapper objects. The constructor builds a
 * wrapper registry whose method table is handed to JsRuntimeManager, binds built-in ability
 * wrappers at fixed negative ids, and assembles the framework script from statically cached loader
 * and framework text before initializing the runtime. Native events are serialized into a JSON
 * envelope by sendEventToJsCore and passed to the runtime's consume queue. The command string that
 * comes back travels through getConsumeQueueCallback and handleJsCommands, which either enqueue it
 * for frame-driven execution or run it on the main thread. bindContext must precede page-level
 * calls, and onDestroy stops further events and releases references.
 */
package com.baidu.atomlibrary.boost.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.atomlibrary.Atom;
import com.baidu.atomlibrary.boost.AtomJavaWrapperRegistry;
import com.baidu.atomlibrary.boost.AtomWrapperBundle;
import com.baidu.atomlibrary.boost.MainWrapperBundle;
import com.baidu.atomlibrary.boost.bridge.CommandListener;
import com.baidu.atomlibrary.boost.bridge.GarbageCollectionListener;
import com.baidu.atomlibrary.boost.bridge.JSBundleLoader;
import com.baidu.atomlibrary.boost.bridge.JsRuntimeManager;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.json.AtomJSON;
import com.baidu.atomlibrary.boost.preload.PreloadPoolManager;
import com.baidu.atomlibrary.boost.util.AtomChoreographer;
import com.baidu.atomlibrary.boost.util.StringMappingManager;
import com.baidu.atomlibrary.bridge.SwanRemoteInterface;
import com.baidu.atomlibrary.devtool.AtomDebugger;
import com.baidu.atomlibrary.devtool.IDebugProxy;
import com.baidu.atomlibrary.dueros.DuerVmInterface;
import com.baidu.atomlibrary.imageloader.AtomImageLoader;
import com.baidu.atomlibrary.network.AtomNetwork;
import com.baidu.atomlibrary.network.AtomNetworkCallback;
import com.baidu.atomlibrary.network.AtomNetworkResponse;
import com.baidu.atomlibrary.processor.MethodInvoker;
import com.baidu.atomlibrary.util.InputStreamUtil;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.wrapper.TextWrapper;
import com.baidu.atomlibrary.wrapper.Wrapper;
import com.baidu.atomlibrary.wrapper.ability.DimensionManagerWrapper;
import com.baidu.atomlibrary.wrapper.ability.JSTimerWrapper;
import com.baidu.atomlibrary.wrapper.ability.NetWorkWrapper;
import com.baidu.atomlibrary.wrapper.ability.PageManagerWrapper;
import com.baidu.atomlibrary.wrapper.ability.StyleManagerWrapper;
import com.baidu.atomlibrary.wrapper.ability.SystemVolumeWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AtomVM extends VM {

    static String TAG = "AtomVM";

    private Context mInitContext;

    private Handler mHandler;
    /**
     * Set only by onPageRenderEnd; once true and frame-driven execution is on, handleJsCommands
     * enqueues batches instead of running them directly.
     */
    private boolean mFirstScreenRendered = false;
    /**
     * Set when run receives non-empty SSR commands; nothing in this class clears it again.
     */
    private boolean mSSR = false;

    /**
     * Reserved negative ids for the built-in ability wrappers. Most are bound in the constructor,
     * but ID_PAGEMANAGER is bound only in bindContext, and onAtyBackPress also uses it as the
     * source id of the popPage event.
     */
    private static final int ID_TIMER = -1;
    private static final int ID_NETWORD = -2;
    public static final int ID_PAGEMANAGER = -3;
    public static final int ID_STYLEMANAGER = -4;
    public static final int ID_DIMENSIONMANAGER = -5;
    private static final int ID_VOLUMEMANAGER = -6;
    /**
     * Static, so the loaded framework text is shared by every AtomVM in the process; the
     * constructor reloads the loader only while this cache is empty.
     */
    private static String mFrameworkContent;
    private static String mFrameworkLoader;
    /**
     * A value of -1 means no userInteract event has been sent yet, so the first call always goes
     * through.
     */
    private long lastSendUserInteractEventTime = -1;
    /**
     * Read only when AtomDebugger is enabled and the file exists; its content then takes the place
     * of the assets framework.
     */
    private static final String SDCARD_FRAMEWORK = "/sdcard/framework.js";

    private AtomJavaWrapperRegistry mAtomJavaWrapperRegistry;
    private JsRuntimeManager mJsRuntimeManager;
    private PageManagerWrapper mPageManagerWrapper;
    private DimensionManagerWrapper mDimensionManagerWrapper;
    private DuerVmInterface mDuerImpl;
    private PageRenderListener mPageRenderListener;
    private MessageListener mMessageListener = null;
    private List<ActivityPauseListener> mActivityPauseListeners = null;
    private List<ActivityResumeListener> mActivityResumeListeners = null;
    private FirstPageCommandsListener mFirstCommandsListener;
    private Atom.IRegisterSceneListener mRegisterSceneListener;
    private Timer mFPSTimer;
    private TimerTask mFPSTimerTask;
    private boolean mOnDestroy = false;
    private Context mContext;
    private SystemVolumeWrapper mSystemVolumeWrapper;
    /**
     * Type names for the JSON envelope built by sendEventToJsCore, used by onEvent, onTimerCall
     * and onCallback respectively.
     */
    private static final String BOOST_EVENT_NAME = "event";
    private static final String BOOST_TIMER_NAME = "timer";
    private static final String BOOSTCALLBACK_EVENT_NAME = "callback";

    /**
     * Receives the command string the runtime returns for an event. A string of two or fewer
     * characters is treated as carrying no commands and is only logged. Longer strings go to
     * handleJsCommands with isMainThread false, so they are posted to the main thread unless frame
     * mode queues them.
     */
    private JsRuntimeManager.GetConsumeQueueCallback getConsumeQueueCallback = new JsRuntimeManager.GetConsumeQueueCallback() {
        @Override
        public void callback(String calls) {
            if (calls.length() > 2) {
                LogUtils.t("JsCommands got");
                handleJsCommands(calls, false, false);
            } else {
                LogUtils.t("JsCommands is empty>>>> ");
            }
        }
    };

    /**
     * Flushing writes go straight into the same path as consume-queue results. Other writes are
     * stashed with enqueuePreExecMessage, and realHandleJsCommands flushes them before the next
     * batch runs, so they execute ahead of it.
     */
    private CommandListener commandListener = new CommandListener() {

        @Override
        public void onCommandWrite(String command, boolean isFlush) {
            if (isFlush) {
                getConsumeQueueCallback.callback(command);
            } else {
                enqueuePreExecMessage(command);
            }
        }
    };

    /**
     * The runtime may report a collected object from another thread, so destroy(id), inherited
     * from VM, is posted to the main handler. That way the wrapper bound at that id is torn down
     * on the main thread.
     */
    private GarbageCollectionListener garbageCollectionListener = new GarbageCollectionListener() {
        @Override
        public void onGarbageCollection(final int id) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    destroy(id);
                }
            });
        }
    };

    /**
     * Chooses how a batch runs. If frame-driven execution is on and the first screen has rendered,
     * it is enqueued for the frame callback. Otherwise it runs synchronously when the caller is
     * already on the main thread, or is posted there. Example: SSR commands passed to run on the
     * main thread before the first render execute immediately.
     */
    private void handleJsCommands(final String jsCommands, final boolean ssr, boolean isMainThread) {
        if (mCommandExecByFrame && mFirstScreenRendered) {
            enqueueMessage(jsCommands);
        } else if (isMainThread) {
            realHandleJsCommands(jsCommands, ssr);
        } else {
            LogUtils.t("post JsCommands to MainThread");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    realHandleJsCommands(jsCommands, ssr);
                }
            });
        }
    }

    /**
     * The order is fixed: commands buffered by non-flush writes run first, then this batch, then
     * the batch-finished callback, so buffered commands never overtake a batch written after them.
     */
    private void realHandleJsCommands(String jsCommands, boolean ssr) {
        LogUtils.t("before JsCommands exec");
        flushPreExecCommands();
        execMessage(jsCommands);
        runBatchCommandsExecFinishCallBack();
        LogUtils.t("after JsCommands exec");
        if (ssr) {
            LogUtils.pt("SSR_Commands_Exec_Finish ");
        }
    }

    /**
     * The order here matters. dealWrapperBundle must run first because it creates
     * mAtomJavaWrapperRegistry and produces the method map that JsRuntimeManager needs, and the
     * timer wrapper needs the runtime manager.
     */
    public AtomVM(Context context, IDebugProxy debugProxy, SwanRemoteInterface swanRemoteInterface) {
        // A main-looper handler used for every hand-off from background threads in this class.
        mHandler = new Handler(Looper.getMainLooper());
        mInitContext = context;
        mSystemVolumeWrapper = new SystemVolumeWrapper(context);
        String methodMap = dealWrapperBundle(null);
        mJsRuntimeManager = new JsRuntimeManager(context, methodMap, debugProxy, commandListener, garbageCollectionListener, swanRemoteInterface);
        // Gives the debug proxy a back-reference to this VM.
        if (debugProxy != null) {
            debugProxy.setAtomVM(this);
        }
        // Kept in a field because bindContext, setDensity, getDensity and the viewport setters all
        // reuse this instance.
        mDimensionManagerWrapper = new DimensionManagerWrapper();
        bind(ID_TIMER, new JSTimerWrapper(mJsRuntimeManager));
        bind(ID_NETWORD, new NetWorkWrapper());
        bind(ID_DIMENSIONMANAGER, mDimensionManagerWrapper);
        bind(ID_STYLEMANAGER, new StyleManagerWrapper(context));
        bind(ID_VOLUMEMANAGER, mSystemVolumeWrapper);

        // The loader is read from assets only while the static cache is empty; later instances
        // reuse the cached text.
        if (TextUtils.isEmpty(mFrameworkLoader)) {
            LogUtils.d(TAG, "load frameworkLoader from assets");
            JSBundleLoader.createAssetsJSBundleLoader(context, "frameworkLoader")
                    .loadScript(new JSBundleLoader.FrameWorkJsExecutor() {
                        @Override
                        public void executeFrameWorkJs(String js) {
                            mFrameworkLoader = js;
                        }
                    });
        }

        // Checked before the assets branch, so a framework supplied from this file leaves
        // mFrameworkContent non-empty and the assets framework is skipped.
        if (AtomDebugger.isEnable() && new File(SDCARD_FRAMEWORK).exists()) {
            LogUtils.d(TAG, "load framework from sdcard");
            JSBundleLoader.createFileJSBundleLoader(context, SDCARD_FRAMEWORK)
                    .loadScript(new JSBundleLoader.FrameWorkJsExecutor() {
                        @Override
                        public void executeFrameWorkJs(String js) {
                            mFrameworkContent = js;
                        }
                    });
        }
        // The assets framework is loaded only when no content is present and either the debugger
        // is enabled or the engine reports the name "jsc". In any other case the runtime is
        // initialized with the loader alone.
        if (TextUtils.isEmpty(mFrameworkContent) && (AtomDebugger.isEnable() ||
                mJsRuntimeManager.getJsBridge().getJsEngineName().equals("jsc"))) {
            LogUtils.d(TAG, "load framework from assets");
            JSBundleLoader.createAssetsJSBundleLoader(context, "framework")
                    .loadScript(new JSBundleLoader.FrameWorkJsExecutor() {
                        @Override
                        public void executeFrameWorkJs(String js) {
                            mFrameworkContent = js;
                        }
                    });
        }
        // Example: with empty content, framework is just the loader text. With content present, it
        // is the content followed directly by the loader, joined with no separator.
        String framework = TextUtils.isEmpty(mFrameworkContent) ? mFrameworkLoader : mFrameworkContent + mFrameworkLoader;
        mJsRuntimeManager.initFramework(framework);

        // A failed MethodInvoker init is only logged, and construction still completes.
        try {
            MethodInvoker.init();
        } catch (Exception e) {
            LogUtils.e(TAG, "methodInvoker init fail !", e);
        }
    }

    /**
     * These convenience constructors chain down to the full one, passing null for the debug proxy
     * and the Swan interface.
     */
    public AtomVM(Context context) {
        this(context, null);
    }

    public AtomVM(Context context, IDebugProxy debugProxy) {
        this(context, debugProxy, null);
    }

    /**
     * Builds a pool that create() consults before the registry. Both run overloads shut it down,
     * so preloading only helps wrappers created before run is called.
     */
    public void startPreLoad(String[] preLoadWrappersName, int[] preLoadWrapperCounts) {
        mPreloadPoolManager = new PreloadPoolManager(mAtomJavaWrapperRegistry, mInitContext, preLoadWrappersName, preLoadWrapperCounts);
        mPreloadPoolManager.preLoad();
    }

    /**
     * Also routes runtime JS exceptions into throwException, but only if a runtime manager exists
     * at the time of this call.
     */
    public void setPageRenderListener(PageRenderListener pageRenderListener) {
        this.mPageRenderListener = pageRenderListener;
        if (mJsRuntimeManager != null) {
            mJsRuntimeManager.setJSExceptionListener(new JsRuntimeManager.JSExceptionListener() {
                @Override
                public void onJSException(Throwable e) {
                    throwException(e);
                }
            });
        }

    }

    /**
     * Delivers the exception on the main thread, posting it when called from another thread. It
     * expects setPageRenderListener to have been called first.
     */
    public void throwException(final Throwable e) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPageRenderListener.onException(e);
                }
            });
        } else {
            mPageRenderListener.onException(e);
        }
    }

    public boolean isFirstScreenRendered() {
        return mFirstScreenRendered;
    }

    public boolean isSSR() {
        return mSSR;
    }

    /**
     * Unlike setCommandExecByFrame, this setter can also switch frame-driven execution off.
     */
    public void setCommandSpinOff(boolean enable) {
        mCommandExecByFrame = enable;
    }

    public void setOnRegisterScene(Atom.IRegisterSceneListener listener) {
        mRegisterSceneListener = listener;
    }

    public void setmDuerImpl(DuerVmInterface mDuerImpl) {
        this.mDuerImpl = mDuerImpl;
    }

    public JsRuntimeManager getJsRuntimeManager() {
        return mJsRuntimeManager;
    }

    /**
     * Adds the bundle to the registry and then re-registers the registry's whole method table with
     * the runtime, not just the new methods.
     */
    public void addExtraBundle(AtomWrapperBundle atomWrapperBundle) {
        mAtomJavaWrapperRegistry.addExtraWrapperBundle(atomWrapperBundle);
        mJsRuntimeManager.regist(mAtomJavaWrapperRegistry.getWrapperMethodsJson().toString());
    }

    /**
     * Each call creates a new PageManagerWrapper bound at ID_PAGEMANAGER and measures the screen
     * and window from the container. create(), the viewport setters, getDensity and onAtyBackPress
     * rely on the state set here.
     */
    public void bindContext(Context context, ViewGroup container) {
        this.mContext = context;
        mPageManagerWrapper = new PageManagerWrapper(mContext);
        mPageManagerWrapper.init(container);
        mSystemVolumeWrapper.initVolumes();
        bind(ID_PAGEMANAGER, mPageManagerWrapper);
        mDimensionManagerWrapper.initScreen(context);
        mDimensionManagerWrapper.initWindow(container);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Reads the density through mContext, which stays null until bindContext is called.
     */
    public float getDensity() {
        return mDimensionManagerWrapper.getDensity(mContext);
    }

    /**
     * Fetches the script with an async GET. The body is read on the network callback thread and
     * then posted to the main thread, where run(script, null) executes only for 2xx or 304
     * responses. A 404, for example, is dropped without a log, while IO failures are logged on the
     * main thread.
     */
    public void run(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String method = "GET";
        AtomNetwork.requestAsync(method, url, null, null, null, null, new AtomNetworkCallback() {
            @Override
            public void onFailure(final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(TAG, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(final AtomNetworkResponse response) throws IOException {
                final String script = InputStreamUtil.inputStream2String(response.data);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code >= 200 && response.code < 300 || response.code == 304) {
                            AtomVM.this.run(script, null);
                        }
                    }
                });
            }
        });

        // These two steps run right away, before any response arrives, and run(script, null)
        // repeats them later.
        if (mPreloadPoolManager != null) {
            mPreloadPoolManager.shutDown();
        }
        configChoreographer();

    }

    public void run(String script, String ssrCommands) {
        LogUtils.initPressureTestStartTime();
        // SSR mode is chosen purely by ssrCommands being non-empty; both null and "" mean a plain
        // run.
        boolean isSSR = !TextUtils.isEmpty(ssrCommands);

        // The SSR notice is sent before the script executes, so the script runs with that state
        // already set.
        if (isSSR) {
            sendEventToJsCore("willOpenPageWithSSR");
            mSSR = true;
        }

        // The script is executed as "index.js", and then its commands are requested through the
        // consume queue.
        if (!TextUtils.isEmpty(script)) {
            mJsRuntimeManager.execJs(script, "index.js");
            sendEventToJsCore("getCommands");
        }

        // First-page commands are requested only in SSR mode, and only when a listener is set or
        // pressure testing is on.
        if (isSSR && (mFirstCommandsListener != null || LogUtils.pressureTest)) {
            sendEventToJsCore("getFirstPageCommands");
        }

        if (mPreloadPoolManager != null) {
            mPreloadPoolManager.shutDown();
        }

        configChoreographer();

        // SSR commands are handled last, after the choreographer callback is in place. They run
        // synchronously when run is called on the main thread.
        if (isSSR) {
            handleJsCommands(ssrCommands, true, Looper.myLooper() == Looper.getMainLooper());
        }

    }

    public void sendUserInteractEvent() {
        // Throttles to at most one event per 1000 ms, using a strict comparison. Example: with
        // calls at 0, 500, 1000 and 1200 ms, only the calls at 0 and 1200 send an event.
        if (lastSendUserInteractEventTime < 0 || System.currentTimeMillis() - lastSendUserInteractEventTime > 1000) {
            onEvent(ID_VM, "userInteract", null);
            lastSendUserInteractEventTime = System.currentTimeMillis();
        }
    }

    /**
     * Registers the frame callback inherited from VM on the DISPATCH_UI loop; onDestroy removes it
     * again.
     */
    private void configChoreographer() {
        // listen to the dispatch_ui loop callback
        AtomChoreographer.getInstance().postFrameCallback(AtomChoreographer.CallbackType.DISPATCH_UI, mCommandFrameCallback);
    }

    public void setDensity(float density) {
        if (mDimensionManagerWrapper != null) {
            mDimensionManagerWrapper.setDensity(density);
        }
    }

    /**
     * Each call creates a fresh registry containing the main bundle plus the optional extra
     * bundle. It also points the inherited mMethodInvoker at that registry and returns the
     * registry's method table as a JSON string.
     */
    private String dealWrapperBundle(AtomWrapperBundle wrapperBundle) {
        mAtomJavaWrapperRegistry = new AtomJavaWrapperRegistry(new MainWrapperBundle());
        if (wrapperBundle != null) {
            mAtomJavaWrapperRegistry.addExtraWrapperBundle(wrapperBundle);
        }
        mMethodInvoker = mAtomJavaWrapperRegistry;
        return mAtomJavaWrapperRegistry.getWrapperMethodsJson().toString();
    }

    public PageManagerWrapper getPageManagerWrapper() {
        return mPageManagerWrapper;
    }

    public void setMessageListener(MessageListener listener) {
        this.mMessageListener = listener;
    }

    public void setFirstPageCommandsListener(FirstPageCommandsListener listener) {
        this.mFirstCommandsListener = listener;
    }

    /**
     * The list is created lazily, and a listener that is already present (by equals) is not added
     * a second time.
     */
    public void addActivityPauseListener(ActivityPauseListener listener) {
        if (mActivityPauseListeners == null) {
            mActivityPauseListeners = new ArrayList<>();
        }
        if (!mActivityPauseListeners.contains(listener)) {
            mActivityPauseListeners.add(listener);
        }
    }

    /**
     * Does nothing if the list was never created or the listener is absent.
     */
    public void removeActivityPauseListener(ActivityPauseListener listener) {
        if ((mActivityPauseListeners != null) && (mActivityPauseListeners.contains(listener))) {
            mActivityPauseListeners.remove(listener);
        }
    }

    public void addActivityResumeListener(ActivityResumeListener listener) {
        if (mActivityResumeListeners == null) {
            mActivityResumeListeners = new ArrayList<>();
        }
        if (!mActivityResumeListeners.contains(listener)) {
            mActivityResumeListeners.add(listener);
        }
    }

    public void removeActivityResumeListener(ActivityResumeListener listener) {
        if ((mActivityResumeListeners != null) && (mActivityResumeListeners.contains(listener))) {
            mActivityResumeListeners.remove(listener);
        }
    }

    /**
     * Records a pressure-test mark and forwards the commands to the first-page listener, if one is
     * set.
     */
    public void setFistPageCommands(String firstPageCommands) {
        LogUtils.pt("FirstPage_Js_Exec_Finish");
        if (mFirstCommandsListener != null) {
            mFirstCommandsListener.onFirstPageCommands(firstPageCommands);
        }
    }

    public void registerScene(ATOMObject sceneObject) {
        if (mRegisterSceneListener != null) {
            mRegisterSceneListener.onUpdateScene(sceneObject);
        }
    }

    /**
     * This method and the next three are no-ops until setmDuerImpl supplies an implementation.
     */
    public void stopSpeaker() {
        if (mDuerImpl != null) {
            mDuerImpl.swanStopSpeaker();
        }
    }

    public void closePage() {
        LogUtils.d(TAG, "closePage - mDuerImpl : " + mDuerImpl);
        if (mDuerImpl != null) {
            mDuerImpl.swanClosePage();
        }
    }

    public void sendEvent(String event) {
        if (mDuerImpl != null) {
            mDuerImpl.swanSendEvent(event);
        }
    }

    public void updateClientContext(String namespace, String name, String payload) {
        if (mDuerImpl != null) {
            mDuerImpl.swanUpdateClientContext(namespace, name, payload);
        }
    }

    public void postMessage(Object message) {
        if (mMessageListener != null) {
            mMessageListener.onPostMessage(message);
        }
    }

    public void createTextNode(int id, String text) {
        bind(id, new TextWrapper(text));
    }

    /**
     * The preload pool is tried first, then the registry using mContext. If neither returns a
     * wrapper, nothing is bound at this id.
     */
    public void create(int id, String clazzName) {
        Wrapper wrapper = null;
        if (mPreloadPoolManager != null) {
            wrapper = mPreloadPoolManager.getPreLoadWrapper(clazzName);
        }
        if (wrapper == null) {
            wrapper = mAtomJavaWrapperRegistry.getWrapper(clazzName, mContext);
        }
        if (wrapper != null) {
            bind(id, wrapper);
        }
    }

    /**
     * Resolves the numeric wrapper id to a class name through StringMappingManager, then follows
     * the same lookup as the string overload.
     */
    public void create(int id, Integer wrapperId) {
        String clazzName = StringMappingManager.getWrapperNameFromInteger(wrapperId);
        create(id, clazzName);
    }

    /**
     * A one-way switch: true turns frame-driven execution on, while false only logs an error and
     * leaves the flag unchanged.
     */
    public void setCommandExecByFrame(boolean openFrame) {
        if (openFrame && !mCommandExecByFrame) {
            mCommandExecByFrame = true;
        }
        if (!openFrame) {
            LogUtils.e("CommandExecByFrame once open, can not be closed.");
        }
    }

    /**
     * Non-positive widths are ignored. It requires bindContext to have run, because the container
     * comes from mPageManagerWrapper.
     */
    public void setViewportWidth(int widthDIP) {
        if (widthDIP > 0)
            mDimensionManagerWrapper.setViewportWidth(mPageManagerWrapper.getContainer(), widthDIP);
    }

    public void setViewportHeight(int heightDIP) {
        if (heightDIP > 0)
            mDimensionManagerWrapper.setViewportHeight(mPageManagerWrapper.getContainer(), heightDIP);
    }

    public void onPageRenderStart() {
        if (mPageRenderListener != null) {
            mPageRenderListener.onPageRenderStart(System.currentTimeMillis());
        }
    }

    /**
     * The flag is set only after the listener is notified. From then on, with frame mode on,
     * command batches go through the frame queue.
     */
    public void onPageRenderEnd() {
        LogUtils.pt("On_Page_Render_End");
        if (!mSSR) {
            LogUtils.pt("Not_SSR");
        }

        if (mPageRenderListener != null) {
            mPageRenderListener.onPageRenderEnd(System.currentTimeMillis());
        }
        mFirstScreenRendered = true;
    }

    public void logSync(String message) {
        LogUtils.t(message);
    }

    /**
     * Applies only when the bound context is an Activity. An unrecognized mode name falls back to
     * SOFT_INPUT_ADJUST_UNSPECIFIED.
     */
    public void setWindowSoftKeyBoardMode(String mode) {
        if (mContext != null && mContext instanceof Activity) {
            int modeInteger = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
            switch (mode) {
                case "adjustNothing":
                    modeInteger = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
                    break;
                case "adjustResize":
                    modeInteger = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                    break;
                case "adjustUnspecified":
                    modeInteger = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
                    break;
                case "adjustPan":
                    modeInteger = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
                    break;
                default:
                    break;
            }
            ((Activity) mContext).getWindow().setSoftInputMode(modeInteger);
        }
    }


    /**
     * Wraps the event as an "event" envelope carrying the source id, the event name under "type",
     * and the parameter under "data".
     */
    @Override
    public void onEvent(int id, String event, Object param) {
        sendEventToJsCore(BOOST_EVENT_NAME, "id", id, "type", event, "data", param);
    }

    @Override
    public void onError(String message, Throwable e) {
        LogUtils.e(TAG, message, e);
    }

    @Override
    public void onCallback(int id, Object param) {
        sendEventToJsCore(BOOSTCALLBACK_EVENT_NAME, "id", id, "data", param);
    }

    @Override
    public void onTimerCall(int id) {
        sendEventToJsCore(BOOST_TIMER_NAME, "id", id);
    }

    /**
     * Runs the argument string as a script named "args.js"; a null string or a missing runtime is
     * ignored.
     */
    public void setJSArgs(String args) {
        if (mJsRuntimeManager != null && args != null) {
            mJsRuntimeManager.execJs(args, "args.js");
        }
    }

    /**
     * Events are dropped after onDestroy. params are alternating key/value pairs, and an odd count
     * throws. Example: ("timer", "id", 5) builds {"type":"timer","data":{"id":V}}, where V is
     * AtomJSON.toJSONString(5). The result goes to the consume queue, and the commands returned
     * come back through getConsumeQueueCallback.
     */
    private void sendEventToJsCore(String type, Object... params) {
        if (mOnDestroy || mJsRuntimeManager == null) {
            return;
        }

        if (params.length % 2 != 0) {
            throw new RuntimeException("receiveEvent param err");
        }
        StringBuffer sb = new StringBuffer();
        sb.append("{\"type\":").append(JSONObject.quote(type)).append(",\"data\":{");
        for (int i = 0; i < params.length; ) {
            String key = params[i++].toString();
            Object value = params[i++];
            try {

                // i has already advanced past the first pair when it equals 2, so only that pair
                // is written without a leading comma.
                if (i == 2) {
                    sb.append(JSONObject.quote(key)).append(":").append(AtomJSON.toJSONString(value));
                } else {
                    sb.append(",").append(JSONObject.quote(key)).append(":").append(AtomJSON.toJSONString(value));
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
                // The key, colon and any comma are appended before toJSONString is evaluated, so a
                // serialization failure leaves that pair with an empty-string value.
                sb.append("\"\"");
            }
        }

        sb.append("}}");
        if (mJsRuntimeManager != null) {
            mJsRuntimeManager.getConsumeQueue(sb.toString(), getConsumeQueueCallback);
        }
    }

    /**
     * The flag is set first so that events sent during teardown return early. The runtime is shut
     * down and then the handler is cleared, which drops posted destroy, exception and command
     * runnables. Only after super.onDestroy are the references nulled.
     */
    @Override
    public void onDestroy() {
        mOnDestroy = true;
        mRegisterSceneListener = null;
        AtomChoreographer.getInstance().removeFrameCallback(AtomChoreographer.CallbackType.DISPATCH_UI, mCommandFrameCallback);
        mJsRuntimeManager.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mJsRuntimeManager = null;
        mPageManagerWrapper = null;
        mPreloadPoolManager = null;
        AtomImageLoader.clearMemory();
        mContext = null;
        mInitContext = null;
        commandListener = null;
        if (mFPSTimer != null && mFPSTimerTask != null) {
            mFPSTimer.cancel();
            mFPSTimerTask.cancel();
            mFPSTimer = null;
            mFPSTimerTask = null;
        }
        if (mActivityPauseListeners != null) {
            mActivityPauseListeners.clear();
            mActivityPauseListeners = null;
        }
        if (mActivityResumeListeners != null) {
            mActivityResumeListeners.clear();
            mActivityResumeListeners = null;
        }
    }

    /**
     * JS is told about the pause before the native listeners run, and the listeners run in
     * registration order.
     */
    public void onAtyPause() {
        onEvent(ID_VM, "pause", null);
        if (mActivityPauseListeners != null) {
            for (ActivityPauseListener mActivityPauseListener : mActivityPauseListeners) {
                mActivityPauseListener.onPause();
            }
        }
    }

    /**
     * Mirrors onAtyPause: the JS resume event is sent first, then the native listeners run in
     * registration order.
     */
    public void onAtyResume() {
        onEvent(ID_VM, "resume", null);
        if (mActivityResumeListeners != null) {
            for (ActivityResumeListener listener : mActivityResumeListeners) {
                listener.onResume();
            }
        }
    }

    /**
     * Pops one page with animation. Only if a page was popped is JS told via a popPage event from
     * ID_PAGEMANAGER. It returns false when no page manager is bound or nothing was popped.
     */
    public boolean onAtyBackPress() {
        if (mPageManagerWrapper != null) {
            ATOMObject params = AtomJSON.getATOMObject();
            params.put("withAnimate", true);
            boolean isPopPage = mPageManagerWrapper.popPage(1, params);
            if (isPopPage) {
                onEvent(ID_PAGEMANAGER, "popPage", "");
            }
            return isPopPage;
        }else{
            return false;
        }
    }

    /**
     * Passes the low-memory signal on to the JS runtime manager.
     */
    public void onLowMemory() {
        mJsRuntimeManager.onLowMemory();
    }

    /**
     * Receives the objects passed to postMessage, while one is set.
     */
    public interface MessageListener {

        void onPostMessage(Object object);

    }

    /**
     * Notified from onAtyPause after the JS pause event is sent.
     */
    public interface ActivityPauseListener {

        void onPause();

    }

    /**
     * Notified from onAtyResume after the JS resume event is sent.
     */
    public interface ActivityResumeListener {

        void onResume();

    }

}
