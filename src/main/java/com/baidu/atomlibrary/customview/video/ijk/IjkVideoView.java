/*
 * Plays one url at a time on whichever render view is current. open releases any earlier player,
 * builds a new one, reapplies the stored mute and re-registers the render view's listener. That
 * listener is the only place a surface is handed to the player, and setRenderView detaches it from
 * the old view before attaching it to the new one. Mute and scale type live on this view, so they
 * outlast players. The player's info events request a new layout, so once the video size is known
 * onMeasure can resize the view's own render view.
 */
package com.baidu.atomlibrary.customview.video.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video area of the player view: an IjkMediaPlayer drawing on a TextureRenderView (its own, or
 * one placed elsewhere on the page), fitted by the scale type ("contain", "cover" or "fill"). A touch
 * shows or hides the media controller.
 */
public class IjkVideoView extends FrameLayout {
    /**
     * Always a child of this view and the only child onMeasure sizes. A render view set from
     * elsewhere is neither added here nor measured here.
     */
    private final TextureRenderView mOwnRenderView;
    /**
     * The view whose surface goes to the player. It is never null after construction, because null
     * passed to setRenderView maps back to the own view.
     */
    private TextureRenderView mRenderView;
    private IjkMediaPlayer mPlayer;
    private IMediaController mMediaController;
    private boolean mMute;
    private String mScaleType = "contain";

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOwnRenderView = new TextureRenderView(context);
        // -1 is MATCH_PARENT on both sides, but onMeasure measures this child exactly. The params
        // therefore mainly give the centring, so a cover-scaled video overflows evenly on both
        // sides.
        addView(mOwnRenderView, new LayoutParams(-1, -1, Gravity.CENTER));
        setRenderView(null);
    }

    public void setMediaController(IMediaController controller) {
        mMediaController = controller;
    }

    /** The stand-in player decodes with the platform's codecs, so the codec choices don't apply. */
    public void setUsingMediaCodec(boolean using) {
    }

    public void setUsingMediaCodecAutoRotate(boolean using) {
    }

    public void setUsingAndroidPlayer(boolean using) {
    }

    public void setMute(boolean mute) {
        // Kept so that open applies it to each new player. The volume is 0 or 1 on both channels.
        mMute = mute;
        if (mPlayer != null) {
            mPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
        }
    }

    public void setScaleType(String scaleType) {
        // onMeasure reads this value, and any string other than "cover" or "fill", including null,
        // takes the contain branch.
        mScaleType = scaleType;
        requestLayout();
    }

    /** Draws on that view from now on; null draws on this view's own. */
    public void setRenderView(TextureRenderView renderView) {
        if (mRenderView != null) {
            // Detaching the old view means its later surface changes no longer reach the player.
            mRenderView.setSurfaceListener(null);
        }
        mRenderView = renderView == null ? mOwnRenderView : renderView;
        mRenderView.setSurfaceListener(new TextureRenderView.SurfaceListener() {
            @Override
            public void onSurface(Surface surface) {
                if (mPlayer != null) {
                    mPlayer.setSurface(surface);
                }
            }
        });
    }

    /** A new player for the url; the listeners get the new player's events. */
    public IjkMediaPlayer open(String url, Map<String, String> headers) throws IOException {
        release();
        mPlayer = new IjkMediaPlayer();
        mPlayer.setDataSource(getContext(), url, headers);
        setMute(mMute);
        // Re-registering makes setSurfaceListener deliver the surface the render view already has
        // straight to the new player. Without this, a player opened after the surface exists would
        // get no surface until the surface is recreated.
        setRenderView(mRenderView == mOwnRenderView ? null : mRenderView);
        mPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The video size may only become known after preparing starts, and a new layout
                // lets onMeasure fit the render view to it. Returning false marks the info as not
                // handled.
                requestLayout();
                return false;
            }
        });
        mPlayer.prepareAsync();
        return mPlayer;
    }

    public IjkMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Cleared so that setMute and surface callbacks skip the player and onMeasure sees a
            // video size of 0.
            mPlayer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int videoW = mPlayer == null ? 0 : mPlayer.getVideoWidth();
        int videoH = mPlayer == null ? 0 : mPlayer.getVideoHeight();
        int w = width;
        int h = height;
        // Example: a 1080x600 view showing 1920x1080 video. Contain takes min(0.5625, 0.5556) and
        // gives 1067x600; cover takes 0.5625 and gives 1080x608 (607.5 rounded up). With no video
        // size yet, with fill, or with a zero side, the render view gets the whole view.
        if (videoW > 0 && videoH > 0 && !"fill".equals(mScaleType) && width > 0 && height > 0) {
            float scale = "cover".equals(mScaleType) ? Math.max((float) width / videoW, (float) height / videoH)
                    : Math.min((float) width / videoW, (float) height / videoH);
            w = Math.round(videoW * scale);
            h = Math.round(videoH * scale);
        }
        mOwnRenderView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        // Every event is consumed so that the rest of the gesture keeps coming here, while only
        // the down toggles the controller.
        return true;
    }
}
