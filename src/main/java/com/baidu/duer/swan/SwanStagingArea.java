/*
 * Holds at most one pending play payload and one pending render payload in static fields, so one
 * component can stage data that another later reads. Each put replaces the previous value, and
 * clear drops both.
 */
package com.baidu.duer.swan;

import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanViewPayload;
import com.baidu.duer.commons.dcs.module.videoplayer.message.PlayPayload;

public class SwanStagingArea {
    private static final String TAG = "SwanStagingArea";

    private static PlayPayload mPlayPayload = null;
    private static RenderSwanViewPayload mRenderPayload = null;

    public static void putPlayPayload(PlayPayload payload) {
        mPlayPayload = payload;
    }

    public static PlayPayload getPlayPayload() {
        return mPlayPayload;
    }

    public static void putRenderPayload(RenderSwanViewPayload payload) {
        mRenderPayload = payload;
    }

    public static RenderSwanViewPayload getRenderPayload() {
        return mRenderPayload;
    }

    public static void clear() {
        mPlayPayload = null;
        mRenderPayload = null;
    }

    /**
     * Only the render payload counts here; a staged play payload alone still returns false.
     */
    public static boolean hasPayload() {
        return mRenderPayload != null;
    }
}
