/*
 * Wraps a single int, ready, which starts at 1 rather than 0 until setReady changes it.
 */
package com.rennolix.wanchuan.iptv3.bean;

public class TransmitTvResulrBean {
    private int ready = 1;

    public int getReady() {
        return ready;
    }

    public void setReady(int ready) {
        this.ready = ready;
    }
}
