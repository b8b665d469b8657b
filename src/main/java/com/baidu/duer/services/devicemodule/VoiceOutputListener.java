package com.baidu.duer.services.devicemodule;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.framework.AssistantInternalApi;

/**
 * VoiceOutputListener
 * <pre>
 *     1.语音播报监听类
 * </pre>
 * When speech ends, finished or stopped, the window is told so and closes after its delay.
 */
public final class VoiceOutputListener implements VoiceOutputDeviceModule.IVoiceOutputListener {
    private static final String TAG = "VoiceOutputListener";

    @Override
    public void onVoiceOutputStarted() {
        Logs.d(TAG, "onVoiceOutputStarted");
    }

    @Override
    public void onVoiceOutputFinished() {
        AssistantInternalApi.getAssistantWindow().voiceOutputFinished();
    }

    @Override
    public void onVoiceOutputResume() {
        Logs.d(TAG, "onVoiceOutputResume");
    }

    @Override
    public void onVoiceOutputStop() {
        AssistantInternalApi.getAssistantWindow().voiceOutputFinished();
    }
}
