package com.rennolix.wanchuan.iptv3.bean;

/**
 * A dining category cover from GetFoodCover; foodTypeName_1 is the English name.
 */
public class StyleThreeSpecialDiningTypeBean {
    private int foodTypeId;
    private String foodTypeName;
    private String foodTypeName_1;
    private String image;

    public int getFoodTypeId() {
        return foodTypeId;
    }

    public String getFoodTypeName() {
        return foodTypeName;
    }

    public String getFoodTypeName_1() {
        return foodTypeName_1;
    }

    public String getImage() {
        return image;
    }
}
