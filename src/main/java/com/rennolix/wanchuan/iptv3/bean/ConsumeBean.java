package com.rennolix.wanchuan.iptv3.bean;

/**
 * A purchase of the room from GetConsume: the bill line (Consume) plus what was bought
 * (consumeId, a film's id when typeId is 2) and whether the purchase has run out.
 */
public class ConsumeBean extends Consume {
    private int consumeId;
    private boolean timeout;

    public int getConsumeId() {
        return consumeId;
    }

    public boolean isTimeout() {
        return timeout;
    }
}
