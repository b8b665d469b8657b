package com.baidu.duer.commons.dlp;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

/**
 * Speaker connection (DLP) card: the connection info, the speakers found with their status, and
 * whether the connection came about.
 */
public class DlpConnectPayload extends Payload {
    public String mDlpInfo;
    public List<SpeakerItem> mSpeakerItemList;
    public boolean connectEstablished;

    public enum SpeakerStatus {
        CONNECTED,
        DISCONNECTED
    }

    public static class SpeakerItem {
        public String speakerName;
        public SpeakerStatus mSpeakerStatus;
    }
}
