/*
 * The loading operations AtomImageLoader forwards to; loadImage reports its result through the
 * listener's onReady or onFail.
 */
package com.baidu.atomlibrary.imageloader;

import android.content.Context;
import android.view.View;

/**
 * The host's image loader, handed to AtomEngine.initialize.
 */
public interface AtomImageLoaderInterface {
    void loadImage(AtomImageLoaderBuilder builder, OnImageLoadListener listener);

    void clearMemory();

    void clearMemory(View host);

    void destroy(Context context);
}
