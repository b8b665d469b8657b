/*
 * Process-wide holder for one GuideHomePagePayload, created lazily on first getInstance and shared
 * by every caller; the payload stays null until setGuideHintDate is called.
 */
package com.baidu.duer.modules.guide;

import com.baidu.duer.commons.dcs.module.guidehint.GuideHomePagePayload;

public class GuideHintCache {

    private static GuideHintCache mGuideHintCache = null;
    private GuideHomePagePayload mGuideHomePagePayload;

    private GuideHintCache() {
    }

    /**
     * Double-checked lazy creation: the inner null check stops two threads that both passed the
     * outer check from each making an instance.
     */
    public static GuideHintCache getInstance() {
        if (mGuideHintCache == null) {
            synchronized (GuideHintCache.class) {
                if (mGuideHintCache == null) {
                    mGuideHintCache = new GuideHintCache();
                }
            }
        }
        return mGuideHintCache;
    }

    public void setGuideHintDate(GuideHomePagePayload payload) {
        this.mGuideHomePagePayload = payload;
    }

    public GuideHomePagePayload getGuideHintDate() {
        return mGuideHomePagePayload;
    }
}
