/*
 * Wraps a DcsSdkImpl to offer speech output, text queries, render completion, listener
 * registration and dialog request ids. initialize stores the SDK and, when the TTS config enables
 * local TTS, also creates a local TtsImpl. release clears both, after which the SDK-guarded
 * methods do nothing or return null. Speech is switched on and off by putting either the shared
 * voice-output module or a NullVoiceOutputDeviceModule into the SDK. Speaking happens only while a
 * voice-output device is present. Local voice settings arrive as numeric strings in a LocalTtsInfo
 * and are applied to the local TtsImpl one field at a time.
 */
package com.baidu.duer.framework.handler;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.devicemodule.DeviceModuleDelegate;
import com.baidu.duer.commons.dcs.module.voiceoutput.NullVoiceOutputDeviceModule;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.player.ITTSPositionInfoListener;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.dcs.tts.TtsImpl;
import com.baidu.duer.dcs.tts.TtsInfoHelper;
import com.baidu.duer.dcs.tts.TtsOnlineInfo;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.AssistantInternalApi;
import com.baidu.duer.framework.config.AssistantTtsConfig;

/**
 * Handles common operations on the DCS SDK, such as TTS, queries and dialog request ids.
 */
public class CommonHandler implements ICommonHandler {
    private static final String TAG = "CommonHandler";
    /**
     * Set by initialize and cleared by release; null means not initialized, and each SDK operation
     * checks it first.
     */
    private DcsSdkImpl dcsSdk = null;
    /**
     * Created only when local TTS is enabled in the config; while it is null, updateLocalTtsInfo
     * returns without doing anything.
     */
    private TtsImpl localTtsImpl = null;

    public void initialize(DcsSdkImpl dcsSdk) {
        this.dcsSdk = dcsSdk;
        AssistantTtsConfig ttsConfig = AssistantApi.getConfig().getTtsConfig();
        if (ttsConfig.getLocalTTSEnable()) {
            Logs.i(TAG, "initLocalTTS");
            // The returned engine is cast to TtsImpl so that the setters and loadSpeechModel used
            // in updateLocalTtsInfo can be called on it.
            localTtsImpl = (TtsImpl) dcsSdk.getInternalApi().initLocalTts(
                    AppScope.getContext(),
                    ttsConfig.getTtsStreamType(),
                    ttsConfig.getPid() + "",
                    ttsConfig.getAppKey(),
                    null,
                    null,
                    ttsConfig.getTtsAppId(),
                    ttsConfig.getTtsOfflineLicenseFile());
        }
    }

    /**
     * Only drops the references: it does not stop speech or remove listeners, so initialize must
     * run again before the handler is used.
     */
    public void release() {
        dcsSdk = null;
        localTtsImpl = null;
    }

    @Override
    public void enableTts(boolean isEnabled) {
        if (dcsSdk == null) {
            return;
        }
        if (isEnabled) {
            // Puts the shared voice-output module from the module manager back into the SDK, so
            // speech is routed to real output again.
            dcsSdk.putDeviceModule(AssistantInternalApi.INSTANCE.getModuleManager().voiceOutputDeviceModule);
        } else {
            // disable common tts
            if (DeviceModuleDelegate.getVoiceOutputDevice(dcsSdk) != null) {
                // Current speech is stopped before the module is swapped, so output already
                // playing does not continue once TTS is disabled.
                dcsSdk.getInternalApi().stopSpeaker();
                // The placeholder module is built with the SDK's response dispatcher, so responses
                // still have a voice-output module to go to.
                dcsSdk.putDeviceModule(new NullVoiceOutputDeviceModule(dcsSdk.getProvider().getResponseDispatcher()));
            }
        }
    }

    @Override
    public void stopTts() {
        if (dcsSdk == null) {
            return;
        }
        // if common tts is enabled
        if (dcsSdk.getInternalApi().getDeviceModule("ai.dueros.device_interface.voice_output")
                instanceof VoiceOutputDeviceModule) {
            // Stopping is skipped unless the real VoiceOutputDeviceModule is registered under that
            // namespace, so stopTts after enableTts(false) has no effect.
            dcsSdk.getInternalApi().stopSpeaker();
        }
    }

    @Override
    public void speakOnlineTts(String content) {
        speakTts(content, true);
    }

    @Override
    public void speakOfflineTts(String content) {
        speakTts(content, false);
    }

    private void speakTts(String content, boolean isOnline) {
        // Empty or null text is rejected before the SDK check, so it is logged even when the
        // handler is not initialized.
        if (TextUtils.isEmpty(content)) {
            Log.e(TAG, "content cannot be empty, please check");
            return;
        }
        if (dcsSdk == null) {
            return;
        }
        if (DeviceModuleDelegate.getVoiceOutputDevice(dcsSdk) != null) {
            // Nothing is spoken when no voice-output device is registered.
            if (isOnline) {
                //在线合成
                dcsSdk.getInternalApi().speakRequest(content);
            } else {
                //离线合成
                dcsSdk.getInternalApi().stopSpeaker();
                // Offline speech interrupts whatever is playing first, while the online branch
                // sends its request without stopping the speaker.
                dcsSdk.getInternalApi().speakOfflineRequest(content);
            }
        }
    }

    @Override
    public void updateOnlineTtsInfo(TtsOnlineInfo ttsOnlineInfo, TtsInfoHelper.IUpdateTtsCallback updateTtsCallback) {
    }

    @Override
    public void updateLocalTtsInfo(LocalTtsInfo localTtsInfo) {
        if (localTtsInfo == null) {
            return;
        }
        if (localTtsImpl == null) {
            return;
        }

        // A field is applied only when it is non-empty and all digits, so a missing or non-numeric
        // value leaves that setting as it was. A digit string too large for int, such as
        // "99999999999", makes parseInt throw, and the catch then skips every later field.
        try {
            if (!TextUtils.isEmpty(localTtsInfo.getVolume()) &&
                    TextUtils.isDigitsOnly(localTtsInfo.getVolume())) {
                localTtsImpl.setVolume(Integer.parseInt(localTtsInfo.getVolume()));
            }
            if (!TextUtils.isEmpty(localTtsInfo.getSpeed()) &&
                    TextUtils.isDigitsOnly(localTtsInfo.getSpeed())) {
                localTtsImpl.setSpeed(Integer.parseInt(localTtsInfo.getSpeed()));
            }
            if (!TextUtils.isEmpty(localTtsInfo.getPitch()) &&
                    TextUtils.isDigitsOnly(localTtsInfo.getPitch())) {
                localTtsImpl.setPitch(Integer.parseInt(localTtsInfo.getPitch()));
            }
            if (!TextUtils.isEmpty(localTtsInfo.getSpeaker()) &&
                    TextUtils.isDigitsOnly(localTtsInfo.getSpeaker())) {
                localTtsImpl.setSpeaker(Integer.parseInt(localTtsInfo.getSpeaker()));
            }
            String offlineSpeaker = localTtsInfo.getOfflineSpeaker();
            if (!TextUtils.isEmpty(offlineSpeaker) &&
                    TextUtils.isDigitsOnly(offlineSpeaker)) {
                // The speaker code picks a speech model file from the app's native library
                // directory, always paired with the same text model. For example, "1" or "2" loads
                // the male model, "5" loads the gezi model, and any other number such as "3" loads
                // nothing.
                String speechModel = null;
                String libDir = AppScope.getContext().getApplicationInfo().nativeLibraryDir;
                String textModel = libDir + "/" + "libbd_etts_text.dat.so";
                int speaker = Integer.parseInt(offlineSpeaker);
                switch (speaker) {
                    case 0:
                        speechModel = libDir + "/" + "libbd_etts_speech_female.dat.so";
                        break;
                    case 1:
                    case 2:
                        speechModel = libDir + "/" + "libbd_etts_speech_male.dat.so";
                        break;
                    case 5:
                        speechModel = libDir + "/" + "libbd_etts_speech_gezi.dat.so";
                        break;
                    default:
                        break;
                }
                if (speechModel != null) {
                    localTtsImpl.loadSpeechModel(speechModel, textModel);
                }
            }
            if (!TextUtils.isEmpty(localTtsInfo.getAue()) &&
                    TextUtils.isDigitsOnly(localTtsInfo.getAue())) {
                localTtsImpl.setAue(Integer.parseInt(localTtsInfo.getAue()));
            }
            if (!TextUtils.isEmpty(localTtsInfo.getRate()) &&
                    TextUtils.isDigitsOnly(localTtsInfo.getRate())) {
                localTtsImpl.setRate(Integer.parseInt(localTtsInfo.getRate()));
            }
            if (!TextUtils.isEmpty(localTtsInfo.getXml()) &&
                    TextUtils.isDigitsOnly(localTtsInfo.getXml())) {
                localTtsImpl.setXml(Integer.parseInt(localTtsInfo.getXml()));
            }
        } catch (Exception e) {
            // Errors are printed rather than rethrown, so settings applied before the failure stay
            // in effect.
            e.printStackTrace();
        }
    }

    @Override
    public void sendQuery(String query) {
        // Logged before the checks, so empty queries and calls on an uninitialized handler are
        // logged too.
        Logs.d(TAG, "send query:" + query);
        if ((dcsSdk != null) && ! TextUtils.isEmpty(query)) {
            dcsSdk.getInternalApi().sendQuery(query);
        }
    }

    @Override
    public void setRenderFinish(String dialogRequestId) {
        Logs.d(TAG, "setRenderFinish token:" + dialogRequestId);
        if (dcsSdk != null) {
            // The id is passed on as given, with no empty or null check.
            dcsSdk.getInternalApi().setRenderFinish(dialogRequestId);
        }
    }

    @Override
    public void addDialogStateListener(IDialogStateListener listener) {
        if ((dcsSdk != null) && (listener != null)) {
            dcsSdk.getVoiceRequest().addDialogStateListener(listener);
        }
    }

    @Override
    public void removeDialogStateListener(IDialogStateListener listener) {
        if ((dcsSdk != null) && (listener != null)) {
            dcsSdk.getVoiceRequest().removeDialogStateListener(listener);
        }
    }

    @Override
    public void addTTSPositionInfoListener(ITTSPositionInfoListener listener) {
        if ((dcsSdk != null) && (listener != null)) {
            dcsSdk.getInternalApi().addTTSPositionInfoListener(listener);
        }
    }

    @Override
    public void removeTTSPositionInfoListener(ITTSPositionInfoListener listener) {
        if ((dcsSdk != null) && (listener != null)) {
            dcsSdk.getInternalApi().removeTTSPositionInfoListener(listener);
        }
    }

    @Override
    public boolean isActiveDialogRequestId(String dialogRequestId) {
        String activeDlgReqId = getActiveDialogRequestId();
        // Returns false whenever there is no active id, so a null argument never matches; for
        // example, active "a1" and argument "a1" gives true.
        if ((activeDlgReqId != null) && activeDlgReqId.equals(dialogRequestId)) {
            return true;
        }
        return false;
    }

    @Override
    public String getActiveDialogRequestId() {
        // A null SDK, internal provider or id handler makes this return null instead of throwing.
        if ((dcsSdk != null) && (dcsSdk.internalProvider != null)) {
            DialogRequestIdHandler dlgReqIdHandler = dcsSdk.internalProvider.getDialogRequestIdHandler();
            if (dlgReqIdHandler != null) {
                return dlgReqIdHandler.getActiveDialogRequestId();
            }
        }
        return null;
    }

    @Override
    public String createActiveDialogRequestId() {
        if ((dcsSdk != null) && (dcsSdk.internalProvider != null)) {
            DialogRequestIdHandler dlgReqIdHandler = dcsSdk.internalProvider.getDialogRequestIdHandler();
            if (dlgReqIdHandler != null) {
                // Goes through the same null checks as getActiveDialogRequestId; null means no id
                // could be created.
                return dlgReqIdHandler.createActiveDialogRequestId();
            }
        }
        return null;
    }
}
