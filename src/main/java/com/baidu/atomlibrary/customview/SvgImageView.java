/*
 * Image view whose every image passes through its own setImageDrawable. The unblurred drawable is
 * kept as the source. With a positive blur radius, a copy rendered to a bitmap at the drawable's
 * own size is blurred and shown instead. After setHasBeenRecycle it drops its image and ignores
 * each later one.
 */
package com.baidu.atomlibrary.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.baidu.atomlibrary.blur.BlurUtil;
import com.baidu.atomlibrary.util.LogUtils;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * The image view of image and svg: it shows inline SVG text, blurs what it shows by a radius, and
 * once its wrapper is gone lets go of its image and takes no other.
 */
public class SvgImageView extends ImageView {
    private int mBlurRadius;
    /**
     * The last drawable given, before blurring, so setBlurRadius redoes the blur from it rather
     * than blurring a blurred copy.
     */
    private Drawable mSource;
    private boolean mRecycled;

    public SvgImageView(Context context) {
        super(context);
    }

    public void setSvgString(String svg) {
        try {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // Goes through the overridden setImageDrawable, so the blur applies to the SVG too; on
            // a parse error the old image stays.
            setImageDrawable(new PictureDrawable(SVG.getFromString(svg).renderToPicture()));
        } catch (SVGParseException e) {
            LogUtils.e("SvgImageView", "bad svg", e);
        }
    }

    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
        // A radius of 0 reshows the source plainly.
        setImageDrawable(mSource);
    }

    public void setHasBeenRecycle() {
        // Calls super to bypass the recycled guard that is set just below.
        super.setImageDrawable(null);
        mSource = null;
        mRecycled = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (mRecycled) {
            return;
        }
        mSource = drawable;
        // Drawables without an intrinsic size (reporting -1) are shown unblurred; a 200×100 one
        // becomes a blurred 200×100 bitmap.
        if (mBlurRadius > 0 && drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            drawable = new BitmapDrawable(getResources(), BlurUtil.blur(bitmap, mBlurRadius));
        }
        super.setImageDrawable(drawable);
    }
}
