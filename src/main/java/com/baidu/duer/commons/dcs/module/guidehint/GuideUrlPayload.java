package com.baidu.duer.commons.dcs.module.guidehint;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the user guide's PlayGuideVideo directive: the address of the guide video.
 */
public class GuideUrlPayload extends Payload {
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
