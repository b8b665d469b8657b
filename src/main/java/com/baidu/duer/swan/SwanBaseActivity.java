/*
 * Hosts a rendered Atom page inside an Activity and bridges it to the voice assistant. onCreate
 * registers dialog-state and TTS-position listeners and a local broadcast receiver, all of which
 * feed sendSwanEvent and on to the DCSWrapperHolder. initAtomWithPayload runs readIntentData
 * first, so mContent, mCommands and mToken are set before initAtom asks the engine for an Atom.
 * When the Atom arrives, the callback wires listeners, builds JS arguments and a RenderBuilder,
 * then renderSwan renders once. Scenes the page registers are sent as custom user interactions
 * while the activity is not paused, and the cached last scene is resent on resume; resetView tears
 * down for a reload, while releaseResource tears everything down on destroy.
 */
package com.baidu.duer.swan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.atomlibrary.Atom;
import com.baidu.atomlibrary.AtomEngine;
import com.baidu.atomlibrary.boost.WrapperHolder;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.runtime.PageRenderListener;
import com.baidu.atomlibrary.dueros.DuerVmInterface;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.player.ITTSPositionInfoListener;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.swan.debugger.AtomDebugger;
import com.baidu.duer.swan.debugger.AtomLoader;
import com.baidu.duer.swan.view.RenderSwanContentView;
import com.baidu.duer.swan.wrapper.ActivityLifecycleWrapper;
import com.baidu.duer.swan.wrapper.BackWrapper;
import com.baidu.duer.swan.wrapper.DCSWrapper;
import com.baidu.duer.swan.wrapper.DCSWrapperHolder;
import com.baidu.duer.swan.wrapper.IDCSWrapper;
import com.baidu.duer.swan.wrapper.PageStateWrapper;
import com.baidu.duer.swan.wrapperbundle.DuerOsWrapperBundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AtomLoader so the debugger can trigger atomLoad; onCreate registers this activity
 * with the debugger and releaseResource unregisters it.
 */
public abstract class SwanBaseActivity extends Activity implements AtomLoader {

    private static final String TAG = "SwanBaseActivity";

    /**
     * Created in onCreate and nulled in releaseResource; every use null-checks it, so events,
     * scene caching and UI-control lookups after destroy do nothing.
     */
    private DCSWrapperHolder mDCSWrapperHolder;

    private BroadcastReceiver swanBroadcastReceiver;
    private IDialogStateListener mDialogStateListener;
    private ITTSPositionInfoListener mPositionInfoListener;

    /**
     * Non-null only between the Atom-ready callback and a successful render, or until a reset;
     * renderSwan treats null as nothing to render.
     */
    private AtomEngine.RenderBuilder mRenderBuilder = null;
    protected RenderSwanContentView mContainerView;
    /**
     * Set by readIntentData: mContent must be non-null for renderSwan to run, mCommands may be
     * null, and mToken is passed both as the JS "token" argument and as the screen-context
     * globalToken.
     */
    protected String mContent;
    protected String mCommands;
    protected String mToken;

    /**
     * Holds the activity only through a WeakReference, so the Atom that receives this interface
     * does not keep the activity strongly reachable through it.
     */
    private final MyDuerVmInterface mDuerInterface = new MyDuerVmInterface(this);
    /**
     * True between onPause and onResume; sendUIControl drops scenes while it is set.
     */
    private boolean mPaused;

    /**
     * Must fill mContent, mCommands and mToken; initAtomWithPayload calls it before initAtom so
     * the Atom callback and renderSwan see the new values.
     */
    protected abstract void readIntentData();

    /**
     * Assigned when the engine invokes the pagestate-wrapper factory in initAtom, so it stays null
     * until the page creates that wrapper.
     */
    private PageStateWrapper mPageStateWrapper;
    /**
     * Reset in initAtom and set by the first onPageRenderEnd; while it is still false, a render
     * exception finishes the activity.
     */
    private boolean mFirstPageRenderEnd;

    private Atom mAtom;
    /**
     * Non-null while an Atom request is outstanding; resetView and releaseResource cancel it so an
     * Atom delivered late is not attached.
     */
    private AtomEngine.Callback mUsableAtomCallback = null;
    /**
     * 标识，记录SwanBaseActivity的启动时间
     */
    private long mRenderSpeedMark = 0;
    /**
     * 标记是否加载过指令
     */
    private boolean mHasRendered = false;
    /**
     * Last ASR state sent to the page; the dialog listener compares it to detect a move from
     * SPEAKING to IDLE.
     */
    private IDCSWrapper.ASRState mCurrentASRState;

    public static final String SWAN_VIDEO_PLAYER_NAMESPACE = "ai.dueros.device_interface.swan_event.video_player";
    public static final String PLAYBACK_STATE_NAME = "PlaybackState";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Start time for the elapsed-time value logged in renderSwan.
        mRenderSpeedMark = System.currentTimeMillis();
        Log.i("SwanBaseActivity_speed", "onCreate - mRenderSpeedMark: " + mRenderSpeedMark + " - " + hashCode());
        // Lets the debugger call atomLoad on this activity until releaseResource clears the
        // registration.
        AtomDebugger.getInstance(getApplicationContext()).setWakeAtomLoader(this);

        mDCSWrapperHolder = new DCSWrapperHolder();
        initDialogStateListener();
        // Listeners and the receiver are registered once per activity instance and survive
        // resetView; only releaseResource removes them.
        registerSwanBroadcast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logs.i(TAG, "onNewIntent: " + this + " - " + hashCode());
        // The old Atom and views are torn down before readIntentData overwrites the fields the new
        // load uses.
        resetView();
        initAtomWithPayload();
    }

    /**
     * Entry point for loading a page from the current intent; atomLoad skips readIntentData and
     * reuses the existing fields.
     */
    protected void initAtomWithPayload() {
        readIntentData();
        initAtom();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logs.i(TAG, "onStop: " + this + " - " + hashCode());
        mDuerInterface.swanUpdateClientContext(SWAN_VIDEO_PLAYER_NAMESPACE, PLAYBACK_STATE_NAME, "");
    }

    /**
     * Tears down only the current page so it can be loaded again; the listeners, the broadcast
     * receiver and the wrapper holder stay in place.
     */
    protected void resetView() {
        Logs.d(TAG, "resetView - " + hashCode());

        mRenderBuilder = null;
        // Clearing mHasRendered lets the next renderSwan call render again.
        mHasRendered = false;

        if (mUsableAtomCallback != null) {
            AtomEngine.getInstance().cancelPrepearEngineCallback(mUsableAtomCallback);
            mUsableAtomCallback = null;
        }

        // The Atom is destroyed before the field is cleared, so later event callbacks see null and
        // return early.
        AtomEngine.getInstance().destroyAtom(mAtom);
        mAtom = null;

        if (mContainerView != null) {
            mContainerView.removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        Logs.i(TAG, "onDestroy: " + this + " - " + hashCode());
        // Resources are released before super.onDestroy runs.
        releaseResource();
        super.onDestroy();
    }

    /**
     * Full teardown: cancels any pending Atom request, destroys the Atom, unregisters the debugger
     * hook, both listeners and the receiver, and clears the wrapper holder.
     */
    private void releaseResource() {
        Logs.i(TAG, "releaseResource: " + this + " - " + hashCode());

        mRenderBuilder = null;

        if (mUsableAtomCallback != null) {
            AtomEngine.getInstance().cancelPrepearEngineCallback(mUsableAtomCallback);
            mUsableAtomCallback = null;
        }

        AtomEngine.getInstance().destroyAtom(mAtom);
        AtomDebugger.getInstance(getApplicationContext()).setWakeAtomLoader(null);
        // The listener lambdas read this activity's fields, so removing them stops callbacks from
        // reaching a destroyed activity.
        AssistantApi.getCommonHandler().removeDialogStateListener(mDialogStateListener);
        AssistantApi.getCommonHandler().removeTTSPositionInfoListener(mPositionInfoListener);
        unRegisterSwanBroadcast();

        if (mDCSWrapperHolder != null) {
            mDCSWrapperHolder.clear();
            mDCSWrapperHolder = null;
        }

        mPageStateWrapper = null;

        mAtom = null;
    }

    @Override
    protected void onPause() {
        Logs.i(TAG, "onPause: " + this + " - " + hashCode());

        // Counterpart of the voice-bar calls in onResume, which hide the bar and register this
        // tag.
        AssistantApi.getUiManager().unregisterNotShowVoiceBar(TAG);
        AssistantApi.getUiManager().internalResetVoiceBar();

        // Set before clearUIControl so any sendUIControl call after this point is ignored until
        // onResume.
        mPaused = true;
        super.onPause();
        clearUIControl();

        if (mAtom != null) {
            mAtom.onPause();
        }
        if (mPageStateWrapper != null) {
            mPageStateWrapper.onPause();
        }
        // Reports empty globalToken and token so the screen context no longer names this page
        // while it is paused.
        clearViewState();
    }

    @Override
    protected void onResume() {
        Logs.i(TAG, "onResume: " + this + " - " + hashCode());

        AssistantApi.getUiManager().hideVoiceBar();
        AssistantApi.getUiManager().registerNotShowVoiceBar(TAG);

        // Cleared before the last scene is resent below; otherwise sendUIControl would drop it.
        mPaused = false;
        super.onResume();

        if (mAtom != null) {
            mAtom.onResume();
            if (mDCSWrapperHolder != null) {
                // The scene is cached by MyRegisterSceneListener and reset to null in initAtom, so
                // a freshly loaded page does not get the previous page's scene.
                String lastScene = mDCSWrapperHolder.getLastScene();
                if (lastScene != null) {
                    sendUIControl(lastScene);
                }
            }
        }
        if (mPageStateWrapper != null) {
            mPageStateWrapper.onResume();
        }
        // An empty or null mToken clears the view state instead of registering it.
        registerViewState(mToken);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logs.i(TAG, "onWindowFocusChanged - hasFocus: " + hasFocus + " - " + hashCode());
    }

    /**
     * Registers the token under the screen namespace as RenderSwanView; if put fails, the error is
     * only printed and an empty payload is sent.
     */
    protected void registerViewState(final String token) {
        if (TextUtils.isEmpty(token)) {
            clearViewState();
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("globalToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AssistantApi.getEventHandler().registerClientContext("ai.dueros.device_interface.screen", "RenderSwanView",
                payload.toString());
    }

    /**
     * Same context entry as registerViewState, but both globalToken and token are set to empty
     * strings.
     */
    protected void clearViewState() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("globalToken", "");
            payload.put("token", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AssistantApi.getEventHandler().registerClientContext("ai.dueros.device_interface.screen", "RenderSwanView",
                payload.toString());
    }

    /**
     * Maps assistant dialog states to ASR and TTS state events for the page; the TTS position
     * listener forwards playback progress the same way.
     */
    private void initDialogStateListener() {

        mDialogStateListener = dialogSate -> {
            // Events are ignored until the Atom is ready, and again after reset or destroy.
            if (mAtom == null) {
                return;
            }
            switch (dialogSate) {
                case IDLE:
                    Log.i(TAG, "IDLE");
                    // mCurrentASRState still holds the previous state here, because sendASREvent
                    // updates it only afterwards; for example, SPEAKING followed by IDLE sends TTS
                    // PRE_STOP, then STOP, then ASR IDLE.
                    if (mCurrentASRState == IDCSWrapper.ASRState.SPEAKING) {
                        // 如果监测到 asr状态是idle，而之前asr状态是speaking，则认定为tts的stop
                        sendTTSEvent(IDCSWrapper.TTSState.PRE_STOP);
                        sendTTSEvent(IDCSWrapper.TTSState.STOP);
                    }
                    sendASREvent(IDCSWrapper.ASRState.IDLE);
                    break;
                case LISTENING:
                    sendASREvent(IDCSWrapper.ASRState.LISTENING);
                    Log.i(TAG, "LISTENING");
                    break;
                case SPEAKING:
                    // SPEAKING sends TTS START before ASR SPEAKING, so the page sees TTS start
                    // first.
                    sendTTSEvent(IDCSWrapper.TTSState.START);
                    sendASREvent(IDCSWrapper.ASRState.SPEAKING);
                    Log.i(TAG, "SPEAKING");
                    break;
                case THINKING:
                    sendASREvent(IDCSWrapper.ASRState.THINKING);
                    Log.i(TAG, "THINKING");
                    break;
            }
        };

        // tts位置回调
        mPositionInfoListener =
                (pos, playTimeMs, mark) -> {
                    // Packs pos, playTimeMs and mark into one map sent as the "ttsposition" event.
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("pos", pos);
                    dataMap.put("playTimeMs", playTimeMs);
                    dataMap.put("mark", mark);
                    sendSwanEvent("ttsposition", dataMap);
                };

        AssistantApi.getCommonHandler().addDialogStateListener(mDialogStateListener);
        AssistantApi.getCommonHandler().addTTSPositionInfoListener(mPositionInfoListener);
    }

    /**
     * Listens for local SWAN_DIRECTIVE broadcasts and forwards their "directive" string extra as a
     * "directive" event, but only once an Atom exists.
     */
    private void registerSwanBroadcast() {
        swanBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mAtom != null) {
                    Logs.d(TAG, "swanHandleDirective:" + intent.getStringExtra("directive"));
                    sendSwanEvent("directive", intent.getStringExtra("directive"));
                }
            }
        };
        // A registration failure is only printed; unRegisterSwanBroadcast still runs on destroy.
        try {
            IntentFilter intentFilter = new IntentFilter("SWAN_DIRECTIVE");
            LocalBroadcastManager.getInstance(this).registerReceiver(swanBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void unRegisterSwanBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(swanBroadcastReceiver);
    }

    /**
     * Records the state before sending, so the dialog listener can compare against it on the next
     * callback.
     */
    private void sendASREvent(IDCSWrapper.ASRState state) {
        mCurrentASRState = state;
        Logs.i(TAG, "sendASREvent:" + state);
        sendSwanEvent("asrStateEvent", state.getState());
    }

    private void sendTTSEvent(IDCSWrapper.TTSState state) {
        Logs.i(TAG, "sendTTSEvent:" + state);
        sendSwanEvent("ttsStateEvent", state.getState());
    }

    /**
     * Sends the event to every wrapper instance in the holder along with the current Atom; once
     * the holder is cleared it does nothing.
     */
    private void sendSwanEvent(String eventKey, Object eventData) {
        if (mDCSWrapperHolder != null) {
            mDCSWrapperHolder.handleEventOnAllInstance(mAtom, eventKey, eventData);
        }
    }

    /**
     * 发送AtomEvent
     */
    protected void sendAtomEvent(int objectId, String eventKey, Objects eventData) {
        // Sends directly to one JS object by id, skipping the wrapper holder; it does nothing
        // without an Atom.
        if (mAtom != null) {
            mAtom.sendEventToJS(objectId, eventKey, eventData);
            Log.d(TAG, "sendAtomEvent, objectId:" + objectId + "eventName:" + eventKey);
        }
    }

    private void clearUIControl() {
        try {
            AssistantApi.getEventHandler().disableCustomUserInteractions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a scene JSON to enableCustomUserInteractions only while resumed; a dropped scene
     * reaches the assistant later only if it was cached, because onResume resends the cached last
     * scene.
     */
    public void sendUIControl(String message) {
        if (mPaused == false) {
            Logs.d(TAG, "--------------------sendUIControl: ");
            try {
                AssistantApi.getEventHandler().enableCustomUserInteractions(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logs.d(TAG, "--------------------sendUIControl ignore by paused");
        }
    }

    /**
     * Starts an asynchronous load: it clears the old scene and UI control, builds the wrapper
     * bundle, and requests an Atom whose callback prepares and triggers the render.
     */
    private void initAtom() {
        if (mDCSWrapperHolder != null) {
            // Clears the cached scene so onResume does not resend the previous page's scene before
            // the new page registers its own.
            mDCSWrapperHolder.cacheLastScene(null);
        }
        clearUIControl();

        // Extends the bundle's wrapper map with four named entries; each WrapperHolder pairs a
        // wrapper class with a factory that builds it from a context.
        DuerOsWrapperBundle wrapperBundle = new DuerOsWrapperBundle() {
            @Override
            public HashMap<String, WrapperHolder> getWrapperMap() {
                HashMap<String, WrapperHolder> wrapperMap = super.getWrapperMap();

                // 这里需要覆写一个自己的DCSWrapper
                wrapperMap.put("DCSWrapper",
                        new WrapperHolder(DCSWrapper.class, context -> {
                            // DCSWrapper receives a callback into sendUIControl and the shared
                            // holder, which is how sendSwanEvent events reach it.
                            return new DCSWrapper(context, scene -> sendUIControl(scene), mDCSWrapperHolder);
                        }));

                wrapperMap.put("lifecycle-wrapper",
                        new WrapperHolder(ActivityLifecycleWrapper.class, context -> {
                            return new ActivityLifecycleWrapper(context);
                        }));

                wrapperMap.put("pagestate-wrapper",
                        new WrapperHolder(PageStateWrapper.class, context -> {
                            // The callbacks are left empty; the wrapper is kept in
                            // mPageStateWrapper so onPause, onResume and the first render end can
                            // reach it.
                            PageStateWrapper pageStateWrapper = new PageStateWrapper(
                                    new PageStateWrapper.PageStateCallback() {
                                        @Override
                                        public void setScreenInteractivityTime() {

                                        }

                                        @Override
                                        public void setPushStack(boolean pushStack) {

                                        }

                                        @Override
                                        public void onScreenOffEnableChanged(boolean enable) {

                                        }

                                        @Override
                                        public void setFullScreenImagesLoadedInfo(long time) {

                                        }
                                    });
                            mPageStateWrapper = pageStateWrapper;

                            return pageStateWrapper;
                        }));

                wrapperMap.put("back-wrapper",
                        new WrapperHolder(BackWrapper.class, context -> {
                            // 用来处理back事件的接口
                            return new BackWrapper(context, () -> finish());
                        }));

                return wrapperMap;
            }
        };

        // Reset before the new load so onException can tell whether this page has rendered yet.
        mFirstPageRenderEnd = false;

        final Context context = SystemServiceManager.getAppContext();
        // The callback clears its own reference first, since the request it answers is complete
        // and no longer needs cancelling.
        mUsableAtomCallback = atom -> {
            mUsableAtomCallback = null;
            Resources resources = SwanBaseActivity.this.getResources();
            // If resources are unavailable, the Atom is not stored and nothing renders.
            if (resources == null) {
                Logs.e(TAG, "activity onAtomReady but 'mWindowManager' is NULL !!");
                return;
            }

            SwanBaseActivity.this.mAtom = atom;
            SwanBaseActivity.this.mAtom.setOnDuerVmImpl(SwanBaseActivity.this.mDuerInterface);
            SwanBaseActivity.this.mAtom.setOnRegisterSceneListener(new MyRegisterSceneListener(SwanBaseActivity.this));
            SwanBaseActivity.this.mAtom.setPageRenderListener(new MyPageRenderListener(SwanBaseActivity.this));

            // Screen metrics are sent both nested under "screen" and at the top level; for
            // example, a 1280x800 display at density 1.5 gives width 1280, height 800 and
            // devicePixelRatio 1.5. On a JSONException, the arguments built so far are still used.
            JSONObject jsArgs = new JSONObject();
            try {
                JSONObject screen = new JSONObject();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                screen.put("width", metrics.widthPixels);
                screen.put("height", metrics.heightPixels);
                screen.put("dpi", metrics.densityDpi);
                screen.put("scale", metrics.density);
                jsArgs.put("wakewords", "小度小度");
                jsArgs.put("token", mToken);
                jsArgs.put("screen", screen);
                jsArgs.put("width", metrics.widthPixels);
                jsArgs.put("height", metrics.heightPixels);
                jsArgs.put("devicePixelRatio", metrics.density);
                jsArgs.put("swanVersion", AtomEngine.getAtomVersion());
                jsArgs.put("enableWakeup", true);
                // Device identifiers from the assistant config are passed to the page.
                String cuid = AssistantApi.getConfig().getCuid();
                String clientId = AssistantApi.getConfig().getClientId();

                jsArgs.put("cuid", cuid);
                jsArgs.put("clientId", clientId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Binds the Atom to this activity and to whatever mContainerView holds at this moment,
            // with the JS arguments and the wrapper bundle.
            mRenderBuilder = AtomEngine.renderBuilder(SwanBaseActivity.this.mAtom, SwanBaseActivity.this, mContainerView)
                    .setJsArgs(jsArgs)
                    .setAtomWrapperBundle(wrapperBundle);
            // Rendering only happens on the main thread; if this callback runs elsewhere,
            // renderSwan returns early and mRenderBuilder stays set.
            SwanBaseActivity.this.renderSwan();
        };

        // The debug proxy from the debugger is passed along with the request; the callback fires
        // when the engine has an Atom ready.
        AtomEngine.getInstance().getUsableAtom(context, AtomDebugger.getInstance(context).getDebugProxy(),
                mUsableAtomCallback);
    }

    /**
     * Renders at most once per load; the call is ignored off the main thread.
     */
    protected void renderSwan() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Logs.e(TAG, new RuntimeException("renderSwan should be called on UI thread"), "renderSwan should be called on UI thread !!");
            return;
        }
        Logs.i("SwanBaseActivity_speed", "[renderSwan] -   mRenderBuilder: " + mRenderBuilder
                + " activity: " + this + " - " + hashCode()
                + " mHasRendered: " + mHasRendered
                + " mContent isNull: " + (mContent == null)
                + " mCommands isNull: " + (mCommands == null));
        // Returns early if the page has already rendered, the builder is missing (Atom not ready,
        // or the builder already used), mContent is null, or the builder has no Atom; mCommands
        // may be null.
        if (mHasRendered || mRenderBuilder == null || mContent == null || mRenderBuilder.getAtom() == null) {
            return;
        }
        // Set before the render call, so an exception in renderWithSSR still blocks a retry until
        // resetView clears it.
        mHasRendered = true;
        // A local copy keeps the builder available to the error log in the catch block.
        AtomEngine.RenderBuilder renderBuilder = mRenderBuilder;
        Log.i("SwanBaseActivity_speed", "mRenderBuilder.renderWithSSR: " + (mCommands != null) + "   cost: " + (System.currentTimeMillis() - mRenderSpeedMark));
        try {
            renderBuilder.renderWithSSR(mContent, mCommands);
            Logs.i("Atom", "renderWithSSR !");
            // 加载完清空,这样mAtom在重用时就不会再加载指令了
            mRenderBuilder = null;
        } catch (Exception e) {
            Logs.e("Atom", e, "## ERROR ## renderSwan  atom - " + renderBuilder.getAtom() + "  activity: " + this + " - " + hashCode());
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity, only the WeakReference below.
     */
    private static class MyDuerVmInterface implements DuerVmInterface {
        private final WeakReference<SwanBaseActivity> mSwanActivity;

        public MyDuerVmInterface(SwanBaseActivity swanActivity) {
            super();
            mSwanActivity = new WeakReference<>(swanActivity);
        }

        @Override
        public void swanUpdateClientContext(String namespace, String name, String payload) {
        }

        /**
         * Errors from stopTts are caught and only printed.
         */
        @Override
        public void swanStopSpeaker() {
            Logs.i(TAG, "--swanStopSpeaker--");
            try {
                AssistantApi.getCommonHandler().stopTts();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void swanClosePage() {
            final SwanBaseActivity activity = mSwanActivity.get();
            if (activity == null) {
                return;
            }
            Logs.i(TAG, "--swanClosePage--");
            activity.finish();
        }

        /**
         * Reads header.name: ElementSelected and LinkClicked upload just the payload string under
         * the screen namespace, while any other event, or one without a header, is wrapped as
         * {"event": ...} and uploaded whole. TTS is stopped after any successful upload; a JSON
         * parse error is logged and skips both the upload and the TTS stop.
         */
        @Override
        public void swanSendEvent(String eventJson) {
            Log.i(TAG, "swanSendEvent");
            try {
                JSONObject upload = new JSONObject();
                JSONObject event = new JSONObject(eventJson);
                String type;
                JSONObject header = event.optJSONObject("header");
                if (header == null) {
                    type = "";
                } else {
                    type = header.optString("name");
                }
                if (TextUtils.equals(type, "ElementSelected")) {
                    AssistantApi.getEventHandler().uploadEvent("ai.dueros.device_interface.screen", "ElementSelected", event.optString("payload"));
                } else if (TextUtils.equals(type, "LinkClicked")) {
                    AssistantApi.getEventHandler().uploadEvent("ai.dueros.device_interface.screen", "LinkClicked", event.optString("payload"));
                } else {
                    upload.put("event", event);
                    AssistantApi.getEventHandler().uploadEvent(upload.toString());
                }
                AssistantApi.getCommonHandler().stopTts();
                Log.i("SwanBaseActivity", "uploadLinkClickedEvent: " + upload.optString("payload"));
            } catch (JSONException e) {
                Logs.e(TAG, e.toString());
            }
        }
    }

    /**
     * Scenes that have an "extensions" array are ignored; all other scenes are sent as UI control
     * and cached for onResume, and exceptions are only printed.
     */
    private static class MyRegisterSceneListener implements Atom.IRegisterSceneListener{
        private final WeakReference<SwanBaseActivity> mSwanActivity;

        public MyRegisterSceneListener(SwanBaseActivity swanActivity) {
            super();
            mSwanActivity = new WeakReference<>(swanActivity);
        }

        @Override
        public void onUpdateScene(ATOMObject object) {
            String json = object.toString();
            Logs.i(TAG, "swan register scene:" + json);
            try {
                if (object.getATOMArray("extensions") == null && mSwanActivity.get() != null) {
                    mSwanActivity.get().sendUIControl(json);
                    mSwanActivity.get().cacheLastScene(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only onPageRenderEnd and onException act, both through a weakly held activity.
     */
    private static class MyPageRenderListener implements PageRenderListener {
        private final WeakReference<SwanBaseActivity> mSwanActivity;
        public MyPageRenderListener(SwanBaseActivity swanActivity) {
            super();
            mSwanActivity = new WeakReference<>(swanActivity);
        }

        // 页面开始渲染时回调
        @Override
        public void onPageRenderStart(long startTime) {

        }

        @Override
        public void onPageRenderEnd(long endTime) {
            final SwanBaseActivity activity = mSwanActivity.get();
            if (activity == null) {
                return;
            }

            // Only the first render end of each load is handled; later page renders change
            // nothing.
            if (!activity.mFirstPageRenderEnd) {
                if (activity.mPageStateWrapper != null) {
                    activity.mPageStateWrapper.getSSRPageEndTime();
                }

                Logs.i(TAG, "trace_swan_speed: --firstPageRenderEnd--");
                activity.mFirstPageRenderEnd = true;
            }
        }

        @Override
        public void onException(Throwable e) {
            // 渲染异常回调
            SwanBaseActivity activity = mSwanActivity.get();
            if (activity == null) {
                return;
            }
            if (e != null) {
                Logs.e(TAG, e,"onException: swan render exception");
            } else {
                Logs.e(TAG,"onException: swan render exception，throwable is NULL!!");
            }
            // A render exception before the first page has rendered closes the activity; later
            // exceptions are only logged.
            if (!activity.mFirstPageRenderEnd) {
                Logs.w(TAG, "--swan page close for exception--");
                activity.finish();
            }
        }
    }

    /**
     * Debugger hook: it reloads with the current mContent, mCommands and mToken without reading
     * the intent again.
     */
    @Override
    public void atomLoad() {
        resetView();
        initAtom();
    }

    /**
     * Stores the scene that onResume resends; it does nothing once the holder has been released.
     */
    public void cacheLastScene(String lastScene) {
        if (mDCSWrapperHolder != null) {
            mDCSWrapperHolder.cacheLastScene(lastScene);
        }
    }
}
