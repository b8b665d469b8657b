/*
 * Holds the string identifiers for voice output messages: the namespace shared by every message,
 * the directive names the device can receive under it, and the event names it can report back. The
 * nested classes only group constants and have no state or behavior.
 */
package com.baidu.duer.commons.dcs.devicemodule.voiceoutput;

public final class VoiceOutputConstants {

    public static final String NAMESPACE = "ai.dueros.device_interface.voice_output";

    public static final class Directives {
        /**
         * voiceoutput模块Speak指令
         */
        public static final String SPEAK = "Speak";

        /**
         * voiceoutput模块MarkSpeechProgress指令
         */
        public static final String MARK_SPEECH_PROGRESS = "MarkSpeechProgress";
    }

    public static final class Events {
        /**
         * 开始播放
         */
        public static final String SPEECH_STARTED = "SpeechStarted";
        /**
         * 播放完成
         */
        public static final String SPEECH_FINISHED = "SpeechFinished";
        /**
         * 播放打断
         */
        public static final String SPEECH_INTERRUPTED = "SpeechInterrupted";
        /**
         * 播放状态
         */
        public static final String SPEECH_STATE = "SpeechState";
    }
}
