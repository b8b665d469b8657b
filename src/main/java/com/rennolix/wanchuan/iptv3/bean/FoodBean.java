package com.rennolix.wanchuan.iptv3.bean;

/**
 * A dish from GetFood (also the food of an order in GetFoodOrder); name_1 is the English name,
 * price a decimal string. count is how many the guest picked, 0 when none.
 */
public class FoodBean {
    private int id;
    private String name;
    private String name_1;
    private String imagePath;
    private String price;
    private int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_1() {
        return name_1;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
