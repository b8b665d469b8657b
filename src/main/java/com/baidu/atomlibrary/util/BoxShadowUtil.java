package com.baidu.atomlibrary.util;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * box-shadow ("x y blur [spread] color", comma-separated shadows) drawn as the view's own elevation
 * shadow: its outline follows the border radii, the elevation the blur (times shadow-qualify), the
 * colour the shadow colour, and the first shadows up to maxShadows count.
 */
public class BoxShadowUtil {

    public static void setBoxShadow(View view, String boxShadow, final float[] radii, int maxShadows,
                                    float quality, float density) {
        if (view == null) {
            return;
        }
        float elevation = 0;
        int color = 0xff000000;
        String[] shadows = boxShadow.split(",(?![^(]*\\))");
        for (int i = 0; i < Math.min(maxShadows, shadows.length); i++) {
            String[] tokens = shadows[i].trim().split("\\s+(?![^(]*\\))");
            int lengths = 0;
            for (String token : tokens) {
                if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '-' || token.charAt(0) == '.') {
                    // offset-x, offset-y, blur, spread
                    if (lengths++ == 2) {
                        elevation = Math.max(elevation, ParserUtils.attrValueToSize(density, token) * quality);
                    }
                } else if (!"inset".equals(token)) {
                    color = ColorUtil.parseColor(token);
                }
            }
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                float radius = Float.isNaN(radii[0]) ? 0 : radii[0];
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setElevation(elevation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineSpotShadowColor(color);
            view.setOutlineAmbientShadowColor(color);
        }
    }
}
