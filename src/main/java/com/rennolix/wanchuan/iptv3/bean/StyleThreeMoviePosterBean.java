package com.rennolix.wanchuan.iptv3.bean;

/**
 * A film cover from GetVodCover: image, and vodId the film it opens. A bean made here rather
 * than by Gson has id -1, which the tile adapters show as the "all movies" tile.
 */
public class StyleThreeMoviePosterBean {
    private int id = -1;
    private int vodId;
    private String image;

    public int getId() {
        return id;
    }

    public int getVodId() {
        return vodId;
    }

    public String getImage() {
        return image;
    }
}
