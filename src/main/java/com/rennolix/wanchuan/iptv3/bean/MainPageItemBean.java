package com.rennolix.wanchuan.iptv3.bean;

/**
 * One home-page icon of GetHomepageIcon as the fourth main screen reads it: the same record the
 * first main screen reads as ResponseStyleThreeMenuBean. Only Gson makes it.
 */
public class MainPageItemBean extends ResponseStyleThreeMenuBean {

    private MainPageItemBean() {
        super(null, null, null, null, false, null, null, null, null);
    }
}
