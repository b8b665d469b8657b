/*
 * Event payload keyed by a purpose string that carries either a food list or weather data. Both
 * payloads start null and can be set whatever the purpose is, so a receiver should read purpose
 * first and null-check the payload it expects.
 */
package com.rennolix.wanchuan.iptv3.bean;

import java.util.List;

public final class EventMessageBean {
    /**
     * Ready-made purpose values to pass to the constructor.
     */
    public static final String EVENT_MY_ORDER = "EVENT_MY_ORDER"; //我的订单(已经提交申请的订单)
    public static final String EVENT_TODAY_WEATHER = "EVENT_TODAY_WEATHER"; //今日天气数据
    private String purpose; //主题
    private List<FoodBean> mFoodBeanList;

    public EventMessageBean(String purpose) {
        this.purpose = purpose;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public List<FoodBean> getFoodBeanList() {
        return mFoodBeanList;
    }

    public void setFoodBeanList(List<FoodBean> mFoodBeanList) {
        this.mFoodBeanList = mFoodBeanList;
    }

    private WeatherBean.DataBean dataBean;

    public WeatherBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(WeatherBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
