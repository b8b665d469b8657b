/*
 * Scroller whose scrolls last a fixed duration, whatever duration the caller asks for: 1000 ms by
 * default, or the value given to the three-argument constructor.
 */
package com.baidu.duer.modules.assistant.gallery;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class GalleryScroller extends Scroller {
    private int mDuration = 1000;

    public GalleryScroller(Context context) {
        super(context);
    }

    public GalleryScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public GalleryScroller(Context context, Interpolator interpolator, int duration) {
        this(context, interpolator);
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored: if ViewPager asks for 600 ms and GalleryViewPager set
        // 800, the scroll takes 800 ms.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
