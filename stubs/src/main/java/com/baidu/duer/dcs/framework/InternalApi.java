// Stand-in for the vendor voice SDK: the SDK's working calls: modules, listeners, login, text queries, speech and commands.
package com.baidu.duer.dcs.framework;

import android.content.Context;
import android.util.Log;

import com.baidu.duer.dcs.api.AbsDcsClient;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IDirectiveIntercepter;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.api.IRequestBodySentListener;
import com.baidu.duer.dcs.api.player.ITTSPositionInfoListener;
import com.baidu.duer.dcs.devicemodule.playbackcontroller.PlaybackControllerDeviceModule;
import com.baidu.duer.dcs.devicemodule.textinput.TextInputDeviceModule;
import com.baidu.duer.dcs.devicemodule.textinput.message.TextInputPayload;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.framework.internalapi.IErrorListener;
import com.baidu.duer.dcs.tts.TtsImpl;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class InternalApi {
    private static final String TAG = "DcsInternalApi";
    private final DcsFramework framework;
    private final DcsMessageSender messageSender;
    private final String loginName;
    private final AbsDcsClient dcsClient = new AbsDcsClient() {
    };
    private final List<ITTSPositionInfoListener> ttsPositionInfoListeners = new CopyOnWriteArrayList<>();
    private final List<IErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    InternalApi(DcsFramework framework, DcsMessageSender messageSender, String loginName) {
        this.framework = framework;
        this.messageSender = messageSender;
        this.loginName = loginName;
    }

    public IMessageSender getMessageSender() {
        return messageSender;
    }

    public AbsDcsClient getDcsClient() {
        return dcsClient;
    }

    public BaseDeviceModule getDeviceModule(String namespace) {
        return framework.getDeviceModule(namespace);
    }

    public void removeDeviceModule(String namespace) {
        framework.removeDeviceModule(namespace);
    }

    public void addRequestBodySentListener(IRequestBodySentListener listener) {
        messageSender.requestBodySentListeners.add(listener);
    }

    public void addDirectiveReceivedListener(IDirectiveReceivedListener listener) {
        framework.directiveReceivedListeners.add(listener);
    }

    public void setDirectiveIntercepter(IDirectiveIntercepter intercepter) {
        framework.directiveIntercepter = intercepter;
    }

    public void addErrorListener(IErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addTTSPositionInfoListener(ITTSPositionInfoListener listener) {
        ttsPositionInfoListeners.add(listener);
    }

    public void removeTTSPositionInfoListener(ITTSPositionInfoListener listener) {
        ttsPositionInfoListeners.remove(listener);
    }

    public void setSpeakerStreamType(int streamType) {
        Log.i(TAG, "speech stream type " + streamType);
    }

    public void setAsrMode(int asrMode) {
        Log.i(TAG, "ASR mode " + asrMode);
    }

    public void setNotRelyOnConn() {
        Log.i(TAG, "does not rely on the connection");
    }

    /** Signs in at once: the access token goes to HttpConfig and to the listener. */
    public void login(ILoginListener listener) {
        String accessToken = UUID.randomUUID().toString();
        HttpConfig.setAccessToken(accessToken);
        Log.i(TAG, "login of " + loginName + " succeeded");
        listener.onSucceed(accessToken);
    }

    public void stopWakeup(Runnable onStopped) {
        Log.i(TAG, "stopWakeup: no wake-up word runs here");
        if (onStopped != null) {
            onStopped.run();
        }
    }

    /** Keeps and logs the text query (DcsSdkImpl.QUERIES) and sends it as a TextInput event, with the client context. */
    public void sendQuery(String query) {
        DcsSdkImpl.QUERIES.add(query);
        Log.i(TAG, "text query: " + query);
        MessageIdHeader header = new MessageIdHeader(TextInputDeviceModule.NAMESPACE, "TextInput");
        messageSender.sentEventAndAttachClientContext(header.getMessageId(), new Event(header, new TextInputPayload(query)), null);
    }

    public void setRenderFinish(String dialogRequestId) {
        Log.i(TAG, "render finished: " + dialogRequestId);
    }

    /** Keeps and logs the text to speak online (DcsSdkImpl.TTS_TEXTS). */
    public void speakRequest(String text) {
        DcsSdkImpl.TTS_TEXTS.add(text);
        Log.i(TAG, "speak online: " + text);
    }

    /** Keeps and logs the text to speak offline (DcsSdkImpl.TTS_TEXTS). */
    public void speakOfflineRequest(String text) {
        DcsSdkImpl.TTS_TEXTS.add(text);
        Log.i(TAG, "speak offline: " + text);
    }

    public void stopSpeaker() {
        Log.i(TAG, "stop speaking");
    }

    public TtsImpl initLocalTts(Context context, int streamType, String pid, String appKey, String secretKey,
                                String ttsServer, String ttsAppId, String offlineLicenseFile) {
        Log.i(TAG, "local TTS on stream " + streamType + ", pid " + pid + ", app " + ttsAppId
                + ", licence file " + offlineLicenseFile);
        return new TtsImpl();
    }

    /** Sends the command as an event of the playback controller, with the client context. */
    public void sendCommandIssuedEvent(PlaybackControllerDeviceModule.CommandIssued commandIssued) {
        MessageIdHeader header = new MessageIdHeader(PlaybackControllerDeviceModule.NAMESPACE, commandIssued.name());
        messageSender.sentEventAndAttachClientContext(header.getMessageId(), new Event(header, new Payload()), null);
    }
}
