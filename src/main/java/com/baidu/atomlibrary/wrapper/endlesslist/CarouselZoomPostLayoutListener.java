package com.baidu.atomlibrary.wrapper.endlesslist;

import android.view.View;

/**
 * The banner's zoom: the centre item at full size, its neighbours smaller and fainter.
 */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformChild(View child, float offset) {
        float away = Math.min(1, Math.abs(offset));
        float scale = 1 - (1 - MIN_SCALE) * away;
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(1 - 0.4f * away);
    }
}
