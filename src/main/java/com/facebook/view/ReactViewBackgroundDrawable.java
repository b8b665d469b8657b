/*
 * Paints a view's CSS box background. The setters store border widths, border colours, per-corner
 * radii with their units, and a fill colour or gradient, and each one asks for a redraw. draw then
 * turns them into pixels for the current bounds. The fill, and a border that is the same on every
 * side, follow the rounded outline from getBorderRadii. Borders that differ by side are plain
 * rectangles along the edges. The drawable's alpha is folded into every colour through withAlpha.
 */
package com.facebook.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

/**
 * A view's CSS box background: a colour or gradient filled in the rounded box, and borders of their
 * own widths and colours per side. Radii are in pixels or percent; NaN is no radius.
 */
public class ReactViewBackgroundDrawable extends Drawable {
    /** left, top, right, bottom */
    private final float[] mBorderWidth = new float[4];
    /**
     * Borders default to opaque black; only their width, which starts at zero, makes them show.
     */
    private final int[] mBorderColor = {0xff000000, 0xff000000, 0xff000000, 0xff000000};
    /** top-left x, y, top-right x, y, bottom-right x, y, bottom-left x, y */
    private final float[] mRadii = new float[8];
    /**
     * Index for index with mRadii, telling whether each radius is in pixels or percent.
     */
    private final BorderRadiusUnit[] mRadiiUnit = new BorderRadiusUnit[8];
    /**
     * Zero is fully transparent, so draw fills nothing until a colour with alpha or a gradient is
     * set.
     */
    private int mColor;
    private Gradient mGradient;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAlpha = 255;

    public ReactViewBackgroundDrawable() {
        Arrays.fill(mRadii, Float.NaN);
        Arrays.fill(mRadiiUnit, BorderRadiusUnit.LENGTH);
    }

    public void setBorderWidth(int position, float width) {
        mBorderWidth[position] = width;
        invalidateSelf();
    }

    /** position 0-3 is left, top, right, bottom; 8 is every side. */
    public void setBorderColor(int position, long rgb, long alpha) {
        // Alpha lands in the top byte: alpha 0x80 with rgb 0x00ff00 gives 0x8000ff00, so rgb must
        // fit in the low 24 bits.
        int color = (int) ((alpha << 24) | rgb);
        // Position 8 sets all four sides at once.
        if (position == 8) {
            Arrays.fill(mBorderColor, color);
        } else {
            mBorderColor[position] = color;
        }
        invalidateSelf();
    }

    public void setRadius(float radius, BorderRadiusUnit unit, BorderRadiusLocation location) {
        if (location == BorderRadiusLocation.ALL) {
            Arrays.fill(mRadii, radius);
            Arrays.fill(mRadiiUnit, unit);
        } else {
            // ALL is ordinal 0, so each other location's ordinal minus one is its index:
            // TOP_LEFT_X (1) goes to 0, BOTTOM_LEFT_Y (8) goes to 7.
            mRadii[location.ordinal() - 1] = radius;
            mRadiiUnit[location.ordinal() - 1] = unit;
        }
        invalidateSelf();
    }

    public void setColor(int color) {
        mColor = color;
        // A plain colour clears any gradient, because draw uses the gradient whenever one is set.
        mGradient = null;
        invalidateSelf();
    }

    public void setGradient(Gradient gradient) {
        mGradient = gradient;
        invalidateSelf();
    }

    /** The radii in pixels for the current bounds. */
    public float[] getBorderRadii() {
        Rect b = getBounds();
        float[] radii = new float[8];
        for (int i = 0; i < 8; i++) {
            // An unset (NaN) radius counts as a square corner.
            float r = Float.isNaN(mRadii[i]) ? 0 : mRadii[i];
            // Even indices are x radii, taken as percent of the width; odd ones are y radii, taken
            // as percent of the height. On a 200 by 80 box, 50% gives 100 px at index 0 and 40 px
            // at index 1.
            radii[i] = mRadiiUnit[i] == BorderRadiusUnit.PERCENTAGE ? r / 100f * (i % 2 == 0 ? b.width() : b.height()) : r;
        }
        return radii;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // An empty box has nothing to fill or border.
        if (b.isEmpty()) {
            return;
        }
        Path box = new Path();
        box.addRoundRect(new RectF(b), getBorderRadii(), Path.Direction.CW);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(mGradient == null ? null : shader(b));
        // With a gradient the paint colour is opaque black, so only its alpha (the drawable's)
        // modulates the shader; without one it is mColor scaled by that alpha.
        mPaint.setColor(withAlpha(mGradient == null ? mColor : 0xff000000));
        // A colour whose alpha byte is zero would paint nothing, so the path is skipped.
        if (mGradient != null || (mColor >>> 24) != 0) {
            canvas.drawPath(box, mPaint);
        }
        // Cleared so the borders are drawn in their own colours rather than the gradient.
        mPaint.setShader(null);
        drawBorders(canvas, b, box);
    }

    private void drawBorders(Canvas canvas, Rect b, Path box) {
        float l = mBorderWidth[0], t = mBorderWidth[1], r = mBorderWidth[2], bo = mBorderWidth[3];
        if (l == 0 && t == 0 && r == 0 && bo == 0) {
            return;
        }
        if (l == t && t == r && r == bo && mBorderColor[0] == mBorderColor[1] && mBorderColor[1] == mBorderColor[2]
                && mBorderColor[2] == mBorderColor[3]) {
            // one width and colour: a stroke inside the rounded box
            canvas.save();
            canvas.clipPath(box);
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the outline and the clip keeps only its inner half, so
            // twice the width leaves exactly l pixels inside the box.
            mPaint.setStrokeWidth(l * 2);
            mPaint.setColor(withAlpha(mBorderColor[0]));
            canvas.drawPath(box, mPaint);
            canvas.restore();
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        // Each side is a full-length rectangle along its edge that ignores the radii. They are
        // drawn left, top, right, bottom, so at a corner the later side covers the earlier one.
        float[][] sides = {{b.left, b.top, b.left + l, b.bottom}, {b.left, b.top, b.right, b.top + t},
                {b.right - r, b.top, b.right, b.bottom}, {b.left, b.bottom - bo, b.right, b.bottom}};
        for (int i = 0; i < 4; i++) {
            if (mBorderWidth[i] > 0) {
                mPaint.setColor(withAlpha(mBorderColor[i]));
                canvas.drawRect(sides[i][0], sides[i][1], sides[i][2], sides[i][3], mPaint);
            }
        }
    }

    private Shader shader(Rect b) {
        Shader.TileMode mode = mGradient.isRepeat ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        if (mGradient.type == Gradient.GradientType.RADIAL) {
            // Half the box's diagonal reaches every corner from the centre: a 200 by 100 box gives
            // about 111.8.
            float radius = (float) Math.hypot(b.width() / 2f, b.height() / 2f);
            mGradient.initColorsAndPositions(radius);
            return new RadialGradient(cx, cy, radius * mGradient.lengthPercentage, mGradient.colors,
                    mGradient.positions, mode);
        }
        // the end point is relative to the centre; the line runs from the mirrored point through it
        Point end = mGradient.getEndPoint(new PointF(b.width() / 2f, b.height() / 2f));
        mGradient.initColorsAndPositions(2 * Math.hypot(end.x, end.y));
        float k = mGradient.lengthPercentage;
        // With k = 1 the line runs from the centre minus end to the centre plus end. A smaller k
        // ends the colours sooner, and the tile mode fills the rest.
        return new LinearGradient(cx - end.x, cy - end.y, cx - end.x + 2 * end.x * k, cy - end.y + 2 * end.y * k,
                mGradient.colors, mGradient.positions, mode);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        // Paint.setColor replaces the paint's alpha, so draw also applies mAlpha through
        // withAlpha.
        mPaint.setAlpha(alpha);
    }

    private int withAlpha(int color) {
        // Scales the colour's own alpha by the drawable's and leaves rgb unchanged: alpha 200 at
        // mAlpha 128 gives 200 * 128 / 255 = 100.
        return (color & 0x00ffffff) | ((((color >>> 24) * mAlpha) / 255) << 24);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever colours are set.
        return PixelFormat.TRANSLUCENT;
    }
}
