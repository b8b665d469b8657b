/*
 * Full-screen host that renders a Swan page through the Atom engine and bridges it to the voice
 * assistant. onCreate reads the token, content and commands extras and starts rendering. Later
 * local broadcasts on the SWAN_DIRECTIVE action either rebuild the page from new extras or forward
 * a directive to the running page, and they are handled only while resumed. Page callbacks (close,
 * stop speech, send event, scene update) return through MyDuerVmInterface and
 * MyRegisterSceneListener, while dialog state and TTS position are pushed into the page as JS
 * events. onResume and onPause pair up to set and clear the client context, the broadcast receiver
 * and the listeners.
 */
package com.baidu.duer.extend.swan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.baidu.atomlibrary.Atom;
import com.baidu.atomlibrary.AtomEngine;
import com.baidu.atomlibrary.boost.WrapperHolder;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.runtime.PageRenderListener;
import com.baidu.atomlibrary.dueros.DuerVmInterface;
import com.baidu.atomlibrary.dueros.IDCSWrapper;
import com.baidu.atomlibrary.wrapper.ViewWrapper;
import com.baidu.duer.common.util.Base64Util;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanViewPayload;
import com.baidu.duer.core.R;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.player.ITTSPositionInfoListener;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.extend.swan.component.payload.SwanLink;
import com.baidu.duer.extend.swan.component.wrapper.DCSWrapper;
import com.baidu.duer.extend.swan.component.wrapper.KeyboardWrapper;
import com.baidu.duer.extend.swan.component.wrapper.PageStateWrapper;
import com.baidu.duer.extend.swan.component.wrapperbundle.DuerOsWrapperBundle;
import com.baidu.duer.extend.swan.utils.SwanUtils;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.services.tvservice.custom.interaction.CustomInteractionContextPayload;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwanActivity extends Activity {
    private static final String TAG = "SwanActivity";
    private static final String KEY_DIRECTIVE = "directive";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_COMMANDS = "commands";
    private static final String KEY_INIT_VIEW = "initView";
    private static final String ACTION_SWAN_DIRECTIVE = "SWAN_DIRECTIVE";
    private static final String RENDER_SWAN_NAME = "RenderSwanView";

    /**
     * Set inside the AtomEngine callback in initAtom; it is null before that and after
     * destroyAtom, which is why most uses check it first.
     */
    private Atom mAtom;
    private FrameLayout mContainerView;

    /**
     * Raw extras from the launch intent or an init broadcast; mContent and mCommands go to
     * renderWithSSR, and mToken goes into the JS args and the client context.
     */
    private String mToken;
    private String mContent;
    private String mCommands;
    /**
     * Filled by the wrapper factories in initAtom when the page creates these wrappers; their ids
     * route key and page-state events to the matching JS component.
     */
    private KeyboardWrapper mKeyboardWrapper;
    private PageStateWrapper mPageStateWrapperRef;
    /**
     * Last interaction payload built from a scene update; onResume applies it again so the hyper
     * utterances return with the page.
     */
    private JSONObject uiJsonObject;
    /**
     * Foreground flag that gates broadcast handling and setUiJsonObject, and decides whether
     * swanClosePage finishes now or defers through needClosePage.
     */
    private boolean isResume = false;
    private boolean needClosePage = false;
    /**
     * Throttle flag for swanSendEvent, cleared on each accepted event and restored one second
     * later.
     */
    private boolean enableSendEvent = true;
    private BroadcastReceiver swanBroadcastReceiver = null;
    private IDialogStateListener dialogStateListener = null;
    private ITTSPositionInfoListener ittsPositionInfoListener = null;

    private final MyRegisterSceneListener registerSceneListener = new MyRegisterSceneListener();
    /**
     * All render callbacks are empty; the listener is only handed to the render builder.
     */
    private final PageRenderListener mPageRenderListener = new PageRenderListener() {
        @Override
        public void onPageRenderStart(long l) {
        }

        @Override
        public void onPageRenderEnd(long l) {
        }

        @Override
        public void onException(Throwable e) {

        }
    };

    /**
     * Voice output start maps to TTS START, while finish and stop both map to TTS STOP, all sent
     * on asrStateEvent with id 0.
     */
    VoiceOutputDeviceModule.IVoiceOutputListener mVoiceOutputListener = new VoiceOutputDeviceModule.IVoiceOutputListener() {
        @Override
        public void onVoiceOutputStarted() {
            if (mAtom != null) {
                mAtom.sendEventToJS(0, "asrStateEvent", IDCSWrapper.TTSState.START);
            }
        }

        @Override
        public void onVoiceOutputFinished() {
            if (mAtom != null) {
                mAtom.sendEventToJS(0, "asrStateEvent", IDCSWrapper.TTSState.STOP);
            }
        }

        @Override
        public void onVoiceOutputResume() {
            Log.i("MyLog", "onVoiceOutputResume");
        }

        @Override
        public void onVoiceOutputStop() {
            if (mAtom != null) {
                mAtom.sendEventToJS(0, "asrStateEvent", IDCSWrapper.TTSState.STOP);
            }
        }
    };

    /**
     * Turns a scene reported by the page into a custom-interaction payload, applies it through
     * setUiJsonObject, and caches the raw scene string in DCSWrapper.
     */
    private class MyRegisterSceneListener implements Atom.IRegisterSceneListener {
        @Override
        public void onUpdateScene(ATOMObject atomObject) {
            if (atomObject == null) {
                return;
            }
            Log.i(TAG, "onUpdateScene :" + atomObject);
            String sceneString = atomObject.toString();
            // fastjson maps the scene's JSON text onto SwanLink; a null result stops here.
            SwanLink swanLink = JSON.parseObject(sceneString, SwanLink.class);

            if (swanLink == null) {
                return;
            }
            CustomInteractionContextPayload customInteractionContextPayload = new CustomInteractionContextPayload();
            // Each non-null extension becomes one link hyper utterance. For example, an extension
            // with url u and two utterances yields a payload containing type SWAN and
            // viewPayloadJsonString set to the string {"url":"u"}, together with those two
            // utterances.
            for (SwanLink.Extensions extensions : swanLink.extensions) {
                HashMap<String, String> map = new HashMap<>();
                JSONObject jsonObject = new JSONObject();
                if (extensions != null) {
                    try {
                        jsonObject.put("type", "SWAN");
                        JSONObject jsonObjectLink = new JSONObject();
                        jsonObjectLink.put("url", extensions.url);
                        jsonObject.put("viewPayloadJsonString", jsonObjectLink.toString());
                        customInteractionContextPayload.addHyperUtterance(
                                new CustomInteractionContextPayload.HyperUtterance(
                                        jsonObject.toString(),
                                        extensions.utterances,
                                        "link",
                                        map));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The payload is parsed back from its text; on failure the error is only printed and
            // uiJsonObject keeps its previous value.
            try {
                JSONObject resultUIObject = new JSONObject(customInteractionContextPayload.toString());
                setUiJsonObject(resultUIObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The scene is cached whether or not the UI payload was applied.
            DCSWrapper.cacheLastScene(sceneString);
        }
    }

    private class MyDuerVmInterface implements DuerVmInterface {
        @Override
        public void swanStopSpeaker() {
            Log.i(TAG, "swanStopSpeaker");
            AssistantApi.getCommonHandler().stopTts();
        }

        @Override
        public void swanClosePage() {
            Log.i(TAG, "swanClosePage");
            // Finishes only in the foreground; otherwise the request is remembered and the next
            // onResume finishes the activity.
            if (isResume) {
                finish();
            } else {
                needClosePage = true;
            }
        }

        @Override
        public void swanSendEvent(String s) {
            Log.i(TAG, "swanSendEvent");
            // Drops any event that arrives within one second of the last accepted one; for
            // example, events at 0 ms and 400 ms upload only the first, and one at 1200 ms is
            // accepted again. The reset is posted on the container view.
            if (enableSendEvent) {
                enableSendEvent = false;
                mContainerView.postDelayed(() -> enableSendEvent = true, 1000);
                try {
                    JSONObject jsonObjectEvent = new JSONObject();
                    JSONObject jsonObjectRoot = new JSONObject(s);
                    JSONObject jsonObjectHeader = jsonObjectRoot.optJSONObject("header");
                    // A missing header gives an empty name, which falls through to the generic
                    // branch.
                    String name = jsonObjectHeader == null ? "" : jsonObjectHeader.optString("name");
                    // ElementSelected and LinkClicked are uploaded as screen-namespace events
                    // carrying only the payload string; any other event is wrapped whole under an
                    // event key and uploaded as raw JSON.
                    if (TextUtils.equals(name, "ElementSelected")) {
                        AssistantApi.getEventHandler()
                                .uploadEvent("ai.dueros.device_interface.screen", "ElementSelected",
                                        jsonObjectRoot.optString("payload"));
                    } else if (TextUtils.equals(name, "LinkClicked")) {
                        // 回传点击事件
                        AssistantApi.getEventHandler()
                                .uploadEvent("ai.dueros.device_interface.screen", "LinkClicked",
                                        jsonObjectRoot.optString("payload"));
                    } else {
                        jsonObjectEvent.put("event", jsonObjectRoot);
                        AssistantApi.getEventHandler().uploadEvent(jsonObjectEvent.toString());
                    }
                    // Speech is stopped after any upload that got this far.
                    AssistantApi.getCommonHandler().stopTts();
                    Log.i(TAG, "uploadLinkClickedEvent: " + jsonObjectEvent.optString("payload"));
                } catch (JSONException e) {
                    Logs.e(TAG, e.toString());
                }
            }
        }

        @Override
        public void swanUpdateClientContext(String s, String s1, String s2) {
        }
    }

    /**
     * Builds the local broadcast that makes a resumed SwanActivity rebuild its page: KEY_INIT_VIEW
     * is true, and the payload's token, content and commands travel as extras that readIntentData
     * reads back. The directive is serialized from its raw JSON when present, otherwise through
     * toString.
     */
    public static Intent getInitBoardCast(Directive directive, RenderSwanViewPayload swanViewPayload) {
        Intent intent = new Intent(ACTION_SWAN_DIRECTIVE);
        String directiveString = directive.jsonObjectDirective != null
                ? directive.jsonObjectDirective.toString()
                : directive.toString();
        intent.putExtra(KEY_INIT_VIEW, true);
        intent.putExtra(KEY_DIRECTIVE, directiveString);
        intent.putExtra(KEY_TOKEN, swanViewPayload.token);
        intent.putExtra(KEY_CONTENT, swanViewPayload.content);
        intent.putExtra(KEY_COMMANDS, swanViewPayload.commands);
        return intent;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logs.d(TAG, "onKeyUp keyCode = " + keyCode + ", %1$h, event =" + event);
        if (mAtom != null && mKeyboardWrapper != null) {
            mAtom.sendEventToJS(mKeyboardWrapper.getId(), "onKeyUp", keyCode);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Bottom padding equal to the voice bar height keeps page content clear of the bar's area.
        int voiceBarHeight = getResources().getDimensionPixelSize(R.dimen.voice_bar_height);
        FrameLayout containerView = new FrameLayout(this);
        // 设置焦点
        containerView.setFocusable(true);
        containerView.setFocusableInTouchMode(true);
        containerView.setPadding(0, 0, 0, voiceBarHeight);
        containerView.setBackgroundColor(Color.parseColor("#11111A"));
        mContainerView = containerView;
        setContentView(containerView);
        // Extras must be read before initAtom, because its callback passes mToken, mContent and
        // mCommands to the renderer.
        readIntentData(getIntent());
        initAtom();
    }

    private void readIntentData(Intent intent) {
        mToken = intent.getStringExtra(KEY_TOKEN);
        mContent = intent.getStringExtra(KEY_CONTENT);
        mCommands = intent.getStringExtra(KEY_COMMANDS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Honours a close request the page made while the activity was paused.
        if (needClosePage) {
            finish();
        }
        // SwanUtils.topSwan mirrors whether this activity is in the foreground; onPause clears it.
        SwanUtils.topSwan = true;
        needClosePage = false;
        isResume = true;
        // The token is Base64-decoded, and only if the decoded text contains bot_id is it
        // registered as the screen client context.
        if (new String(Base64Util.decode(mToken.getBytes())).contains("bot_id")) {
            Logs.d("SwanClientContext", "setClientContext");
            setClientContext(mToken);
        } else {
            Logs.d("SwanClientContext", "no token");
        }
        if (mPageStateWrapperRef != null) {
            mAtom.sendEventToJS(mPageStateWrapperRef.getId(), "onResume", null);
        }
        // A payload that serializes to {} counts as none, so interactions are turned off by
        // passing null.
        if (uiJsonObject != null && !("{}").equals(uiJsonObject.toString())) {
            Logs.d(TAG, "uiJsonObject " + uiJsonObject.toString());
            AssistantApi.getEventHandler().enableCustomUserInteractions(uiJsonObject.toString());
        } else {
            Logs.d(TAG, "uiJsonObject null");
            AssistantApi.getEventHandler().enableCustomUserInteractions((Payload) null);
        }
        // Each resume hides the voice bar and recreates the receiver and listeners that onPause
        // removed.
        AssistantApi.getUiManager().hideVoiceBar();
        registerSwanBroadcast();
        initDialogStateListener();
    }

    /**
     * Registers the RenderSwanView client context in the screen namespace. An empty token takes
     * the reset path; otherwise the token is sent as globalToken along with the Swan version.
     */
    private void setClientContext(String token) {
        if (TextUtils.isEmpty(token)) {
            resetClientContext();
        } else {
            JSONObject context = new JSONObject();
            try {
                context.put("globalToken", token);
                context.put("swanVersion", "Swan/1.32.13 JsCore/1.32.0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AssistantApi.getEventHandler()
                    .registerClientContext("ai.dueros.device_interface.screen", RENDER_SWAN_NAME, context.toString());
        }
    }

    /**
     * Same context shape with globalToken and token blanked, used while the page is not in front.
     */
    private void resetClientContext() {
        JSONObject context = new JSONObject();
        try {
            context.put("globalToken", "");
            context.put("token", "");
            context.put("swanVersion", "Swan/1.32.13 JsCore/1.32.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AssistantApi.getEventHandler()
                .registerClientContext("ai.dueros.device_interface.screen", RENDER_SWAN_NAME, context.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        SwanUtils.topSwan = false;
        // The empty string takes the reset path, clearing the token while another screen is
        // showing.
        setClientContext("");
        if (mPageStateWrapperRef != null) {
            mAtom.sendEventToJS(mPageStateWrapperRef.getId(), "onPause", null);
        }
        // Listeners are removed while the fields still hold the registered instances; the fields
        // are nulled only afterwards.
        AssistantApi.getCommonHandler().removeDialogStateListener(dialogStateListener);
        AssistantApi.getCommonHandler().removeTTSPositionInfoListener(ittsPositionInfoListener);
        AssistantApi.getUiManager().internalResetVoiceBar();
        unRegisterSwanBroadcast();
        // 持有 SwanActivity 对象
        mVoiceOutputListener = null;
        dialogStateListener = null;
        ittsPositionInfoListener = null;
    }

    @Override
    protected void onDestroy() {
        // Releases the Atom instance and stops any speech the page started.
        super.onDestroy();
        destroyAtom();
        AssistantApi.getCommonHandler().stopTts();
    }

    private void destroyAtom() {
        // Nulling mAtom makes repeated calls do nothing, and later null-checked JS sends are
        // skipped.
        if (mAtom != null) {
            mAtom.onDestroy();
            mAtom = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAtom != null) {
            // Key 4 is KeyEvent.KEYCODE_BACK, so back presses are not forwarded as onKeyDown,
            // though their release still reaches the page through onKeyUp.
            if (mKeyboardWrapper != null && keyCode != 4) {
                mAtom.sendEventToJS(mKeyboardWrapper.getId(), "onKeyDown", keyCode);
            }
            Logs.d(TAG, "onKeyDown keyCode = " + keyCode + ", %1$h, event =" + event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        if (mAtom != null) {
            // The engine trims memory first, then the activity's default handling runs.
            mAtom.onLowMemory();
        }
        super.onLowMemory();
    }

    /**
     * Extends the DuerOS wrapper bundle with page-state and keyboard wrappers, then asks
     * AtomEngine for an Atom. In the callback it wires the VM and scene listeners, builds the JS
     * args from display metrics, config and the token, and renders through renderWithSSR with
     * mContent and mCommands.
     */
    private void initAtom() {
        DuerOsWrapperBundle bundle = new DuerOsWrapperBundle() {
            @Override
            public HashMap<String, WrapperHolder> getWrapperMap() {
                HashMap<String, WrapperHolder> wrapperMap = super.getWrapperMap();
                // Each factory stores the wrapper it creates so that key and lifecycle events can
                // later be sent to its id; a newer page replaces the stored reference. The
                // page-state view callback is empty.
                wrapperMap.put("pagestate-wrapper", new WrapperHolder(PageStateWrapper.class,
                        context -> {
                            PageStateWrapper wrapper = new PageStateWrapper(view -> {

                            });
                            mPageStateWrapperRef = wrapper;
                            return wrapper;
                        }));

                wrapperMap.put("keyboard-wrapper", new WrapperHolder(KeyboardWrapper.class,
                        context -> {
                            KeyboardWrapper wrapper = new KeyboardWrapper(context);
                            mKeyboardWrapper = wrapper;
                            return wrapper;
                        }));
                return wrapperMap;
            }
        };

        // The Atom arrives through this callback, and mAtom stays null until it runs.
        AtomEngine.getInstance().getUsableAtom(getApplicationContext(), atom -> {
            mAtom = atom;
            ViewWrapper wrapper = new ViewWrapper(this, mContainerView);
            mAtom.setOnDuerVmImpl(new MyDuerVmInterface());
            mAtom.setOnRegisterSceneListener(registerSceneListener);
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject screenObject = new JSONObject();
                DisplayMetrics metrics = new DisplayMetrics();
                // Default display metrics fill both the nested screen object and the top-level
                // size keys. For example, a 1920x1080 screen at density 2.0 gives width 1920,
                // height 1080, scale and devicePixelRatio 2.0, and dpi 320.
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                mAtom.setDensity(metrics.density);

                screenObject.put("width", metrics.widthPixels);
                screenObject.put("height", metrics.heightPixels);
                screenObject.put("dpi", metrics.densityDpi);
                screenObject.put("scale", metrics.density);
                jsonObject.put("wakewords", "小度小度");
                jsonObject.put("token", mToken);
                jsonObject.put("screen", screenObject);
                jsonObject.put("width", metrics.widthPixels);
                jsonObject.put("height", metrics.heightPixels);
                jsonObject.put("devicePixelRatio", metrics.density);
                jsonObject.put("enableWakeup", true);
                jsonObject.put("swanVersion", "Swan/1.32.13 JsCore/1.32.0");
                jsonObject.put("cuid", AssistantApi.getConfig().getCuid());
                jsonObject.put("clientId", AssistantApi.getConfig().getClientId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mCommands != null && mContent != null) {
                Log.i(TAG, "commands length: " + mCommands.length());
                Log.i(TAG, "content length: " + mContent.length());
            }
            SwanUtils.hookWebViewIfNeed();
            AtomEngine.renderBuilder(mAtom, this, mContainerView)
                    .setAtomWrapperBundle(bundle)
                    .setJsArgs(jsonObject)
                    .setPageRenderListener(mPageRenderListener)
                    .renderWithSSR(mContent, mCommands);
        });
    }

    private void registerSwanBroadcast() {
        // A new receiver is registered on the local broadcast manager on each resume; onPause
        // unregisters it.
        swanBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while paused are dropped, not queued.
                if (!isResume) {
                    return;
                }
                final boolean isInitView = intent.getBooleanExtra(KEY_INIT_VIEW, false);
                // An init broadcast replaces the page: it reads the new extras, destroys the old
                // Atom, empties the container, updates the client context when the decoded token
                // contains bot_id, and renders a new Atom.
                if (isInitView) {
                    readIntentData(intent);
                    destroyAtom();
                    mContainerView.removeAllViews();

                    if (new String(Base64Util.decode(mToken.getBytes())).contains("bot_id")) {
                        Logs.d("SwanClientContext", "setClientContext");
                        setClientContext(mToken);
                    }
                    initAtom();
                } else {
                    // Any other broadcast hands its directive string to
                    // DCSWrapper.handleEventOnAllInstance under the directive event name.
                    String directive = intent.getStringExtra(KEY_DIRECTIVE);
                    DCSWrapper.handleEventOnAllInstance(mAtom, "directive", directive);
                }
            }
        };
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_SWAN_DIRECTIVE);
            LocalBroadcastManager.getInstance(this).registerReceiver(swanBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterSwanBroadcast() {
        // The field is left set after unregistering; the next registerSwanBroadcast overwrites it.
        if (swanBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(swanBroadcastReceiver);
        }
    }

    /**
     * Maps dialog states onto page events with id 0: IDLE sends ASR idle plus TTS stop, SPEAKING
     * sends ASR speaking plus TTS start, and LISTENING and THINKING send only the ASR state. Other
     * states are ignored.
     */
    private void initDialogStateListener() {
        dialogStateListener = state -> {
            if (mAtom == null) {
                return;
            }
            switch (state) {
                case IDLE:
                    Log.i(TAG, "IDLE");
                    mAtom.sendEventToJS(0, "asrStateEvent", IDCSWrapper.ASRState.IDLE);
                    mAtom.sendEventToJS(0, "ttsStateEvent", IDCSWrapper.TTSState.STOP);
                    break;
                case LISTENING:
                    mAtom.sendEventToJS(0, "asrStateEvent", IDCSWrapper.ASRState.LISTENING);
                    Log.i(TAG, "LISTENING");
                    break;
                case SPEAKING:
                    mAtom.sendEventToJS(0, "asrStateEvent", IDCSWrapper.ASRState.SPEAKING);
                    mAtom.sendEventToJS(0, "ttsStateEvent", IDCSWrapper.TTSState.START);
                    Log.i(TAG, "SPEAKING");
                    break;
                case THINKING:
                    mAtom.sendEventToJS(0, "asrStateEvent", IDCSWrapper.ASRState.THINKING);
                    Log.i(TAG, "THINKING");
                    break;
                default:
                    break;
            }
        };
        // TTS progress is packed into a map with the keys pos, playTimeMs and mark and passed to
        // DCSWrapper as ttsposition.
        ittsPositionInfoListener = (pos, playTimeMs, mark) -> {
            Map<String, Object> map = new HashMap<>();
            map.put("pos", pos);
            map.put("playTimeMs", playTimeMs);
            map.put("mark", mark);
            if (mAtom != null) {
                DCSWrapper.handleEventOnAllInstance(mAtom, "ttsposition", map);
            }
        };
        // 添加语音播放状态监听器
        AssistantApi.getCommonHandler().addDialogStateListener(dialogStateListener);
        AssistantApi.getCommonHandler().addTTSPositionInfoListener(ittsPositionInfoListener);
    }

    /**
     * Ignored while paused, so a scene update in the background changes neither uiJsonObject nor
     * the assistant. When resumed, it stores and applies the payload using the same {} rule as
     * onResume.
     */
    public void setUiJsonObject(JSONObject resultUIObject) {
        if (!isResume) {
            return;
        }
        this.uiJsonObject = resultUIObject;
        if (resultUIObject != null && !("{}").equals(resultUIObject.toString())) {
            Logs.d(TAG, "uiJsonObject " + resultUIObject);
            AssistantApi.getEventHandler().enableCustomUserInteractions(resultUIObject.toString());
        } else {
            Logs.d(TAG, "uiJsonObject null");
            AssistantApi.getEventHandler().enableCustomUserInteractions((Payload) null);
        }
    }
}
