package com.baidu.atomlibrary.dueros;

/**
 * The voice states a host sends a page (events asrStateEvent and ttsStateEvent). The hosts' DCS
 * wrappers extend it with the calls a page makes of the assistant.
 */
public interface IDCSWrapper {

    enum ASRState {
        IDLE, LISTENING, SPEAKING, THINKING;

        /** The value a page receives: the state's name, as an enum sent as it is is written too. */
        public String getState() {
            return name();
        }
    }

    enum TTSState {
        START, PRE_STOP, STOP;

        public String getState() {
            return name();
        }
    }
}
