package com.rennolix.wanchuan.iptv3.bean;

/**
 * A channel of GetLiveTV or GetRecTV: the same record the style-three screens read as
 * StyleThreeProgramListBean, plus liveType (1 marks a channel that never gets an ad before it).
 */
public class LiveTV extends StyleThreeProgramListBean {
    private int liveType;

    public int getLiveType() {
        return liveType;
    }
}
