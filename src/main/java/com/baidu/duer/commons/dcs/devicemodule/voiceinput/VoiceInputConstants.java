/*
 * Holds the voice input namespace string together with directive and event name strings, grouped
 * into nested classes so that callers write Directives.LISTEN or Events.LISTEN_STATE. The
 * namespace is the key DeviceModuleDelegate passes to look up the voice input module.
 */
package com.baidu.duer.commons.dcs.devicemodule.voiceinput;

public final class VoiceInputConstants {
    public static final String NAMESPACE = "ai.dueros.device_interface.voice_input";

    public static final class Directives {
        /**
         强行结束ASR
         */
        public static final String STOP_LISTEN = "StopListen";
        /**
         进入ASR模式.
         */
        public static final String LISTEN = "Listen";
        /**
         对话客户端界面重新聚焦.
         */
        public static final String SET_ACTIVE_DIALOG = "SetActiveDialog";

    }

    /**
     * The event values are bare names with no namespace prefix.
     */
    public static final class Events {
        /**
         告知音箱` RecognizeState `发生变化.
         */
        public static final String RECOGNIZE_STATE_CHANGED = "RecognizeStateChanged";
        /**
         告知服务端进入ASR模式Over
         */
        public static final String LISTEN_STARTED = "ListenStarted";
        /**
         告知服务端进入ASR模式Over超时
         */
        public static final String LISTEN_TIMED_OUT = "ListenTimedOut";

        /**
         通知客户端popup输入框，输入语音状态
         */
        public static final String LISTEN_STATE = "ListenState";

        /**
         通知客户端输入法模式改变
         */
        public static final String INPUT_METHOD_MODE = "InputMethodMode";
    }
}
