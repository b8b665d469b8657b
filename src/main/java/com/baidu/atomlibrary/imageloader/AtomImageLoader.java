/*
 * Forwards image calls to the one loader the host installs with setImageLoader. With no loader
 * installed, loadImage reports a failure through the listener and the two clearMemory calls do
 * nothing. release drops the loader, so later loads fail again until a new one is set.
 */
package com.baidu.atomlibrary.imageloader;

import android.view.View;

/**
 * The engine's one image loader, set by the host; without one every load fails.
 */
public class AtomImageLoader {
    private static AtomImageLoaderInterface sImpl;

    public static void setImageLoader(AtomImageLoaderInterface impl) {
        sImpl = impl;
    }

    public static boolean hasImageLoaderImpl() {
        return sImpl != null;
    }

    /**
     * The listener may be null; a request made then with no loader is dropped without any report.
     */
    public static void loadImage(AtomImageLoaderBuilder builder, OnImageLoadListener listener) {
        if (sImpl == null) {
            if (listener != null) {
                listener.onFail("no image loader");
            }
            return;
        }
        sImpl.loadImage(builder, listener);
    }

    public static void clearMemory() {
        if (sImpl != null) {
            sImpl.clearMemory();
        }
    }

    public static void clearMemory(View host) {
        if (sImpl != null) {
            sImpl.clearMemory(host);
        }
    }

    public static void release() {
        sImpl = null;
    }
}
