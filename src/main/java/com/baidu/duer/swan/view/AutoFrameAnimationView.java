/*
 * An ImageView that plays its background AnimationDrawable according to XML flags for autoplay,
 * looping, and whether to hide the view after a one-shot run plus an extra delay. initView reads
 * the drawable once and may start it. Becoming VISIBLE starts it again when autoplay is on, and
 * going GONE or being detached stops it. Each start of a one-shot run schedules a delayed stop,
 * and optionally GONE, through ifNeedFinishGone.
 */
package com.baidu.duer.swan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.duer.swan.R;

public class AutoFrameAnimationView extends ImageView {

    private AnimationDrawable animationDrawable;
    private boolean autoPlay = false;//是否自动播放
    private boolean loop = false;//是否循环播放

    private boolean finish_gone = false;//结束时，是否设置为Gone
    private int finish_or_gone_duration = 0;//结束时，延迟时间

    /**
     * Without attributes every flag keeps its false or zero default, so the drawable plays once
     * and is never started automatically.
     */
    public AutoFrameAnimationView(Context context) {
        super(context);
        initView();
    }

    /**
     * The flags are read before initView, because initView uses loop and autoPlay to set one-shot
     * mode and to decide whether to start.
     */
    public AutoFrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFrameAnimationView);
        try {
            //是否自动播放
            autoPlay = a.getBoolean(R.styleable.AutoFrameAnimationView_frame_autoPlay, false);
            //是否循环播放
            loop = a.getBoolean(R.styleable.AutoFrameAnimationView_frame_loop, false);
            //结束时，是否设置为Gone
            finish_gone = a.getBoolean(R.styleable.AutoFrameAnimationView_frame_finish_gone, false);
            //结束时，延迟时间
            finish_or_gone_duration = a.getInteger(R.styleable.AutoFrameAnimationView_frame_finish_or_gone_duration, 0);
        } finally {
            // Recycled in finally so the typed array is returned even if a lookup throws.
            a.recycle();
        }
        initView();
    }

    public AutoFrameAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // The background must already be an AnimationDrawable when the view is built. It is read
        // only here, so a background set later is not used; without one there is nothing to play.
        animationDrawable = (AnimationDrawable) getBackground();
        if (animationDrawable != null) {
            // A view that does not loop plays its frames once per start.
            animationDrawable.setOneShot(!loop);
        }
        if (getVisibility() == VISIBLE && animationDrawable != null && !animationDrawable.isRunning()) {
            if (autoPlay) {
                animationDrawable.start();
                ifNeedFinishGone();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (VISIBLE == visibility) {
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                if (autoPlay) {
                    animationDrawable.start();
                    ifNeedFinishGone();
                }
            }
        } else if (GONE == visibility) {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Starts the animation whatever autoPlay is set to, and for a one-shot view it also schedules
     * the end handling.
     */
    public void startFrame() {
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
            ifNeedFinishGone();
        }
    }

    public void stopFrame() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public boolean isRunning() {
        return animationDrawable != null && animationDrawable.isRunning();
    }

    /**
     * 如果要播放完成后消失，则处理
     */
    private void ifNeedFinishGone() {
        // A looping animation never ends on its own, so nothing is scheduled.
        if (loop) return;

        // The delay is the extra duration plus every frame's duration: three 100 ms frames with
        // finish_or_gone_duration 200 give 500 ms.
        int gone_delay_duration = finish_or_gone_duration;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            gone_delay_duration += animationDrawable.getDuration(i);
        }
        // The posted action is not cancelled by stopFrame or by visibility changes, so when the
        // delay ends it still stops the drawable and may set the view to GONE.
        postDelayed(() -> {
            animationDrawable.stop();
            if (finish_gone) {
                setVisibility(GONE);
            }
        }, gone_delay_duration);
    }

}
