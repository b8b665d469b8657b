/*
 * Told when an animated image starts and when it ends playing, once registered on a
 * GifDrawableInterface.
 */
package com.baidu.atomlibrary.imageloader;

public interface GifStateListener {
    void onGifStart();

    void onGifEnd();
}
