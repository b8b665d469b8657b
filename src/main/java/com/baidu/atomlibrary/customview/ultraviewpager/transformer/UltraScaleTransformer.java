package com.baidu.atomlibrary.customview.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Zoom-out paging: a page shrinks toward minScale as it leaves the centre, pulled in by distance
 * pixels per page and scaled about centerX (CENTER_DEFAULT: the page's middle).
 */
public class UltraScaleTransformer implements ViewPager.PageTransformer {
    public static final int CENTER_DEFAULT = -1;
    private final float mMinScale;
    private final int mDistance;
    private final int mCenterX;

    public UltraScaleTransformer(float minScale, int distance, int centerX) {
        mMinScale = minScale;
        mDistance = distance;
        mCenterX = centerX;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1, Math.abs(position));
        float scale = 1 - offset * (1 - mMinScale);
        page.setPivotX(mCenterX == CENTER_DEFAULT ? page.getWidth() / 2f : mCenterX);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(mDistance == CENTER_DEFAULT ? 0 : -position * mDistance);
    }
}
