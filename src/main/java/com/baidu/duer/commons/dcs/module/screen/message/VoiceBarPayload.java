package com.baidu.duer.commons.dcs.module.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

/**
 * Voice-bar hints of one page (screen VoiceHint directive). It is also cached as JSON, so the
 * field names are its keys both ways.
 */
public class VoiceBarPayload extends Payload {
    public String token;
    public String bannerTitle;
    public String pageName;
    /**
     * Seconds the bar stays shown.
     */
    public int displayTime;
    public List<HintItems> hintItems;

    public static class HintItems {
        /**
         * 1 for a rotating hint, 0 for a tip.
         */
        public int isOperation;
        public String item;
        public String type;
    }
}
