package com.baidu.atomlibrary.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.atomlibrary.blur.BlurUtil;
import com.baidu.atomlibrary.wrapper.ChaosLayoutWrapper;
import com.baidu.atomlibrary.wrapper.Wrapper;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaNode;

/**
 * A view group laid out by its Yoga node. When the node is the root of its own tree (a page, a
 * scroll view's content, a pager's page) measuring runs the Yoga layout for the measure spec (an
 * unbounded or at-most side is left free); otherwise its root has done so. Each child view sits at
 * its node's layout box, offset through the virtual divs (which have no view) between them.
 */
public class AtomLayout extends ViewGroup {
    private YogaNode mYogaNode;
    private int mBlurRadius;

    public AtomLayout(Context context) {
        super(context);
    }

    public void setYogaNode(YogaNode yogaNode) {
        mYogaNode = yogaNode;
        requestLayout();
    }

    /** Draws the layout's content blurred by this radius in pixels; 0 draws it plainly. */
    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mYogaNode == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        if (mYogaNode.getParent() == null) {
            mYogaNode.calculateLayout(exactSize(widthMeasureSpec), exactSize(heightMeasureSpec));
        }
        place(mYogaNode, 0, 0, false);
        setMeasuredDimension(resolveSize(Math.round(mYogaNode.getLayoutWidth()), widthMeasureSpec),
                resolveSize(Math.round(mYogaNode.getLayoutHeight()), heightMeasureSpec));
    }

    private static float exactSize(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(measureSpec)
                : YogaConstants.UNDEFINED;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mYogaNode != null) {
            place(mYogaNode, 0, 0, true);
        }
    }

    /** Measures (or lays out) the views of node's children, descending into virtual divs. */
    private void place(YogaNode node, float x, float y, boolean layout) {
        for (int i = 0; i < node.getChildCount(); i++) {
            YogaNode child = node.getChildAt(i);
            float left = x + child.getLayoutX();
            float top = y + child.getLayoutY();
            Object data = child.getData();
            if (data instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) data).isVirtual()) {
                place(child, left, top, layout);
                continue;
            }
            View view = data instanceof Wrapper ? (View) ((Wrapper) data).unwrap() : null;
            if (view == null || view.getParent() != this || view.getVisibility() == GONE) {
                continue;
            }
            int l = Math.round(left);
            int t = Math.round(top);
            int r = Math.round(left + child.getLayoutWidth());
            int b = Math.round(top + child.getLayoutHeight());
            if (layout) {
                view.layout(l, t, r, b);
            } else {
                view.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBlurRadius <= 0 || getWidth() == 0 || getHeight() == 0) {
            super.draw(canvas);
            return;
        }
        Bitmap content = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        super.draw(new Canvas(content));
        canvas.drawBitmap(BlurUtil.blur(content, mBlurRadius), 0, 0, null);
    }
}
