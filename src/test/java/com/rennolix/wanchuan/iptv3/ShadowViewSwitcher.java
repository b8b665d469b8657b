package com.rennolix.wanchuan.iptv3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ShadowViewAnimator keeps the shown child in a field of its own, and the framework's
 * ViewSwitcher.getNextView reads the real one, so it always named child 1: a TextSwitcher put every
 * other text on its hidden child. Here, as on a device, the next view is the child that is not shown.
 */
@Implements(ViewSwitcher.class)
public class ShadowViewSwitcher extends ShadowViewAnimator {
    @Implementation
    protected View getNextView() {
        return ((ViewGroup) realView).getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }
}
