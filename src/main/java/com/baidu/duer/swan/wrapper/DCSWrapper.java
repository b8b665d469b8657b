/*
 * Bridges script calls, exposed through @AtomMethod names, to the voice assistant: scene
 * registration, stopping recognition, speaking and stopping TTS, text queries, render-finish and
 * dialog request ids, and a TTS request that returns an audio file. Most calls go straight to
 * AssistantApi and print any exception. textToAudioWithPosition instead posts an HTTP request,
 * saves the returned audio through AudioFileManager and answers with a JSON result. Each instance
 * adds itself to a DCSWrapperHolder on construction and removes itself on destroy; onDCSEvent
 * pushes events back to the script runtime.
 */
package com.baidu.duer.swan.wrapper;

import android.content.Context;
import android.util.Log;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.wrapper.Wrapper;
import com.baidu.duer.common.json.JsonUtil;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.extend.swan.component.OkHttpUtil;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.swan.utils.AudioFileManager;
import com.baidu.duer.utils.PreferenceUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DCSWrapper extends Wrapper implements IDCSWrapper {

    private static final String TAG = "DCSWrapper";
    /** The assistant's preference that holds the TTS service's address (the maker's by default). */
    public static final String TTS_URL_KEY = "swan_tts_url";

    private DCSWrapperHolder mInstanceHolder;
    /**
     * The application context is stored, so the later HTTP and file work does not keep an activity
     * alive.
     */
    private final Context mContext;
    private final RegisterSceneCallback mRegisterSceneCallback;
    private final OkHttpUtil mOkHttpUtil;

    public DCSWrapper(Context context, RegisterSceneCallback registerSceneCallback, DCSWrapperHolder dcsWrapperHolder) {
        mContext = context.getApplicationContext();
        this.mRegisterSceneCallback = registerSceneCallback;
        mOkHttpUtil = new OkHttpUtil(context);
        this.mInstanceHolder = dcsWrapperHolder;
        // Registers with the holder straight away; onDestroy does the matching removal.
        dcsWrapperHolder.addWrapper(this);
    }

    /**
     * Sends an event to the script runtime, addressed by this wrapper's id.
     */
    public void onDCSEvent(String eventName, Object detail) {
        getRuntime().onEvent(getId(), eventName, detail);
    }

    @Override
    @AtomMethod("registerScene")
    public void registerScene(ATOMObject param) {
        if (param == null) {
            return;
        }
        // The scene is the parameter's string form, passed unchanged to both the callback and the
        // holder; a null parameter is ignored.
        String scene = param.toString();
        Logs.i(TAG, "swan register scene:" + scene);
        mRegisterSceneCallback.onRegisterScene(scene);
        // The holder is null after onDestroy, so scenes registered after that still reach the
        // callback but are not cached.
        if (mInstanceHolder != null) {
            mInstanceHolder.cacheLastScene(scene);
        }
    }

    @Override
    @AtomMethod("startASRWithUIEffect")
    public void startASRWithUIEffect() {
        // Only logs; no recognition is started.
        Logs.i(TAG, "startASRWithUIEffect , not support");
    }

    @Override
    @AtomMethod("stopASR")
    public void stopASR() {
        Logs.i(TAG, "stopASR");
        try {
            AssistantApi.getVoiceManager().cancelRecognition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @AtomMethod("textToSpeech")
    public void textToSpeech(String text) {
        // The one-argument form always uses online TTS.
        textToSpeech(text, true);
    }

    @AtomMethod("textToSpeech")
    public void textToSpeech(String text, boolean online) {
        Logs.i(TAG, "textToSpeech:" + text);
        try {
            // online picks speakOnlineTts, otherwise speakOfflineTts is used; failures are printed
            // and not reported to the caller.
            if (online) AssistantApi.getCommonHandler().speakOnlineTts(text);
            else AssistantApi.getCommonHandler().speakOfflineTts(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @AtomMethod("textToAudioWithPosition")
    public void textToAudioWithPosition(String text, String volume, String speed, String speaker, String pitch, final Executor.Callback callback) {
        // The headers carry the device's cuid and the current access token.
        Map<String, String> headerMap = new HashMap<>(2);
        headerMap.put("dueros-device-id", AssistantApi.getConfig().getCuid());
        headerMap.put("authorization", HttpConfig.getAccessToken());

        Map<String, Serializable> body = new HashMap<>(1);
        body.put("text", text);
        body.put("volume", volume);
        body.put("speed", speed);
        body.put("speaker", speaker);
        body.put("pitch", pitch);
        // needProgress is sent as the number 1, not as a string.
        body.put("needProgress", 1);

        String jsonBody = JsonUtil.toJson(body);
        Log.i(TAG, "textToAudioWithPosition，jsonBody:" + jsonBody);

        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        // The endpoint comes from the TTS_URL_KEY preference and falls back to the built-in
        // address when the preference is unset.
        Request request = new Request.Builder()
                .url((String) PreferenceUtil.get(mContext, TTS_URL_KEY, "https://tts-service.example/speech/api/v1/audiowithprogress"))
                .post(requestBody)
                .headers(Headers.of(headerMap))
                .build();

        mOkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "textToAudioWithPosition http failed-", e);
                // A network failure is reported as respCode 500 with the exception message as
                // respBody.
                String result = buildAudioResult(500, e.getMessage());
                callback.call(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "textToAudioWithPosition response code-" + response.code());
                if (response.isSuccessful()) {
                    // The body is read once here, and that same string is used both for parsing
                    // and, if parsing fails, for the result.
                    String responseContent = response.body().string();
                    AudioResponse audioResponse = JsonUtil.toObject(responseContent, AudioResponse.class);
                    // A body that cannot be parsed is returned as raw text together with the HTTP
                    // code.
                    if (audioResponse == null) {
                        String result = buildAudioResult(response.code(), responseContent);
                        callback.call(result);
                    } else {
                        // writeFile base64-decodes data into a file, and data is then replaced by
                        // that file's path, so the script receives respCode plus a respBody
                        // holding the path and the progress list; if the write fails, this
                        // callback never runs.
                        AudioFileManager.writeFile(mContext, audioResponse.data, filePath -> {
                            audioResponse.data = filePath;
                            Log.i(TAG, "textToAudioWithPosition file url-" + filePath);
                            String result = buildAudioResult(response.code(), audioResponse);
                            callback.call(result);
                        });
                    }
                } else {
                    // A non-2xx response returns its HTTP code and status message.
                    String result = buildAudioResult(response.code(), response.message());
                    response.close();
                    callback.call(result);
                }

            }
        });
    }

    /**
     * Wraps any code and content, whether a string or an object, into one JSON object with the
     * keys respCode and respBody.
     */
    private String buildAudioResult(int code, Object content) {
        Map<String, Object> result = new HashMap<>(2);
        result.put("respCode", code);
        result.put("respBody", content);
        String resultJson = JsonUtil.toJson(result);
        Log.d(TAG, "resultJson:" + resultJson);
        return resultJson;
    }

    @Override
    @AtomMethod("stopTTS")
    public void stopTTS() {
        Logs.i(TAG, "stopTTS");
        try {
            AssistantApi.getCommonHandler().stopTts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @AtomMethod("queryByText")
    public void queryByText(String text) {
        Logs.i(TAG, "sendTextQuery:" + text);
        try {
            AssistantApi.getCommonHandler().sendQuery(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @AtomMethod("setRenderFinish")
    public void setRenderFinish(String requestId) {
        Logs.i(TAG, "setRenderFinish:" + requestId);
        try {
            AssistantApi.getCommonHandler().setRenderFinish(requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @AtomMethod("getActiveDialogRequestId")
    public void getActiveDialogRequestId(Executor.Callback callback) {
        // The callback receives null when the assistant call throws.
        String requestId = null;
        try {
            requestId = AssistantApi.getCommonHandler().getActiveDialogRequestId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.i(TAG, "getCurrentDialogRequestId:" + requestId);
        callback.call(requestId);
    }

    @Override
    @AtomMethod("createActiveDialogRequestId")
    public void createActiveDialogRequestId(Executor.Callback callback) {
        // As with getActiveDialogRequestId, a failure passes null to the callback.
        String requestId = null;
        try {
            requestId = AssistantApi.getCommonHandler().createActiveDialogRequestId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.i(TAG, "createActiveDialogRequestId:" + requestId);
        callback.call(requestId);
    }

    @Override
    @AtomMethod("isFullDuplexType")
    public void isFullDuplexType(final Executor.Callback callback) {
        // Always answers false.
        callback.call(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this wrapper from the holder and drops the reference, so a second call, and any
        // later registerScene, skips the holder.
        if (mInstanceHolder != null) {
            mInstanceHolder.removeWrapper(this);
            mInstanceHolder = null;
        }
    }

    public interface RegisterSceneCallback {
        void onRegisterScene(String scene);
    }

    /**
     * Filled by JsonUtil.toObject from the response; data holds the base64 audio before writing
     * and the file path after it.
     */
    private static class AudioResponse implements Serializable {
        public String data;
        public List<AudioResponseProgress> progress;
    }

    /**
     * One entry of the response's progress list, serialized back to the script unchanged inside
     * the result.
     */
    private static class AudioResponseProgress implements Serializable {
        public int contentOffsetInCharacters;
        public long audioOffsetInMilliseconds;
    }

}
