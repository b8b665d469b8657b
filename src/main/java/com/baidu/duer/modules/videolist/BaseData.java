package com.baidu.duer.modules.videolist;

import java.io.Serializable;

/**
 * A card of the video list: a recommendation or a video. recommendSize is the number of
 * recommendations the list starts with, which the grid's focus position counts in.
 */
public class BaseData implements Serializable {
    private int recommendSize;

    public int getRecommendSize() {
        return recommendSize;
    }

    public void setRecommendsSize(int recommendSize) {
        this.recommendSize = recommendSize;
    }
}
