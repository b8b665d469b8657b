package com.baidu.atomlibrary.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps for blur-radius (a box blur run three times, close to a Gaussian one).
 */
public class BlurUtil {
    private static int[] sBuffer = new int[0];

    /** Sizes the work buffer for a full screen, so the first blurred page needs no allocation. */
    public static void perInit(Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        buffer(dm.widthPixels * dm.heightPixels);
    }

    private static synchronized int[] buffer(int size) {
        if (sBuffer.length < size) {
            sBuffer = new int[size];
        }
        return sBuffer;
    }

    /** A blurred copy of src; src itself for a radius below 1. */
    public static synchronized Bitmap blur(Bitmap src, int radius) {
        if (radius < 1) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = buffer(w * h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** One pass along rows (or columns) of a running average over 2 * r + 1 pixels. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int len = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int window = 2 * r + 1;
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, Math.min(Math.max(i, 0), len - 1), w, rows)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, rows)] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int pOut = in[index(line, Math.max(i - r, 0), w, rows)];
                int pIn = in[index(line, Math.min(i + r + 1, len - 1), w, rows)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int index(int line, int i, int w, boolean rows) {
        return rows ? line * w + i : i * w + line;
    }
}
