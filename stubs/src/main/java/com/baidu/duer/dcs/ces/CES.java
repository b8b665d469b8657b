// Stand-in for the vendor voice SDK: its statistics service (CES); flows and events are written to the log only.
package com.baidu.duer.dcs.ces;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public final class CES {
    private static final String TAG = "CES";
    private static final AtomicInteger lastFlow = new AtomicInteger();

    private CES() {
    }

    /** Opens a flow and returns its handle (never 0). */
    public static int beginFlow(String id) {
        int flow = lastFlow.incrementAndGet();
        Log.i(TAG, "beginFlow " + id + " -> " + flow);
        return flow;
    }

    public static void endFlow(int flow) {
        Log.i(TAG, "endFlow " + flow);
    }

    public static void addInFlowOnEventList(int flow, String key, String content) {
        Log.i(TAG, "flow " + flow + " event " + key + ": " + content);
    }

    public static void addInFlowOnContent(int flow, String content) {
        Log.i(TAG, "flow " + flow + " content: " + content);
    }

    public static void endFlowNewWithDuration(int flow) {
        Log.i(TAG, "endFlow with duration " + flow);
    }

    public static void onEventOnContent(String id, String content) {
        Log.i(TAG, "event " + id + ": " + content);
    }
}
