package com.baidu.duer.commons.dcs.module.videoplayer.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the video player's Play directive: the video item, whose stream token names the
 * skill that sent it.
 */
public class PlayPayload extends Payload {
    public VideoItem videoItem;

    public static class VideoItem {
        public Stream stream;
    }

    public static class Stream {
        public String token;
    }
}
