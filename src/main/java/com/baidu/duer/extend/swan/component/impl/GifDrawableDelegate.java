/*
 * Wraps a Glide GifDrawable behind the atom library's GIF interface. When the loop count is
 * positive, it predicts when playback ends so that registered listeners get onGifEnd. The total
 * play time is the loop count times one loop's length, which is summed from the decoder's frame
 * delays by reflection. A delayed runnable on the main looper fires at that time. stop saves the
 * time that is left and lowers the drawable's loop count to match, start resumes with the
 * remainder, and restart runs the full time again. setLoopCount must come before the first
 * listener registers, because the timer is armed only when the listener count reaches 1.
 */
package com.baidu.duer.extend.swan.component.impl;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.baidu.atomlibrary.imageloader.GifDrawableInterface;
import com.baidu.atomlibrary.imageloader.GifStateListener;
import com.baidu.duer.common.util.Logs;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class GifDrawableDelegate implements GifDrawableInterface {
    public static String TAG = GifDrawableDelegate.class.getSimpleName();

    private WeakReference<GifDrawable> gifDrawable; // wrap to avoid memory leak

    /**
     * Expected total play time in ms, mGifLoopCount * mGifDuration. For example, 3 loops of a 400
     * ms GIF give 1200.
     */
    private long mGifPlayTimeDuration;

    /**
     * Wall-clock start of the current timed run, used by stop to measure how long it played.
     */
    private long mGifStartTime;

    private ArrayList<GifStateListener> mGifStateListeners;

    /**
     * One loop's length in ms. It is 0 when the delays could not be read, and stop then skips its
     * remaining-time update.
     */
    private int mGifDuration;

    /**
     * Set by the end runnable. It tells start to begin a full run instead of resuming.
     */
    private boolean mGifHasEnd;

    /**
     * Stays -1 until setLoopCount is called. Any value of 0 or less turns end timing off.
     */
    private int mGifLoopCount = -1;

    private Handler mMainHandler;

    private Runnable mGifEndRunnable;

    private long mGifPlayLeftTime;

    public GifDrawableDelegate(GifDrawable gifDrawable) {
        mGifHasEnd = false;
        this.gifDrawable = new WeakReference<>(gifDrawable);
        mGifStateListeners = new ArrayList<>();
        mMainHandler = new Handler(Looper.getMainLooper());
        // Runs on the main thread. It iterates over a copy, so a listener can unregister itself
        // inside onGifEnd.
        mGifEndRunnable = new Runnable() {
            @Override
            public void run() {
                mGifPlayLeftTime = mGifPlayTimeDuration;
                mGifHasEnd = true;
                for (GifStateListener listener : new ArrayList<>(mGifStateListeners)) {
                    listener.onGifEnd();
                }
            }
        };
    }

    @Override
    public boolean isRunning() {
        return gifDrawable != null && gifDrawable.get() != null && gifDrawable.get().isRunning();
    }

    @Override
    public void start() {
        if (gifDrawable != null && gifDrawable.get() != null) {
            GifDrawable internalGifDrawable = gifDrawable.get();
            if (internalGifDrawable.isRunning()) {
                return;
            }
            internalGifDrawable.start();
            if (mGifLoopCount > 0) {
                mGifStartTime = System.currentTimeMillis();
                // After an ended run the timer gets the full time. Otherwise it gets what stop
                // left: 1200 in total, stopped after 500 ms, resumes with 700.
                if (mGifHasEnd) {
                    scheduleTask(mGifPlayTimeDuration);
                    mGifHasEnd = false;
                } else {
                    scheduleTask(mGifPlayLeftTime);
                }
            }
        }
    }

    @Override
    public void stop() {
        if (gifDrawable != null && gifDrawable.get() != null) {
            GifDrawable internalGifDrawable = gifDrawable.get();
            if (!internalGifDrawable.isRunning()) {
                return;
            }
            internalGifDrawable.stop();
            if (mGifLoopCount > 0) {
                cancelTask();
                // Example: 1200 left and 500 played leaves 700, and the loop count becomes 700/400
                // + 1 = 2 with 400 ms loops. The drawable then plays at most two more loops while
                // the timer waits 700 ms.
                if (!mGifHasEnd && mGifDuration > 0) {
                    long currentGifDuration = System.currentTimeMillis() - mGifStartTime;
                    mGifPlayLeftTime -= currentGifDuration;
                    internalGifDrawable.setLoopCount((int) (mGifPlayLeftTime / mGifDuration + 1));
                }
            }
        }
    }

    @Override
    public void restart() {
        if (gifDrawable != null && gifDrawable.get() != null) {
            GifDrawable internalGifDrawable = gifDrawable.get();
            if (internalGifDrawable.isRunning()) {
                internalGifDrawable.stop();
                cancelTask();
            }
            // Starts from the first frame and resets the loop count and the timer to a full run.
            internalGifDrawable.startFromFirstFrame();
            if (mGifLoopCount > 0) {
                internalGifDrawable.setLoopCount(mGifLoopCount);
                mGifPlayLeftTime = mGifPlayTimeDuration;
                mGifStartTime = System.currentTimeMillis();
                mGifHasEnd = false;
                scheduleTask(mGifPlayTimeDuration);
            }
        }
    }

    @Override
    public void setAutoPlay(final boolean autoPlay) {
        // The pending end callback is cancelled at once. The start or stop is posted to the main
        // looper, so it runs later and skips the timing updates of start() and stop().
        if (!autoPlay) {
            cancelTask();
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (gifDrawable != null && gifDrawable.get() != null) {
                        if (autoPlay) {
                            gifDrawable.get().start();
                        } else {
                            gifDrawable.get().stop();
                        }
                    }
                } catch (Exception e) {
                    Logs.e(TAG, e, e.getMessage());
                }
            }

        });
    }

    public int getFrameCount() {
        if (gifDrawable != null && gifDrawable.get() != null) {
            return gifDrawable.get().getFrameCount();
        }
        return 0;
    }

    public Drawable.ConstantState getConstantState() {
        if (gifDrawable != null && gifDrawable.get() != null) {
            return gifDrawable.get().getConstantState();
        }
        return null;
    }

    @Override
    public void setLoopCount(int loopCount) {
        if (gifDrawable != null && gifDrawable.get() != null) {
            // Stored only while the drawable is still alive. A change after the first listener has
            // registered does not recompute the scheduled time.
            mGifLoopCount = loopCount;
            gifDrawable.get().setLoopCount(loopCount);
        }
    }

    @Override
    public void registerGifEndListener(final GifStateListener gifStateListener) {
        if (!mGifStateListeners.contains(gifStateListener)) {
            mGifStateListeners.add(gifStateListener);
        }
        // Only the first listener arms the timer, and later listeners share it.
        if (mGifStateListeners.size() == 1) {
            if (mGifLoopCount <= 0) {
                return;
            }
            mGifDuration = getGifPlayTime();
            if (mGifDuration <= 0) {
                return;
            }
            mGifPlayLeftTime = mGifPlayTimeDuration = mGifLoopCount * mGifDuration;
            mGifStartTime = System.currentTimeMillis();
            scheduleTask(mGifPlayTimeDuration);
        }
    }

    @Override
    public void unregisterGifEndListener(final GifStateListener gifStateListener) {
        mGifStateListeners.remove(gifStateListener);
        // Removing the last listener cancels the end callback.
        if (mGifStateListeners.size() == 0) {
            cancelTask();
        }
    }

    // Sums the frame delays of one loop by reading Glide's decoder through reflection.
    private int getGifPlayTime() {
        Drawable.ConstantState constantState = getConstantState();
        try {
            if (constantState == null) {
                return 0;
            }
            // Reads Glide's private frameLoader and gifDecoder fields. Any missing field or method
            // throws, the exception is caught below, and the result is 0, which leaves end timing
            // off.
            Field mFrameLoaderState = constantState.getClass().getDeclaredField("frameLoader");
            mFrameLoaderState.setAccessible(true);
            Object mFrameLoader = mFrameLoaderState.get(constantState);
            Field mGifDecoderState = mFrameLoader.getClass().getDeclaredField("gifDecoder");
            mGifDecoderState.setAccessible(true);
            Object mGifDecoder = mGifDecoderState.get(mFrameLoader);
            Method getDelayMethod = mGifDecoder.getClass().getDeclaredMethod("getDelay", new Class[]{int.class});
            getDelayMethod.setAccessible(true);
            int duration = 0;
            int frameCount = gifDrawable.get().getFrameCount();
            for (int i = 0; i < frameCount; i++) {
                // getDelay(i) gives the delay of frame i. For example, 4 frames of 100 each sum to
                // 400.
                duration += (Integer) getDelayMethod.invoke(mGifDecoder, i);
            }
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void cancelTask() {
        // Removes only this instance's end runnable from the shared main-looper handler.
        mMainHandler.removeCallbacks(mGifEndRunnable);
    }

    private void scheduleTask(long delay) {
        mMainHandler.postDelayed(mGifEndRunnable, delay);
    }

}
