/*
 * Shows a dialog window whose content is rendered by an Atom engine instance from a render
 * payload, and keeps at most one live dialog in the static mLastInstance that every static entry
 * point acts on. showSwanDialog reuses that instance while it still has a window and a payload,
 * otherwise builds a new one, which opens the window and hides the voice bar. It then stores the
 * payload, which cancels pending handler work, and loads: it clears the content view,
 * asynchronously obtains an atom and renders the payload with a screen config. Every dismissal
 * path ends in innerRealDismissDialog, which destroys the atom, stops TTS, restores the voice bar,
 * closes the window and clears all state. The static on*Impl methods forward assistant speech
 * states to the atom as ASR and TTS events.
 */
package com.baidu.duer.extend.swan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.atomlibrary.Atom;
import com.baidu.atomlibrary.AtomEngine;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.dueros.DuerVmInterface;
import com.baidu.atomlibrary.dueros.IDCSWrapper;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.screen.message.DismissSwanDialogPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanDialogPayload;
import com.baidu.duer.extend.swan.component.AtomLoader;
import com.baidu.duer.extend.swan.component.wrapper.DCSWrapper;
import com.baidu.duer.extend.swan.utils.SwanUtils;
import com.baidu.duer.framework.AssistantApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwanDialog implements AtomLoader {

    private static final String TAG = "SwanDialog";
    private static final int DISMISS_DELAY = 1;
    private static final int FORCE_DISMISS = 2;

    /**
     * The dialog acted on by all static methods; innerRealDismissDialog resets it to null only
     * when it still points at the instance being dismissed.
     */
    private static SwanDialog mLastInstance;

    /**
     * 该对象没有做并发或线程安全的处理
     */
    public static void showSwanDialog(Context context, RenderSwanDialogPayload payload) {
        // A dismissed instance has a null window and payload, so it fails isValidInstance and a
        // fresh dialog is built instead of reusing it.
        if (mLastInstance == null || !mLastInstance.isValidInstance()) {
            mLastInstance = new SwanDialog(context);
        }
        Logs.d(TAG, "showSwanDialog: commands=" + payload.commands
                + ", content=" + payload.content);
        // The payload must be set before atomLoad, because initAtom reads its token, content and
        // commands; setting it also cancels delayed dismissals posted for the previous payload.
        mLastInstance.setDialogPayload(payload);
        mLastInstance.atomLoad();
    }

    public static void dismissDialog(final DismissSwanDialogPayload payload) {
        if (payload == null) {
            return;
        }
        if (mLastInstance != null && mLastInstance.isValidInstance()) {
            Log.d(TAG, "dismissDialog: delay=" + payload.delayInSeconds);
            // The delay is in seconds, so delayInSeconds 3 posts the close 3000 ms later, and the
            // close only happens if the payload token at run time equals the token in the dismiss
            // payload.
            mLastInstance.mainHandler.postDelayed(() -> {
                if (mLastInstance.mPayload != null
                        && TextUtils.equals(mLastInstance.mPayload.token, payload.token)) {
                    mLastInstance.innerRealDismissDialog();
                    Log.i(TAG, "dismissDialog: delay run");
                } else {
                    Log.i(TAG, "dismissDialog: delay run: token does not match");
                }
            }, payload.delayInSeconds * 1000L);
        }
    }

    public static void forceDismissDialog() {
        if (mLastInstance != null && mLastInstance.isValidInstance()) {
            // Closes after a fixed 200 ms on the main thread.
            mLastInstance.mainHandler.postDelayed(
                    () -> mLastInstance.innerRealDismissDialog(), 200);
        }
    }

    public static void forceDismissDialog(long delay) {
        if (mLastInstance != null && mLastInstance.isValidInstance()) {
            mLastInstance.mainHandler.postDelayed(
                    () -> mLastInstance.innerRealDismissDialog(), delay);
        }
    }

    /**
     * Packs position, play time and pause mark into one map sent as a "ttsposition" event; the
     * method returns false in every case.
     */
    public static boolean onPositionInfoImpl(long pos, long playTime, long pauseMark) {
        if (mLastInstance != null && mLastInstance.isValidInstance()) {
            Map<String, Object> map = new HashMap<>();
            map.put("pos", pos);
            map.put("playTimeMs", playTime);
            map.put("mark", pauseMark);
            DCSWrapper.handleEventOnAllInstance(mLastInstance.mAtom, "ttsposition", map);
        }
        return false;
    }

    public static void onIdleImpl() {
        if (mLastInstance != null && mLastInstance.isValidInstance()) {
            // When the last state sent was SPEAKING, a TTS stop is sent before IDLE, matching the
            // TTS start that onSpeakingImpl sends.
            if (mLastInstance.mCurrentASRState == IDCSWrapper.ASRState.SPEAKING) {
                mLastInstance.sendTTSEvent(IDCSWrapper.TTSState.STOP);
            }
            mLastInstance.sendASREvent(IDCSWrapper.ASRState.IDLE);
        }
    }

    public static void onListeningImpl() {
        if (mLastInstance != null && mLastInstance.isValidInstance()) {
            mLastInstance.sendASREvent(IDCSWrapper.ASRState.LISTENING);
        }
    }

    public static void onSpeakingImpl() {
        if (mLastInstance != null && mLastInstance.isValidInstance()) {
            mLastInstance.sendTTSEvent(IDCSWrapper.TTSState.START);
            mLastInstance.sendASREvent(IDCSWrapper.ASRState.SPEAKING);
        }
    }

    public static void onThinkingImpl() {
        if (mLastInstance != null && mLastInstance.isValidInstance()) {
            mLastInstance.sendASREvent(IDCSWrapper.ASRState.THINKING);
        }
    }

    /**
     * Bound to the main looper, so every delayed dismissal runs on the UI thread; setDialogPayload
     * and innerRealDismissDialog remove all its pending callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Atom mAtom = null;
    private DialogWindowView mDialogWindowView;
    private Context mContext;
    private RenderSwanDialogPayload mPayload = null;
    /**
     * Last ASR state sent, written by sendASREvent and read only by onIdleImpl.
     */
    private IDCSWrapper.ASRState mCurrentASRState = null;

    /**
     * The window is shown immediately, before any atom exists, and TAG is registered to keep the
     * voice bar hidden until innerRealDismissDialog unregisters the same TAG.
     */
    private SwanDialog(Context context) {
        mContext = context;
        mDialogWindowView = new DialogWindowView(context);
        mDialogWindowView.showSwanDialog();
        AssistantApi.getUiManager().registerNotShowVoiceBar(TAG);
        AssistantApi.getUiManager().hideVoiceBar();
    }

    @Override
    public void atomLoad() {
        // The old atom and content view are cleared before a new atom is requested, so showing
        // again on a reused instance replaces the page rather than stacking a second one.
        resetContentView();
        initAtom();
    }

    private void setDialogPayload(RenderSwanDialogPayload payload) {
        this.mPayload = payload;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Teardown order: atom first, then TTS, voice bar, window; afterwards isValidInstance is
     * false, and the static reference is only cleared if no newer dialog has replaced this one.
     */
    private void innerRealDismissDialog() {
        Log.d(TAG, "innerRealDismissDialog: ");
        destroyAtom();
        AssistantApi.getCommonHandler().stopTts();
        AssistantApi.getUiManager().unregisterNotShowVoiceBar(TAG);
        AssistantApi.getUiManager().internalResetVoiceBar();
        if (mDialogWindowView != null) {
            mDialogWindowView.dismissDialog();
            mDialogWindowView = null;
        }
        mPayload = null;
        mContext = null;
        mainHandler.removeCallbacksAndMessages(null);
        if (mLastInstance == this) {
            mLastInstance = null;
        }
    }

    /**
     * A new instance stays invalid until setDialogPayload gives it a payload.
     */
    private boolean isValidInstance() {
        return mDialogWindowView != null
                && mPayload != null;
    }

    private void destroyAtom() {
        if (mAtom != null) {
            Log.d(TAG, "destroyAtom atom=" + mAtom);
            mAtom.onDestroy();
            mAtom = null;
            Logs.i(TAG, "destroyAtom end.");
        }
    }

    private void resetContentView() {
        AtomEngine.getInstance().destroyAtom(mAtom);
        if (mDialogWindowView != null) {
            mDialogWindowView.resetContentView();
        }
    }

    private void initAtom() {
        // Clears any scene cached by a previous page; MyRegisterSceneListener fills it again as
        // the new page reports its scene.
        DCSWrapper.cacheLastScene(null);
        // The atom arrives in a callback, so mAtom stays null until it runs and events sent before
        // then carry a null atom.
        AtomEngine.getInstance().getUsableAtom(mContext, atom -> {
            Log.d(TAG, "initAtom ready atom=" + atom);
            mAtom = atom;
            mAtom.setOnDuerVmImpl(new MyDuerVmInterface(this));
            mAtom.setOnRegisterSceneListener(new MyRegisterSceneListener());
            JSONObject config = new JSONObject();
            // A JSON error is only printed; rendering still goes ahead with whatever config fields
            // were added before it.
            try {
                JSONObject screen = new JSONObject();
                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                screen.put("width", metrics.widthPixels);
                screen.put("height", metrics.heightPixels);
                screen.put("dpi", metrics.densityDpi);
                screen.put("scale", metrics.density);

                config.put("wakewords", "小度小度");
                config.put("token", mPayload != null ? mPayload.token : "");
                config.put("screen", screen);
                config.put("width", metrics.widthPixels);
                config.put("height", metrics.heightPixels);
                config.put("devicePixelRatio", metrics.density);
                config.put("swanVersion", "Swan/1.32.13 JsCore/1.32.0");
                config.put("enableWakeup", true);
                config.put("cuid", AssistantApi.getConfig().getCuid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SwanUtils.hookWebViewIfNeed();
            // With the payload already cleared, empty content and commands are rendered.
            String content = mPayload == null ? "" : mPayload.content;
            String commands = mPayload == null ? "" : mPayload.commands;
            // Renders into the window's content view, passing the config as JS arguments, with
            // content and commands as the SSR input.
            AtomEngine.renderBuilder(mAtom, mContext, mDialogWindowView.getDialogContentView())
                    .setJsArgs(config)
                    .renderWithSSR(content, commands);
        });
    }

    private void sendASREvent(IDCSWrapper.ASRState state) {
        // The state is recorded before sending so onIdleImpl can tell whether a TTS stop is owed.
        mCurrentASRState = state;
        DCSWrapper.handleEventOnAllInstance(mAtom, "asrStateEvent", state.getState());
    }

    private void sendTTSEvent(IDCSWrapper.TTSState state) {
        DCSWrapper.handleEventOnAllInstance(mAtom, "ttsStateEvent", state.getState());
    }

    private static class MyRegisterSceneListener implements Atom.IRegisterSceneListener {
        @Override
        public void onUpdateScene(ATOMObject atomObject) {
            try {
                // The scene is cached as its string form; any exception is printed and the cache
                // is left unchanged.
                String scene = atomObject.toString();
                DCSWrapper.cacheLastScene(scene);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bridges page requests back to the dialog: stopping the speaker stops TTS and closing the
     * page tears down the owning dialog, while sendEvent and updateClientContext do nothing.
     */
    private static class MyDuerVmInterface implements DuerVmInterface {
        private final SwanDialog mSwanDialog;

        public MyDuerVmInterface(SwanDialog swanDialog) {
            mSwanDialog = swanDialog;
        }

        @Override
        public void swanSendEvent(String s) {
        }

        @Override
        public void swanStopSpeaker() {
            AssistantApi.getCommonHandler().stopTts();
        }

        @Override
        public void swanClosePage() {
            // Closes at once, without the handler delay the static dismiss methods use.
            mSwanDialog.innerRealDismissDialog();
        }

        @Override
        public void swanUpdateClientContext(String namespace, String name, String payload) {
        }
    }
}
