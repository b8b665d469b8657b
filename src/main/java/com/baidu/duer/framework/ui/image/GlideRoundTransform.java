/*
 * Makes a Glide bitmap transformation that redraws the source into a bitmap of the same size with
 * corners rounded by the stored radius, in bitmap pixels. The disk cache key, equals and hashCode
 * all come from the class name plus the radius, so two instances with the same radius share cached
 * results.
 */
package com.baidu.duer.framework.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Each instance keeps its own radius, set by the constructor or setRadius.
     */
    private float mRadius;

    /**
     * Leaves the radius at 0, so corners stay square.
     */
    public GlideRoundTransform() {
    }

    /**
     * The int is used as the radius as is, with no unit conversion.
     */
    public GlideRoundTransform(int dp) {
        mRadius = dp;
    }

    /**
     * Changing the radius after use also changes the cache key and equality, which matters if the
     * instance is already held in a cache.
     */
    public void setRadius(float radius) {
        mRadius = radius;
    }

    /**
     * A null source gives null. outWidth and outHeight are ignored, so the output always has the
     * source's size.
     */
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // A pooled ARGB_8888 bitmap is reused when one is available; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP only stretches edge pixels, which the rect never reaches because it matches the
        // source exactly.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(GlideRoundTransform.class.getName().getBytes(CHARSET));
        // The 4 bytes of the float radius go into the key, so a radius of 8 and one of 12 are
        // cached apart.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(mRadius).array());
    }

    @Override
    public boolean equals(Object o) {
        // Exact float comparison matches the bit pattern that hashCode uses.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return GlideRoundTransform.class.getName().hashCode() * 31 + Float.floatToIntBits(mRadius);
    }

}
