/*
 * Stand-in for the vendor voice SDK (com.baidu.duer.dcs.*), which no registry serves. On a box the SDK
 * talks to the vendor's cloud, which sends the box directives and receives its events; there is no cloud
 * here. This stand-in keeps the device modules by namespace (its own audio_player, system, voice_input,
 * voice_output, text_input and alerts modules are registered at build()) and hands a directive to the
 * module of its namespace, with the payload parsed into the class that module's supportPayload() names,
 * after the directive interceptor and the directive-received listeners. It keeps and logs (android.util.Log)
 * the events it is given, each with its client context, the text queries and the texts to speak, and
 * answers each event as sent. Login succeeds and the connection is CONNECTED.
 *
 * Events of the stand-in's own (names chosen here, not the vendor's): a text query is sent as
 * ai.dueros.device_interface.text_input TextInput {"query"} with the client context of every module; a
 * directive whose payload can't be made into its class is not handed on but reported as
 * ai.dueros.device_interface.system ExceptionEncountered {"directive","error"}, and the next one comes.
 *
 * The one entry from the "cloud": DcsSdkImpl.deliverDirective(json), with
 *   {"directive":{"header":{"namespace":..,"name":..,"messageId":..,"dialogRequestId":..},"payload":{..}}}
 * or the same object without the outer "directive". Tests read what was kept in SENT_EVENTS, QUERIES
 * and TTS_TEXTS.
 */
package com.baidu.duer.dcs.framework;

import android.util.Log;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.devicemodule.alerts.AlertsDeviceModule;
import com.baidu.duer.dcs.devicemodule.audioplayer.AudioPlayerDeviceModule;
import com.baidu.duer.dcs.devicemodule.system.SystemDeviceModule;
import com.baidu.duer.dcs.devicemodule.textinput.TextInputDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceinput.VoiceInputDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DcsSdkImpl {
    private static final String TAG = "DcsSdkImpl";

    /** Each event sent, as its request body: {"clientContext":[{"header","payload"}...],"event":{"header","payload"}}. */
    public static final List<String> SENT_EVENTS = new CopyOnWriteArrayList<>();
    /** Each text query given to sendQuery. */
    public static final List<String> QUERIES = new CopyOnWriteArrayList<>();
    /** Each text given to speak, online or offline. */
    public static final List<String> TTS_TEXTS = new CopyOnWriteArrayList<>();

    private static volatile DcsSdkImpl current;

    public InternalProvider internalProvider = new InternalProvider();
    private final DcsFramework framework = new DcsFramework();
    private final VoiceRequest voiceRequest = new VoiceRequest();
    private final DcsMessageSender messageSender = new DcsMessageSender(framework);
    private final InternalApi internalApi;

    DcsSdkImpl(String deviceId, String clientId) {
        internalApi = new InternalApi(framework, messageSender, "device " + deviceId + " of client " + clientId);
        framework.messageSender = messageSender;
        putDeviceModule(new AudioPlayerDeviceModule(messageSender));
        putDeviceModule(new SystemDeviceModule(messageSender));
        putDeviceModule(new VoiceInputDeviceModule(messageSender, voiceRequest));
        putDeviceModule(new VoiceOutputDeviceModule(messageSender, voiceRequest));
        putDeviceModule(new TextInputDeviceModule(messageSender));
        putDeviceModule(new AlertsDeviceModule(messageSender));
        current = this;
    }

    /**
     * The entry through which a directive arrives as if from the cloud (call it on the main thread).
     * Returns true when the device module of its namespace handled it; false when no SDK is built, its
     * payload can't be read, the interceptor dropped it, no module has its namespace, or the module threw
     * HandleDirectiveException.
     */
    public static boolean deliverDirective(String json) {
        DcsSdkImpl sdk = current;
        if (sdk == null) {
            Log.w(TAG, "no SDK built, directive dropped: " + json);
            return false;
        }
        return sdk.framework.dispatch(json);
    }

    public DcsFramework getFramework() {
        return framework;
    }

    public VoiceRequest getVoiceRequest() {
        return voiceRequest;
    }

    public InternalApi getInternalApi() {
        return internalApi;
    }

    public InternalProvider getProvider() {
        return internalProvider;
    }

    public void putDeviceModule(BaseDeviceModule module) {
        framework.putDeviceModule(module);
    }

    /** The listener hears the current status at once: CONNECTED. */
    public void addConnectionStatusListener(IConnectionStatusListener listener) {
        listener.onConnectionStatusChange(IConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    public void release() {
        framework.release();
        if (current == this) {
            current = null;
        }
    }
}
