/*
 * Keeps a process-wide singleton that hands out ready-made Atom instances, building them ahead of
 * time on one background thread. getUsableAtom either returns a queued Atom at once or parks the
 * callback and starts a preload. The preload task creates an Atom, queues it, and posts INIT to
 * the main-thread handler, whose onEnginePreloaded passes it to the oldest waiting callback.
 * RenderBuilder configures a handed-out Atom, prepends the extraData script, runs it, and then
 * starts preloading the next engine. The two queues and the extra bundle are shared between the
 * caller threads and the worker thread.
 */
package com.baidu.atomlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.atomlibrary.blur.BlurUtil;
import com.baidu.atomlibrary.boost.AtomWrapperBundle;
import com.baidu.atomlibrary.boost.WrapperHolder;
import com.baidu.atomlibrary.boost.runtime.FirstPageCommandsListener;
import com.baidu.atomlibrary.boost.runtime.PageRenderListener;
import com.baidu.atomlibrary.boost.util.AtomChoreographer;
import com.baidu.atomlibrary.boost.util.StringMappingManager;
import com.baidu.atomlibrary.bridge.SwanRemoteInterface;
import com.baidu.atomlibrary.devtool.AtomDebugger;
import com.baidu.atomlibrary.devtool.IDebugProxy;
import com.baidu.atomlibrary.dueros.DuerVmInterface;
import com.baidu.atomlibrary.imageloader.AtomImageLoader;
import com.baidu.atomlibrary.imageloader.AtomImageLoaderInterface;
import com.baidu.atomlibrary.network.AtomNetwork;
import com.baidu.atomlibrary.network.AtomNetworkInterface;
import com.baidu.atomlibrary.util.FileUtils;
import com.baidu.atomlibrary.util.FrameworkVersionUtil;
import com.baidu.atomlibrary.util.LogUtils;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * atom engine
 */
public class AtomEngine {
    /**
     * Holder idiom: the instance is created on first use of getInstance, and the class loader
     * guarantees that happens only once.
     */
    private static class InstanceHolder {
        private static final AtomEngine instance = new AtomEngine();
    }

    /**
     * 通过该接口，获取AtomEngine的单例。
     *
     * @return AtomEngine的单例
     */
    public static AtomEngine getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Allows initialize to run again. Queued engines are destroyed with onDestroy, and waiting
     * callbacks are never called.
     */
    public void destroyAtomEngine() {
        // Leaves sAppContext, the executor and the preload settings untouched, so a later
        // getUsableAtom can preload again without another initialize.
        sExtraAtomWrapperBundle = null;
        sInitialized = false;
        Atom queued;
        // Pooled engines were never handed out, so only this method can release them.
        while ((queued = sAtomQueue.poll()) != null) {
            queued.onDestroy();
        }
        // Parked callbacks are dropped without being called, so their owners get no Atom and no
        // signal.
        sCallbackQueue.clear();
        AtomImageLoader.release();
        AtomNetwork.release();
    }

    public static String getAtomVersion() {
        return String.format("Swan/%s JsCore/%s", "1.37.7", FrameworkVersionUtil.getFrameworkVersion());
    }

    /**
     * Message code that the worker posts to the main handler once an engine is queued.
     */
    private interface ATOM_HANDLER {
        int INIT = 1;
    }

    /**
     * Runs on the main looper, so onEnginePreloaded and the callbacks it invokes run on the main
     * thread; unknown codes return false.
     */
    private static class ThreadCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case ATOM_HANDLER.INIT:
                    AtomEngine.getInstance().onEnginePreloaded();
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    public static RenderBuilder renderBuilder(Atom engine, Context uiContext, ViewGroup container) {
        return new RenderBuilder(engine, uiContext, container);
    }

    /**
     * Pool of preloaded engines. asyncPreloadingEngine adds only when it is empty, so in practice
     * it holds at most one.
     */
    private Queue<Atom> sAtomQueue = new ConcurrentLinkedQueue<>();
    /**
     * Callbacks waiting for an engine, served first-in first-out by onEnginePreloaded.
     */
    private Queue<Callback> sCallbackQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set only from the first non-null context given to getUsableAtom; onEnginePreloaded needs it
     * to retry a preload.
     */
    private Context sAppContext = null;
    /**
     * A single thread runs every warm-up and preload task one after another, in submission order.
     */
    private ExecutorService sExecutorService = Executors.newSingleThreadExecutor();
    private Handler sMainThreadHandler = new Handler(Looper.getMainLooper(), new ThreadCallback());
    private boolean sInitialized = false;
    private AtomWrapperBundle sExtraAtomWrapperBundle;

    private SwanRemoteInterface mSwanRemoteInterface;

    private boolean mPreLoadEnable = true;
    private String[] mPreLoadWrapperNames;
    private int[] mPreLoadWrapperCounts;


    /**
     * 获取开发者工具调试用的Atom，proxy为null时不处理
     */
    public void getRemoteDebugAtom(Context appContext, IDebugProxy proxy, Callback callback) {
        // With a null proxy the callback is never called.
        if (proxy == null) {
            return;
        }
        getUsableAtom(appContext, proxy, callback);
    }

    /**
     * 是否需要提前加载wrapper，默认需要
     *
     * @param enable true 需要  false 不需要
     */
    public void setPreLoadWrapperEnable(boolean enable) {
        this.mPreLoadEnable = enable;
    }


    /**
     * 设置预加载的 wrappers
     *
     * @param wrapperNames 需要预加载的wrapper的名字
     * @param wrapperCounts 需要预加载的wrapper的实例个数
     */
    public void setPreLoadWrapperConfig(String[] wrapperNames, int[] wrapperCounts) {
        this.mPreLoadWrapperNames = wrapperNames;
        this.mPreLoadWrapperCounts = wrapperCounts;
    }

    /**
     * 获得1个可用的engine。
     *
     * @param callback 获取engine的回调。
     */
    public void getUsableAtom(Context appContext, Callback callback) {
        getUsableAtom(appContext, null, callback);
    }

    /**
     * 获得1个可用的engine。
     *
     * @param appContext Context 用于创建Atom
     * @param proxy      IDebugProxy 调试对象，可为null
     * @param callback   Callback engine的回调。
     */
    public void getUsableAtom(Context appContext, IDebugProxy proxy, Callback callback) {
        // Without a callback there is no way to deliver an engine, so nothing is created.
        if (callback == null) {
            return;
        }

        // Debug path: builds a fresh Atom synchronously, bypassing the pool and the preload
        // config, without the swan remote interface. A null context returns without calling back,
        // but debug logging has already been switched on.
        if (proxy != null && AtomDebugger.isEnable()) {
            LogUtils.setDebug(true);
            if (appContext == null) {
                return;
            }

            Atom mAtom = new Atom(appContext, proxy);
            if (sExtraAtomWrapperBundle != null) {
                mAtom.addExtraBundle(sExtraAtomWrapperBundle);
            }
            callback.onAtomReady(mAtom);
            return;
        }

        // Pooled path: a queued engine is delivered synchronously on the caller's thread.
        Atom engine = pollEngineToUse();
        if (engine != null) {
            callback.onAtomReady(engine);
        } else {
            // The callback is queued before preloading starts. If appContext is null, no preload
            // is started here, and the callback waits until another path queues an engine, such as
            // the end of a render.
            sCallbackQueue.offer(callback);
            if (appContext != null) {
                // The first context wins; storing its application context keeps the singleton from
                // holding on to a caller's UI context.
                if (sAppContext == null) {
                    sAppContext = appContext.getApplicationContext();
                }
                asyncPreloadingEngine(sAppContext);
            }
        }
    }

    /**
     * 初始化框架
     *
     * @param appContext            Context
     * @param atomImageLoader       AtomImageLoader
     * @param atomNetworkInterface  AtomNetworkInterface
     */
    public void initialize(Context appContext, AtomImageLoaderInterface atomImageLoader, AtomNetworkInterface atomNetworkInterface) {
        initialize(appContext, atomImageLoader, atomNetworkInterface, null, null);
    }

    /**
     * 初始化框架
     *
     * @param appContext            Context
     * @param atomImageLoader       AtomImageLoader
     * @param mAtomNetworkInterface AtomNetworkInterface
     * @param atomWrapperBundle     AtomWrapperBundle，用于定制wrapper
     */
    public void initialize(Context appContext, AtomImageLoaderInterface atomImageLoader, AtomNetworkInterface mAtomNetworkInterface, AtomWrapperBundle atomWrapperBundle) {
        initialize(appContext, atomImageLoader, mAtomNetworkInterface, atomWrapperBundle, null);
    }

    public void initialize(Context appContext, AtomImageLoaderInterface atomImageLoader, AtomNetworkInterface mAtomNetworkInterface, SwanRemoteInterface swanRemoteInterfaceImpl) {
        initialize(appContext, atomImageLoader, mAtomNetworkInterface, null, swanRemoteInterfaceImpl);
    }

    /**
     * 初始化框架,并注入SwanRemoteInterface
     *
     * @param appContext                Context
     * @param atomImageLoaderInterface       AtomImageLoader
     * @param atomNetworkInterface    AtomNetworkInterface
     * @param atomWrapperBundle         AtomWrapperBundle，用于定制wrapper
     * @param swanRemoteInterfaceImpl   SwanRemoteInterface
     */
    public void initialize(Context appContext, AtomImageLoaderInterface atomImageLoaderInterface, AtomNetworkInterface atomNetworkInterface, AtomWrapperBundle atomWrapperBundle, SwanRemoteInterface swanRemoteInterfaceImpl) {
        // Runs only once; a null context returns before the flag is set, so a later call with a
        // context can still initialize.
        if (sInitialized) {
            return;
        }
        if (appContext == null) {
            return;
        }
        sInitialized = true;
        this.mSwanRemoteInterface = swanRemoteInterfaceImpl;
        AtomChoreographer.initialize();

        // Implementations installed earlier, for example through Atom.setAtomNetworkImpl, take
        // precedence over these arguments.
        if (!AtomImageLoader.hasImageLoaderImpl()) {
            AtomImageLoader.setImageLoader(atomImageLoaderInterface);
        }
        if (!AtomNetwork.hasAtomNetworkImpl()) {
            AtomNetwork.setAtomNetwork(atomNetworkInterface);
        }

        Log.i("atom", "-----------------------------Atom-Loaded-----------------------------");

        final Context appContextFin = appContext.getApplicationContext();
        sInitialized = true;
        sExtraAtomWrapperBundle = atomWrapperBundle;
        // Warm-up task: renders the "preload" asset into a detached RelativeLayout with a
        // throwaway Atom that is never queued. Because that render ends by calling
        // asyncPreloadingEngine, a second task is submitted behind this one, so after initialize
        // the pool normally gets one engine. If the asset text is null, render logs and returns,
        // and no engine is queued.
        sExecutorService.submit(new Runnable() {
            @Override
            public void run() {

                StringMappingManager.initMap(appContextFin);

                Atom engine = new Atom(appContextFin, null, mSwanRemoteInterface);

                String appService = FileUtils.loadAsset("preload", appContextFin);
                AtomEngine.renderBuilder(engine, appContextFin, new RelativeLayout(appContextFin)).render(appService);
                BlurUtil.perInit(appContextFin);
            }
        });

    }

    /**
     * The outer isEmpty check skips submitting when an engine is already waiting. The inner check
     * on the worker handles several tasks queued before the first one adds its engine. With one
     * thread, the second task sees that engine and returns.
     */
    private void asyncPreloadingEngine(final Context appContext) {
        if (appContext == null) {
            return;
        }
        if (!sAtomQueue.isEmpty()) {
            return;
        }
        sExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (!sAtomQueue.isEmpty()) {
                    return;
                }

                Atom engine = new Atom(appContext, null, mSwanRemoteInterface);
                // The extra bundle and preload settings are read when the task runs, so changes
                // made before then still apply to this engine.
                if (sExtraAtomWrapperBundle != null) {
                    engine.addExtraBundle(sExtraAtomWrapperBundle);
                }
                if (mPreLoadEnable) {
                    engine.startPreLoad(mPreLoadWrapperNames, mPreLoadWrapperCounts);
                }
                sAtomQueue.offer(engine);
                // Sent even when no callback is waiting; onEnginePreloaded then does nothing and
                // the engine stays pooled.
                sMainThreadHandler.sendEmptyMessage(ATOM_HANDLER.INIT);

            }
        });
    }

    /**
     * 预加载完成，将可用的engine交给等待中的callback
     */
    private void onEnginePreloaded() {
        // Serves only the head callback, one engine per INIT message. The callback is removed
        // after onAtomReady returns, so it is still in the queue during that call.
        Callback callback = sCallbackQueue.peek();
        if (callback != null) {
            Atom engine = pollEngineToUse();
            if (engine != null) {
                callback.onAtomReady(engine);
                sCallbackQueue.remove(callback);
            } else {
                // The engine was taken by a synchronous getUsableAtom first, so another one is
                // preloaded. Without a stored context the head callback is removed without ever
                // being called.
                if (sAppContext != null) {
                    asyncPreloadingEngine(sAppContext);
                } else {
                    sCallbackQueue.remove(callback);
                }
            }
        }
    }

    /**
     * 取消等待返回atom结果的callback。
     *
     * @param callback 待取消的callback
     */
    public void cancelPrepearEngineCallback(Callback callback) {
        // A callback that is not waiting is ignored, so cancelling after delivery is harmless.
        if (callback == null) {
            return;
        }
        if (sCallbackQueue.contains(callback)) {
            sCallbackQueue.remove(callback);
        }
    }

    /**
     * 取出一个预加载好的engine
     *
     * @return 申请的engine，没有时为null
     */
    private Atom pollEngineToUse() {
        return sAtomQueue.poll();
    }

    /**
     * Handed-out engines are not returned to the pool; destroying one only releases it.
     */
    public void destroyAtom(Atom engine) {
        if (engine == null) {
            Log.e("AtomEngine", "destroy(atom not exist)");
            return;
        }
        engine.onDestroy();
    }

    /**
     * Affects engines created after this call and the default extension keys in RenderBuilder, not
     * engines already queued.
     */
    public void setExtraAtomWrapperBundle(AtomWrapperBundle extraAtomWrapperBundle) {
        sExtraAtomWrapperBundle = extraAtomWrapperBundle;
    }

    public AtomWrapperBundle getExtraAtomWrapperBundle() {
        return sExtraAtomWrapperBundle;
    }

    /**
     * 渲染参数构建器
     */
    public static class RenderBuilder {
        /**
         * Collected settings are applied to the Atom only when one of the render methods is
         * called.
         */
        private Context uiContext;
        private ViewGroup container;
        private Atom atom;
        private AtomWrapperBundle atomWrapperBundle;
        private Atom.IRegisterSceneListener registerSceneListener;
        private DuerVmInterface duerVmInterface;
        private PageRenderListener pageRenderListener;
        /**
         * Serialized into the script prefix; atomRender may add an "extensions" entry to this same
         * object.
         */
        private JSONObject jsArgs;
        private FirstPageCommandsListener mFirstPageCommandsListener;
        private boolean mCommandSpinOff = false;

        /**
         * Created only through AtomEngine.renderBuilder.
         */
        private RenderBuilder(Atom atom, Context uiContext, ViewGroup container) {
            this.atom = atom;
            this.container = container;
            this.uiContext = uiContext;
        }

        public RenderBuilder setJsArgs(JSONObject jsArgs) {
            this.jsArgs = jsArgs;
            return this;
        }

        public Atom getAtom() {
            return atom;
        }

        public RenderBuilder setAtomWrapperBundle(AtomWrapperBundle atomWrapperBundle) {
            this.atomWrapperBundle = atomWrapperBundle;
            return this;
        }

        public RenderBuilder setRegisterSceneListener(Atom.IRegisterSceneListener registerSceneListener) {
            this.registerSceneListener = registerSceneListener;
            return this;
        }

        public RenderBuilder setDuerVmInterface(DuerVmInterface duerVmInterface) {
            this.duerVmInterface = duerVmInterface;
            return this;
        }

        public RenderBuilder setPageRenderListener(PageRenderListener renderListener) {
            this.pageRenderListener = renderListener;
            return this;
        }


        public RenderBuilder setFirstPageCommandsListener(FirstPageCommandsListener firstPageCommandsListener) {
            this.mFirstPageCommandsListener = firstPageCommandsListener;
            return this;
        }

        public RenderBuilder setCommandSpinOff(boolean commandSpinOff) {
            this.mCommandSpinOff = commandSpinOff;
            return this;
        }

        public void render(String jsCode) {
            if (jsCode == null) {
                Log.e("AtomEngine", "render(jsCode is null, please check!)");
                return;
            }
            atomRender(jsCode, null, null);
        }

        public void renderWithSSR(String jsCode, String ssrCode) {
            if (jsCode == null) {
                Log.e("AtomEngine", "render(jsCodeWithSSR jsCode is null, please check!)");
                return;
            }
            atomRender(jsCode, ssrCode, null);
        }

        public void renderWithLoad(String url) {
            if (url == null) {
                Log.e("AtomEngine", "render(url is null, please check!)");
                return;
            }
            atomRender(null, null, url);
        }

        /**
         * The builder's own bundle takes precedence over the engine-wide one. A missing bundle or
         * an empty map yields null, which adds no key. A map with keys "a" and "b" gives
         * ["a","b"], in HashMap iteration order.
         */
        private JSONArray buildWrapperBundleKeys() {
            AtomWrapperBundle bundle = atomWrapperBundle == null ? AtomEngine.getInstance().getExtraAtomWrapperBundle() : atomWrapperBundle;
            if (bundle == null) {
                return null;
            }
            HashMap<String, WrapperHolder> wrapperMap = bundle.getWrapperMap();
            return wrapperMap == null || wrapperMap.isEmpty() ? null : new JSONArray(wrapperMap.keySet());
        }

        /**
         * Exactly one of jsCode or url is non-null, depending on the public entry point. Listeners
         * left unset here keep whatever the Atom already had, while command spin-off is always
         * written, false by default.
         */
        private void atomRender(String jsCode, String ssrCode, String url) {

            LogUtils.t("init_atom: start render");
            if (atom == null) {
                Log.e("AtomEngine", "render(ENGINE is null, please check!)");
                return;
            }
            if (uiContext == null) {
                Log.e("AtomEngine", "render(appContext not exist)");
                return;
            }
            if (container == null) {
                Log.e("AtomEngine", "render(container not exist)");
                return;
            }

            LogUtils.t("init_atom: instance_got");
            if (atomWrapperBundle != null) {
                atom.addExtraBundle(atomWrapperBundle);
                LogUtils.t("init_atom: extra_bundle_added");
            }
            if (registerSceneListener != null) {
                atom.setOnRegisterSceneListener(registerSceneListener);
            }
            if (duerVmInterface != null) {
                atom.setOnDuerVmImpl(duerVmInterface);
            }
            if (pageRenderListener != null) {
                atom.setPageRenderListener(pageRenderListener);
            }
            if (mFirstPageCommandsListener != null){
                atom.setFirstPageCommandsListener(mFirstPageCommandsListener);
            }
            atom.setCommandSpinOff(mCommandSpinOff);
            // The container has to be bound before run, because the engine renders into it.
            atom.bindContext(uiContext, container);
            LogUtils.t("init_atom: context_binded");
            JSONArray keys = buildWrapperBundleKeys();
            if (keys != null) {
                // The caller's JSONObject is changed in place; a repeated render overwrites the
                // same "extensions" key.
                if (jsArgs == null) {
                    jsArgs = new JSONObject();
                }
                try {
                    jsArgs.put("extensions", keys);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // For jsArgs {"extensions":["a"]} the prefix is AtomEngine.extraData =
            // {"extensions":["a"]}; followed by a newline. With no jsArgs it is empty and adds
            // nothing.
            String jsArgsCode = jsArgs == null ? "" : "AtomEngine.extraData = " + jsArgs + ";\n";
            LogUtils.t("init_atom: before atom.run");
            // Chooses a run mode. SSR runs the prefixed source with the SSR code; url mode passes
            // the prefix separately through setJSArgs, because the url is run unchanged.
            // Otherwise, including renderWithSSR called with a null ssrCode, the prefixed source
            // runs with null SSR code.
            if (jsCode != null && ssrCode != null) {
                    atom.run(jsArgsCode + jsCode, ssrCode);
            } else {
                if (url != null) {
                    if (!TextUtils.isEmpty(jsArgsCode)) {
                        atom.setJSArgs(jsArgsCode);
                    }
                    atom.run(url);
                } else {
                    atom.run(jsArgsCode+jsCode, null);
                }
            }

            LogUtils.t("init_atom: after atom.run");
            // Starts building the next engine, so the next getUsableAtom can be served from the
            // pool; nothing happens if one is already queued.
            AtomEngine.getInstance().asyncPreloadingEngine(uiContext.getApplicationContext());
        }
    }

    /**
     * Called synchronously on the thread calling getUsableAtom, or later on the main thread from
     * onEnginePreloaded.
     */
    public interface Callback {
        void onAtomReady(Atom engine);
    }
}
