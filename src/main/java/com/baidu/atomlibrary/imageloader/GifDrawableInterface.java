package com.baidu.atomlibrary.imageloader;

/**
 * An animated image (gif or apng) as a wrapper drives it.
 */
public interface GifDrawableInterface {
    boolean isRunning();

    void start();

    void stop();

    void restart();

    void setAutoPlay(boolean autoPlay);

    void setLoopCount(int loopCount);

    void registerGifEndListener(GifStateListener listener);

    void unregisterGifEndListener(GifStateListener listener);
}
