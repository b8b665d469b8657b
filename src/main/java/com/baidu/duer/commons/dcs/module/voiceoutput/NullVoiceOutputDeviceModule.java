/*
 * Stands in for voice output without producing any sound. A Speak directive is answered at once:
 * the response dispatcher's block is released and empty speech statistics are reported. Any other
 * directive name is rejected. The context it reports is a SpeechState header with a newly built
 * payload, and release does nothing, so the module holds no resources to free.
 */
package com.baidu.duer.commons.dcs.module.voiceoutput;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.MarkSpeechProgressPayload;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.SpeakPayload;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.VoiceOutputStatePayload;
import com.baidu.duer.dcs.util.framework.DcsResponseDispatcher;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;

import java.util.HashMap;

/**
 * 用来替代DCS的VoiceOutput能力，作为替代的空播放器
 */
public final class NullVoiceOutputDeviceModule extends BaseDeviceModule {
    private enum SpeechState {
        PLAYING, FINISHED
    }

    private SpeechState speechState = SpeechState.FINISHED;

    /**
     * Used only for unBlockAll in doFakeTts. It is not null-checked, so a null passed to the
     * constructor fails when the first Speak arrives.
     */
    private final DcsResponseDispatcher dcsResponseDispatcher;

    public NullVoiceOutputDeviceModule(DcsResponseDispatcher dcsResponseDispatcher) {
        super("ai.dueros.device_interface.voice_output");
        this.dcsResponseDispatcher = dcsResponseDispatcher;
    }

    @Override
    public ClientContext clientContext() {
        Header speechHeader = new Header("ai.dueros.device_interface.voice_output", "SpeechState");
        VoiceOutputStatePayload payload = new VoiceOutputStatePayload();
        return new ClientContext(speechHeader, payload);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        // The name match is exact and case-sensitive. MarkSpeechProgress, though listed in
        // supportPayload, also lands here and throws UNSUPPORTED_OPERATION.
        if (!directive.getName().equals("Speak")) {
            throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "VoiceOutput cannot handle the directive");
        }
        doFakeTts();
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // Keys join the namespace and the name with no separator, for example
        // ai.dueros.device_interface.voice_outputSpeak.
        map.put(getNameSpace() + "Speak", SpeakPayload.class);
        map.put(getNameSpace() + "MarkSpeechProgress", MarkSpeechProgressPayload.class);
        return map;
    }

    @Override
    public void release() {

    }

    /**
     * 模拟TTS：不播放任何音频，直接解除指令分发的阻塞并上报统计。
     */
    private void doFakeTts() {
        // Unblocking comes before the statistics step, so dispatch resumes even when getInstance
        // returns no statistics object.
        dcsResponseDispatcher.unBlockAll();
        // 数据采点
        DCSStatisticsImpl statistics = DCSStatisticsImpl.getInstance();
        if (statistics != null) {
            // 上报空的TTS数据
            statistics.setVoiceObjectTtsDataT("", 0L);
            statistics.reportDCS();
        }
    }
}
