/*
 * Adapts a FrameAnimationDrawable to the atom engine's GifDrawableInterface so animated PNG images
 * can be started, paused, looped and observed. The drawable is held weakly, so each method first
 * checks the reference and does nothing, or returns false, once it has been collected. Stopping
 * pauses rather than stops, so a later start resumes from the paused frame, and only one animation
 * callback is kept at a time.
 */
package com.baidu.duer.extend.swan.component.impl;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.baidu.atomlibrary.imageloader.GifDrawableInterface;
import com.baidu.atomlibrary.imageloader.GifStateListener;
import com.github.penfeizhou.animation.FrameAnimationDrawable;

import java.lang.ref.WeakReference;

public class APNGDrawableDelegate implements GifDrawableInterface {
    private Animatable2Compat.AnimationCallback mAnimationCallback;

    /**
     * Weak, so this delegate does not keep the drawable alive.
     */
    private WeakReference<FrameAnimationDrawable> apngDrawable;


    public APNGDrawableDelegate(FrameAnimationDrawable apngDrawable) {
        this.apngDrawable = new WeakReference<>(apngDrawable);
    }

    @Override
    public boolean isRunning() {
        if (apngDrawable == null || apngDrawable.get() == null) {
            return false;
        }
        return apngDrawable.get().isRunning();
    }

    @Override
    public void start() {
        if (apngDrawable != null && apngDrawable.get() != null) {
            // Running and paused resumes, running and playing is left alone, not running starts
            // from the beginning.
            if (apngDrawable.get().isRunning()) {
                if (apngDrawable.get().isPaused()) {
                    apngDrawable.get().resume();
                }
            } else {
                apngDrawable.get().start();
            }
        }
    }

    @Override
    public void stop() {
        if (apngDrawable != null && apngDrawable.get() != null) {
            // Pausing lets start resume rather than restart.
            apngDrawable.get().pause();
        }
    }

    @Override
    public void restart() {
        if (apngDrawable == null || apngDrawable.get() == null) {
            return;
        }
        // A running drawable is reset to its first frame and resumed if paused, so restart always
        // leaves it playing.
        if (apngDrawable.get().isRunning()) {
            apngDrawable.get().reset();
            if (apngDrawable.get().isPaused()) {
                apngDrawable.get().resume();
            }
        } else {
            apngDrawable.get().start();
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (apngDrawable != null && apngDrawable.get() != null) {
            apngDrawable.get().setAutoPlay(autoPlay);
        }
    }

    @Override
    public void setLoopCount(int loopCount) {
        if (apngDrawable != null && apngDrawable.get() != null) {
            // The engine's loop count is applied as the drawable's loop limit.
            apngDrawable.get().setLoopLimit(loopCount);
        }
    }

    @Override
    public void registerGifEndListener(final GifStateListener gifEndListener) {
        if (apngDrawable == null || apngDrawable.get() == null || gifEndListener == null) {
            return;
        }
        // The earlier callback is removed first, so only the latest listener receives start and
        // end events.
        if (mAnimationCallback != null) {
            apngDrawable.get().unregisterAnimationCallback(mAnimationCallback);
        }
        mAnimationCallback = new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
                gifEndListener.onGifStart();
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                gifEndListener.onGifEnd();
            }
        };
        apngDrawable.get().registerAnimationCallback(mAnimationCallback);
    }

    @Override
    public void unregisterGifEndListener(GifStateListener gifEndListener) {
        // The argument is not checked; whichever callback was registered last is removed.
        if (apngDrawable == null || apngDrawable.get() == null || mAnimationCallback == null) {
            return;
        }
        apngDrawable.get().unregisterAnimationCallback(mAnimationCallback);
        mAnimationCallback = null;
    }
}
