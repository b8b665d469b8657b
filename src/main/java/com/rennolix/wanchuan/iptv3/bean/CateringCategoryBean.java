package com.rennolix.wanchuan.iptv3.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A dining category from GetFoodType; name_1 is the English name. foodBeanList is not in the
 * JSON: it starts empty and keeps the category's dishes once the screen has fetched them.
 */
public class CateringCategoryBean {
    private int id;
    private String name;
    private String name_1;
    private List<FoodBean> foodBeanList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_1() {
        return name_1;
    }

    public List<FoodBean> getFoodBeanList() {
        return foodBeanList;
    }
}
