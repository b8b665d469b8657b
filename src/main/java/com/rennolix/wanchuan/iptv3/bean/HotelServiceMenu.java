package com.rennolix.wanchuan.iptv3.bean;

/**
 * One row of the main screen's service or app popup: a MainMenu entry whose appName is called
 * content (the package of an app row) and appUrl url. A row with content starts that app; a skip
 * row opens the screen cls; any other row asks to confirm, then calls url.
 */
public class HotelServiceMenu extends MainMenu {

    public HotelServiceMenu(int id, String name, String content, Class<?> cls, boolean skip, String url) {
        super(id, null, null, 0, 0, name, content, cls, skip, url);
    }

    public String getContent() {
        return getAppName();
    }

    public String getUrl() {
        return getAppUrl();
    }
}
