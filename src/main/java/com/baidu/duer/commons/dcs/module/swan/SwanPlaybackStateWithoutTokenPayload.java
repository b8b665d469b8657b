package com.baidu.duer.commons.dcs.module.swan;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * A mini-app player's PlaybackState client context when no media token is known.
 */
public class SwanPlaybackStateWithoutTokenPayload extends Payload {
    public String playerActivity;

    public SwanPlaybackStateWithoutTokenPayload(String playerActivity) {
        this.playerActivity = playerActivity;
    }
}
