package com.rennolix.wanchuan.iptv3.bean;

/**
 * Hotel introduction from GetHotelInformation: type 0 shows imagePath, 1 plays the video url
 * (a file under res/custom/hotel/); content_1 is the English text.
 */
public class ResponseStyleThreeHotelIntroduceBean {
    private int type;
    private String content;
    private String content_1;
    private String imagePath;
    private String url;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getContent_1() {
        return content_1;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }
}
