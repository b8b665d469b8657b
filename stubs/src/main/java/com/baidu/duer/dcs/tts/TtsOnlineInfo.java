// Stand-in for the vendor voice SDK: the voice settings of online speech (numbers as text).
package com.baidu.duer.dcs.tts;

public class TtsOnlineInfo {
    private String volume;
    private String speed;
    private String pitch;
    private String speaker;
    private String aue;
    private String rate;
    private String xml;

    public TtsOnlineInfo() {
    }

    public TtsOnlineInfo(String volume, String speed, String pitch, String speaker, String aue, String rate, String xml) {
        this.volume = volume;
        this.speed = speed;
        this.pitch = pitch;
        this.speaker = speaker;
        this.aue = aue;
        this.rate = rate;
        this.xml = xml;
    }

    public String getVolume() {
        return volume;
    }

    public String getSpeed() {
        return speed;
    }

    public String getPitch() {
        return pitch;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getAue() {
        return aue;
    }

    public String getRate() {
        return rate;
    }

    public String getXml() {
        return xml;
    }
}
