/*
 * Carries the online TTS settings inherited from TtsOnlineInfo plus an offline speaker code, all
 * as strings, which CommonHandler.updateLocalTtsInfo parses and applies.
 */
package com.baidu.duer.framework.handler;

import com.baidu.duer.dcs.tts.TtsOnlineInfo;

public class LocalTtsInfo extends TtsOnlineInfo {
    /**
     * 离线合成的发音人
     * 0: 女声
     * 1、2：男声
     * 5: 噶孜
     */
    private String offlineSpeaker;

    public LocalTtsInfo() {
    }

    public LocalTtsInfo(String volume, String speed, String pitch, String speaker, String aue, String rate,
                               String xml, String offlineSpeaker) {
        super(volume, speed, pitch, speaker, aue, rate, xml);
        // Only offlineSpeaker is kept here; the other seven values go to the parent constructor.
        this.offlineSpeaker = offlineSpeaker;
    }

    public String getOfflineSpeaker() {
        return offlineSpeaker;
    }

    public void setOfflineSpeaker(String offlineSpeaker) {
        this.offlineSpeaker = offlineSpeaker;
    }
}
