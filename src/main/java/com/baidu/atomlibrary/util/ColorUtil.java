/*
 * Turns a colour string into an Android ARGB int. It trims and lower-cases the value, then handles
 * "transparent", three-digit hex and rgb()/rgba() itself and passes every other form to
 * Color.parseColor. Any runtime failure on the way becomes an AttributeValueException that quotes
 * the original value.
 */
package com.baidu.atomlibrary.util;

import android.graphics.Color;

import com.baidu.atomlibrary.exception.AttributeValueException;

/**
 * CSS colours: #rgb, #rrggbb, #aarrggbb, rgb(r,g,b), rgba(r,g,b,a), "transparent" and the named
 * colours Android knows.
 */
public class ColorUtil {

    public static int parseColor(String value) {
        String v = value.trim().toLowerCase();
        try {
            if (v.equals("transparent")) {
                return Color.TRANSPARENT;
            }
            // Each hex digit is doubled, so "#f80" gives rgb(255, 136, 0).
            if (v.startsWith("#") && v.length() == 4) {
                return Color.rgb(hex(v.charAt(1)), hex(v.charAt(2)), hex(v.charAt(3)));
            }
            if (v.startsWith("rgb")) {
                String[] parts = v.substring(v.indexOf('(') + 1, v.lastIndexOf(')')).split(",");
                // A fourth part is an alpha from 0 to 1, scaled to 0–255; for example 0.5 rounds
                // to 128. Without a fourth part the colour is opaque.
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(v);
        } catch (RuntimeException e) {
            throw new AttributeValueException("invalid color value : " + value);
        }
    }

    private static int hex(char c) {
        int d = Character.digit(c, 16);
        // The digit fills both nibbles of the channel: 'a' (10) gives 10 * 16 + 10 = 170.
        return d * 16 + d;
    }
}
