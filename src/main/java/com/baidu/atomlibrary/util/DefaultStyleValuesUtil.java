/*
 * Reads the values that a cleared style falls back to. The background comes from the theme's
 * colorBackground attribute, read through a styled-attribute array. Each text colour comes from a
 * new TextView built on the given context, so it follows that context's theme.
 */
package com.baidu.atomlibrary.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.widget.TextView;

/**
 * The theme's own values that an emptied style returns to: the window background and a plain
 * TextView's colours.
 */
public class DefaultStyleValuesUtil {

    public static ColorStateList getDefaultBackgroundColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        try {
            return array.getColorStateList(0);
        } finally {
            // The TypedArray is recycled even when reading the colour throws.
            array.recycle();
        }
    }

    public static ColorStateList getDefaultTextColor(Context context) {
        return new TextView(context).getTextColors();
    }

    public static int getDefaultTextColorHighlight(Context context) {
        return new TextView(context).getHighlightColor();
    }

    public static ColorStateList getDefaultTextColorHint(Context context) {
        return new TextView(context).getHintTextColors();
    }

    public static ColorStateList getDefaultTextColorLink(Context context) {
        return new TextView(context).getLinkTextColors();
    }
}
