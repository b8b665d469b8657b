package com.baidu.duer.common.http.bean;

/**
 * Timing and outcome counts of the requests to one URL (HttpConnector's statistics).
 */
public class ConnectStatus {
    public String url;
    public long startTime;
    public long finishTime;
    public int successCount;
    public int failCount;
    public long averageDelayTime;

    @Override
    public String toString() {
        return "ConnectStatus{url=" + url + ", successCount=" + successCount + ", failCount=" + failCount
                + ", averageDelayTime=" + averageDelayTime + "}";
    }
}
