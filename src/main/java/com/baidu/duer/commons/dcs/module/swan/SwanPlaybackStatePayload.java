/*
 * Holds one snapshot of a mini-app player: the media token and resource, the player activity, the
 * position and the full-screen flag. The constructor sets all five fields together.
 */
package com.baidu.duer.commons.dcs.module.swan;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * A mini-app player's PlaybackState client context.
 */
public class SwanPlaybackStatePayload extends Payload {
    public String token;
    public String resourceId;
    public String playerActivity;
    /**
     * The position within the current resource, in milliseconds.
     */
    public long offsetInMilliseconds;
    public boolean playerFullScreen;

    public SwanPlaybackStatePayload(String token, String resourceId, String playerActivity,
                                    long offsetInMilliseconds, boolean playerFullScreen) {
        this.token = token;
        this.resourceId = resourceId;
        this.playerActivity = playerActivity;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.playerFullScreen = playerFullScreen;
    }
}
