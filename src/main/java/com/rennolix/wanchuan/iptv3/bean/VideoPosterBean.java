package com.rennolix.wanchuan.iptv3.bean;

import java.math.BigDecimal;

/**
 * A film of GetVod (by type, by ids, hot list or keyword): poster, names (name_1 is the English
 * one), its details and its pay-per-view price (zero or less is free).
 */
public class VideoPosterBean {
    private int id;
    private String name;
    private String name_1;
    private String posterImage;
    private String area;
    private BigDecimal price;
    private String typeName;
    private String director;
    private String actors;
    private String screenTime;
    private String year;
    private String introduction;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_1() {
        return name_1;
    }

    public String getPosterImage() {
        return posterImage;
    }

    public String getArea() {
        return area;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDirector() {
        return director;
    }

    public String getActors() {
        return actors;
    }

    public String getScreenTime() {
        return screenTime;
    }

    public String getYear() {
        return year;
    }

    public String getIntroduction() {
        return introduction;
    }
}
