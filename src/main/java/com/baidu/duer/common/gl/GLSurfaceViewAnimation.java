/*
 * Plays a one-shot animation on the main thread: it posts a Runnable to itself every frame
 * interval and invalidates the view so the current frame is drawn. startAnim lists and sorts the
 * folder's images, sets the frame count, shows frame 0, reports STATE_START and schedules the
 * first step. Each step advances frameIndex until the last frame, then clears running and reports
 * STATE_FINISH. onDraw either scales the decoded bitmap to the whole view or, when there are no
 * files, draws a circle whose radius follows frameIndex. Detaching from the window stops the clip.
 */
package com.baidu.duer.common.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.Arrays;

/**
 * Plays a frame animation once: the image files of the folder given by setAnimationPath, in name
 * order, at the frame rate (frames per second). A folder without images plays a pulsing circle of
 * the same length as DEFAULT_FRAME_COUNT frames. The listener hears STATE_START when a clip
 * starts and STATE_FINISH after its last frame; stopAnim ends a clip without a report.
 */
public class GLSurfaceViewAnimation extends View {
    public static final int STATE_START = 1;
    public static final int STATE_FINISH = 2;
    private static final int DEFAULT_FRAME_COUNT = 24;

    public interface AnimStateChangeListener {
        void onStateChange(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect dst = new Rect();
    /**
     * Frames per second; the step delay is 1000/frameRate in whole milliseconds, so 25 gives 40 ms
     * and 30 gives 33 ms.
     */
    private int frameRate = 25;
    private String animationPath;
    /**
     * Starts empty, so onDraw draws the circle before any startAnim.
     */
    private File[] frameFiles = new File[0];
    private int frameCount;
    private int frameIndex;
    /**
     * Only the current frame is held; each step decodes the next file from disk on the main
     * thread.
     */
    private Bitmap frame;
    private boolean running;
    private AnimStateChangeListener listener;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Example with 3 files: frames 0, 1 and 2 are shown, then the step taken at index 2
            // finishes, so the clip lasts three intervals.
            if (frameIndex + 1 >= frameCount) {
                running = false;
                notifyState(STATE_FINISH);
                return;
            }
            showFrame(frameIndex + 1);
            postDelayed(this, 1000L / frameRate);
        }
    };

    public GLSurfaceViewAnimation(Context context) {
        this(context, null);
    }

    public GLSurfaceViewAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2F7BFF);
    }

    public void setAnimationFrameRate(int frameRate) {
        // Clamped to at least 1, so the delay division never sees zero or a negative rate.
        this.frameRate = Math.max(1, frameRate);
    }

    public void setAnimationPath(String path) {
        this.animationPath = path;
    }

    public void setAnimStateChangeListener(AnimStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void startAnim() {
        // Cancels any pending step, so a restart never runs two chains of steps at once.
        removeCallbacks(nextFrame);
        // listFiles returns null when the path is not a directory or cannot be read; that case and
        // an empty folder both give zero files.
        File[] files = animationPath == null ? null : new File(animationPath).listFiles(
                (dir, name) -> name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp"));
        frameFiles = files == null ? new File[0] : files;
        // Sorted by path name, so frame_10 comes before frame_2 unless the numbers are
        // zero-padded.
        Arrays.sort(frameFiles);
        // With no files the circle still steps through 24 frames, which takes 960 ms at 25 fps.
        frameCount = frameFiles.length > 0 ? frameFiles.length : DEFAULT_FRAME_COUNT;
        running = true;
        showFrame(0);
        notifyState(STATE_START);
        postDelayed(nextFrame, 1000L / frameRate);
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(nextFrame);
    }

    private void showFrame(int index) {
        frameIndex = index;
        if (frameFiles.length > 0) {
            // decodeFile returns null for a file it cannot decode, and onDraw then draws nothing
            // for that frame.
            frame = BitmapFactory.decodeFile(frameFiles[index].getAbsolutePath());
        }
        invalidate();
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onStateChange(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameFiles.length > 0) {
            if (frame != null) {
                dst.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(frame, null, dst, paint);
            }
            return;
        }
        // 无帧图时画一个呼吸的圆
        float progress = frameCount == 0 ? 0 : (float) frameIndex / frameCount;
        float radius = Math.min(getWidth(), getHeight()) / 2f
                * (0.6f + 0.4f * (float) Math.abs(Math.sin(progress * Math.PI)));
        // Drawn dimmed once the clip has stopped or finished.
        paint.setAlpha(running ? 255 : 160);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
