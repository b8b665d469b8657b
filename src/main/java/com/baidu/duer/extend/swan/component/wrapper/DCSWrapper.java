/*
 * Script-callable bridge to the assistant. TTS, text queries, ASR stop and render-finish calls are
 * forwarded to AssistantApi. registerScene hands its JSON to the hosting SwanActivity. A static
 * holder tracks every live instance. handleEventOnAllInstance uses it to deliver an event to each
 * instance's runtime, or sends the event straight through the given Atom when no instance is
 * registered. Instances join the holder in the constructor and leave in onDestroy, which also
 * clears the static last-scene value.
 */
package com.baidu.duer.extend.swan.component.wrapper;

import android.content.Context;
import android.util.Log;

import com.baidu.atomlibrary.Atom;
import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.wrapper.Wrapper;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.extend.swan.SwanActivity;
import com.baidu.duer.framework.AssistantApi;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class DCSWrapper extends Wrapper implements IDCSWrapper {
    private static final String TAG = "DCSWrapper";
    private Context mContext;

    /**
     * Process-wide registry of live instances. The set is created on the first add and reset to
     * null once the last instance is removed, so getWrappers can return null.
     */
    private static class DCSWrapperInstanceHolder {
        public static final DCSWrapperInstanceHolder INSTANCE = new DCSWrapperInstanceHolder();
        private Set<DCSWrapper> wrappers;

        public void removeWrapper(DCSWrapper wrapper) {
            if (wrappers == null) {
                return;
            }
            wrappers.remove(wrapper);
            if (wrappers.isEmpty()) {
                wrappers = null;
            }
        }

        public void addWrapper(DCSWrapper wrapper) {
            if (wrappers == null) {
                wrappers = new HashSet<>();
            }
            wrappers.add(wrapper);
        }

        public Set<DCSWrapper> getWrappers() {
            return wrappers;
        }
    }

    /**
     * Example: with no registered instance, the event goes to atom with id 0. With two instances,
     * each one's onDCSEvent runs. An exception from one instance ends the loop, so instances
     * visited after it miss the event.
     */
    public static void handleEventOnAllInstance(Atom atom, String eventName, Object extra) {
        Set<DCSWrapper> wrappers = DCSWrapperInstanceHolder.INSTANCE.getWrappers();
        if (wrappers == null || wrappers.isEmpty()) {
            if (atom != null) {
                atom.sendEventToJS(0, eventName, extra);
            }
        } else {
            try {
                // HashSet iteration order is unspecified, so the delivery order across instances
                // is not fixed.
                for (DCSWrapper wrapper : wrappers) {
                    wrapper.onDCSEvent(eventName, extra);
                }
            } catch (Exception e) {
                Log.e(TAG, "exception--", e);
            }
        }
    }

    /**
     * Static and shared by every instance. Whichever instance is destroyed first sets it back to
     * null.
     */
    private static String sLastScene;

    public static void cacheLastScene(String scene) {
        sLastScene = scene;
    }

    public static String getLastScene() {
        return sLastScene;
    }

    public DCSWrapper(Context context) {
        super();
        this.mContext = context;
        // Registration here must be paired with onDestroy. Until then the static set keeps this
        // instance reachable.
        DCSWrapperInstanceHolder.INSTANCE.addWrapper(this);
    }

    public void onDCSEvent(String eventName, Object extra) {
        // The event is routed through the runtime under this wrapper's own id.
        getRuntime().onEvent(getId(), eventName, extra);
    }

    @AtomMethod("textToSpeech")
    @Override
    public void textToSpeech(String text) {
        AssistantApi.getCommonHandler().speakOnlineTts(text);
    }

    @AtomMethod("stopTTS")
    @Override
    public void stopTTS() {
        AssistantApi.getCommonHandler().stopTts();
    }

    @AtomMethod("textToAudioWithPosition")
    @Override
    public void textToAudioWithPosition(String text, String voiceId, String languageId, String modelId,
                                        String audioUrl, Executor.Callback callback) {

    }

    @AtomMethod("registerScene")
    @Override
    public void registerScene(JSONObject json) {
        if (json == null) {
            Log.d(TAG, "registerScene null");
            return;
        }
        Log.d(TAG, "registerScene " + json.toString());
        // Only a SwanActivity context receives the scene. With any other context the JSON is
        // logged and dropped.
        if (mContext instanceof SwanActivity) {
            ((SwanActivity) mContext).setUiJsonObject(json);
        }
    }

    @AtomMethod("queryByText")
    @Override
    public void queryByText(String text) {
        AssistantApi.getCommonHandler().sendQuery(text);
    }

    @AtomMethod("stopASR")
    @Override
    public void stopASR() {
        AssistantApi.getVoiceManager().cancelRecognition();
    }

    @AtomMethod("startASRWithUIEffect")
    @Override
    public void startASRWithUIEffect() {

    }

    @AtomMethod("setRenderFinish")
    @Override
    public void setRenderFinish(String renderFinish) {
        Logs.i(TAG, "setRenderFinish:" + renderFinish);
        // Exceptions from the handler are printed and swallowed, so script callers get no failure
        // signal.
        try {
            AssistantApi.getCommonHandler().setRenderFinish(renderFinish);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any instance's destroy clears the shared cached scene before it leaves the registry.
        cacheLastScene(null);
        DCSWrapperInstanceHolder.INSTANCE.removeWrapper(this);
    }
}
