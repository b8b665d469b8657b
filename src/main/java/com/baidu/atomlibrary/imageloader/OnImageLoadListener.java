package com.baidu.atomlibrary.imageloader;

import android.graphics.drawable.Drawable;

public interface OnImageLoadListener {
    /** gif is null for a still image. */
    void onReady(Drawable drawable, GifDrawableInterface gif);

    void onFail(String error);
}
