package com.rennolix.wanchuan.iptv3;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * WebView hands its frame to its provider, and on a device the provider sets it on the view
 * (super_setFrame); Robolectric's provider does nothing, so every WebView stayed 0x0 wherever its
 * parent laid it out. Here, as on a device, the WebView takes the frame its parent gives it.
 */
@Implements(WebView.class)
public class ShadowFramedWebView extends ShadowWebView {
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewReflector.class, realView).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface ViewReflector {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
