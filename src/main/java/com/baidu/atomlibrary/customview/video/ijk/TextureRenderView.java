/*
 * Wraps the TextureView's SurfaceTexture in a Surface and reports it to a single listener. The
 * listener gets the new Surface when it becomes available, null when it is destroyed, and the
 * current Surface when it registers. The Surface exists only between those two callbacks.
 */
package com.baidu.atomlibrary.customview.video.ijk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * A surface a video is drawn on; it tells its listener when the surface comes and goes.
 */
public class TextureRenderView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface SurfaceListener {
        void onSurface(Surface surface);
    }

    private Surface mSurface;
    private SurfaceListener mListener;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /** The listener hears of the surface at once when there is one. */
    public void setSurfaceListener(SurfaceListener listener) {
        mListener = listener;
        if (listener != null && mSurface != null) {
            listener.onSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mListener != null) {
            mListener.onSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        Surface surface = mSurface;
        mSurface = null;
        if (mListener != null) {
            // The listener hears null before the Surface is released, so a player stops drawing on
            // it first.
            mListener.onSurface(null);
        }
        if (surface != null) {
            surface.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
