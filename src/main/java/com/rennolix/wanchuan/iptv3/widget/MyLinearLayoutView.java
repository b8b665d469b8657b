package com.rennolix.wanchuan.iptv3.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Menu item layout whose background is a fill colour with a border, both given as colour strings
 * ("#AARRGGBB" or "#RRGGBB") so the server's menu colours and opacities can be applied.
 */
public class MyLinearLayoutView extends LinearLayout {

    public MyLinearLayoutView(Context context) {
        super(context);
    }

    public MyLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param strokeWidth border width in pixels; 0 draws no border.
     */
    public void setStrokeAndBgInfo(String bgColor, String strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        setBackground(drawable);
    }
}
