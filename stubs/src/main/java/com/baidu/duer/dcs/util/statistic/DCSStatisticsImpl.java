// Stand-in for the vendor voice SDK: its usage statistics, written to the log only.
package com.baidu.duer.dcs.util.statistic;

import android.util.Log;

public final class DCSStatisticsImpl {
    private static final String TAG = "DCSStatistics";
    private static final DCSStatisticsImpl INSTANCE = new DCSStatisticsImpl();
    private String ttsData = "";
    private long ttsTime;

    private DCSStatisticsImpl() {
    }

    public static DCSStatisticsImpl getInstance() {
        return INSTANCE;
    }

    public void setVoiceObjectTtsDataT(String data, long time) {
        ttsData = data;
        ttsTime = time;
    }

    public void reportDCS() {
        Log.i(TAG, "reportDCS tts data=" + ttsData + " t=" + ttsTime);
    }
}
