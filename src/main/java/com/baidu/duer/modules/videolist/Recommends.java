package com.baidu.duer.modules.videolist;

import java.io.Serializable;

/**
 * A recommended topic of the video list (payload recommendLists): its name and picture. It is
 * shown as a big card spanning two columns.
 */
public class Recommends extends BaseData implements Serializable {
    private String name;
    private String thumbUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
