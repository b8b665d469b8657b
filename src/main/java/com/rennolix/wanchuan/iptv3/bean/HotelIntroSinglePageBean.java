package com.rennolix.wanchuan.iptv3.bean;

/**
 * One picture of a hotel album from GetHotel.
 */
public class HotelIntroSinglePageBean {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
