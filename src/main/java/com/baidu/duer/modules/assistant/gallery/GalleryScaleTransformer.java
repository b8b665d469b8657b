package com.baidu.duer.modules.assistant.gallery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class GalleryScaleTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;

    /**
     * Apply a property transformation to the given <code>page</code>.
     *
     * @param page     Apply the transformation to this page
     * @param position Position of page relative to the current front-and-center
     *                 position of the pager. 0 is front and center. 1 is one full
     *                 page position to the right, and -1 is one page position to the left.
     */
    @Override
    public void transformPage(View page, float position) {
        // Pages outside one position either side are kept at MIN_SCALE, so a page coming back onto
        // the screen starts from that scale.
        if (position < -1f || position > 1f) {
            // This page will be off screen, never bother with it
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // Scale shrinks with distance from the centre: 0.2 gives 0.8, and from 0.3 on it stays
            // at 0.7.
            final float scale = Math.max(MIN_SCALE, (1 - Math.abs(position)));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

}
