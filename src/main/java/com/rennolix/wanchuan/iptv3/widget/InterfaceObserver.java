package com.rennolix.wanchuan.iptv3.widget;

import com.rennolix.wanchuan.iptv3.bean.TextAd;
import com.rennolix.wanchuan.iptv3.bean.TextAdStyle;

import java.util.List;

/**
 * Observer side of the scrolling text ads: told each time the subject has a new list of texts and
 * the style to show them in.
 */
public interface InterfaceObserver {
    void updateTextAd(List<TextAd> textAds, TextAdStyle textAdStyle);
}
