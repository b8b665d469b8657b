/*
 * Turns attribute strings into Android values. Lengths become rounded pixels; percentages, ems and
 * booleans become numbers; names become constants through pairs of parallel arrays looked up by
 * index. Within each pair the String and int arrays must keep the same length and order, since a
 * name's index picks its value.
 */
package com.baidu.atomlibrary.util;

import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.baidu.atomlibrary.exception.AttributeValueException;

/**
 * Parses CSS-like values. A length "12px" is in device pixels, as the text sizes take it; "12", "12dp"
 * and "12rpx" are in the page's units and become device pixels by the density; "12%" is a percentage (12).
 */
public class ParserUtils {

    /**
     * This array and visibilityInt, like the pairs below, are matched by index in attrValueToInt.
     * "hidden" maps to INVISIBLE, which keeps the view's space.
     */
    public static final String[] visibilityStr = {"visible", "hidden", "gone"};
    public static final int[] visibilityInt = {View.VISIBLE, View.INVISIBLE, View.GONE};
    public static final String[] textAlignStr = {"left", "center", "right"};
    public static final int[] textAlignInt = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
    /**
     * Both "middle" and "center" give CENTER_VERTICAL, which is why this pair has four entries.
     */
    public static final String[] verticalAlignStr = {"top", "middle", "center", "bottom"};
    public static final int[] verticalAlignInt = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};

    private static final String[] streamStr = {"music", "alarm", "ring", "system", "voice_call", "notification"};
    private static final int[] streamInt = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_RING,
            AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_NOTIFICATION};

    public static int attrValueToSize(float density, String value) {
        String v = value.trim();
        // The scale is chosen before the suffix is cut. Only a plain "px" keeps scale 1; "rpx",
        // "dp" and a bare number are multiplied by density. With density 3, "10px" gives 10, while
        // "10rpx" and "10" both give 30.
        float scale = v.endsWith("px") && !v.endsWith("rpx") ? 1 : density;
        // "rpx" is tried before "px", so "10rpx" loses all three letters instead of leaving "10r".
        for (String unit : new String[]{"rpx", "px", "dp"}) {
            if (v.endsWith(unit)) {
                v = v.substring(0, v.length() - unit.length());
                break;
            }
        }
        try {
            // The result is rounded to the nearest pixel: "1.5" at density 2 gives 3, and "0.2" at
            // density 2 gives 0.
            return Math.round(Float.parseFloat(v.trim()) * scale);
        } catch (NumberFormatException e) {
            throw new AttributeValueException("invalid size value : " + value);
        }
    }

    public static float attrValueToPercentage(String value) {
        String v = value.trim();
        // Only a trailing percent sign is dropped, with no scaling, so "12%" and "12" both give
        // 12. Unparsable text throws NumberFormatException, not AttributeValueException.
        return Float.parseFloat(v.endsWith("%") ? v.substring(0, v.length() - 1) : v);
    }

    public static float attrValueToEm(String value) {
        String v = value.trim();
        return Float.parseFloat(v.endsWith("em") ? v.substring(0, v.length() - 2) : v);
    }

    public static boolean attrValueToBoolean(String value) {
        // Only "true" in any case, or exactly "1", counts as true; null, "false", "yes" and "2"
        // are false.
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /** The int at the index of value in names, -1 when it is not there. */
    public static int attrValueToInt(String[] names, int[] values, String value) {
        // The comparison uses equals, so matching is case-sensitive and a null value matches
        // nothing, giving -1.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(value)) {
                return values[i];
            }
        }
        return -1;
    }

    /** CSS timing functions; anything else is linear. */
    public static Interpolator attrValueToInterpolator(String value) {
        if (value == null) {
            return new LinearInterpolator();
        }
        switch (value) {
            case "ease-in":
                return new AccelerateInterpolator();
            case "ease-out":
                return new DecelerateInterpolator();
            case "ease":
            case "ease-in-out":
                return new AccelerateDecelerateInterpolator();
            default:
                return new LinearInterpolator();
        }
    }

    /** An audio stream name ("music", "alarm", ...), STREAM_MUSIC when unknown. */
    public static int stringToAudioStreamType(String value) {
        int type = attrValueToInt(streamStr, streamInt, value);
        return type == -1 ? AudioManager.STREAM_MUSIC : type;
    }

    /** The name of an audio stream, null when it has none. */
    public static String intToAudioStreamStr(int streamType) {
        for (int i = 0; i < streamInt.length; i++) {
            if (streamInt[i] == streamType) {
                return streamStr[i];
            }
        }
        return null;
    }
}
