/*
 * Wraps an inflated loading-animation layout as an Atom view component and lets the page choose
 * one of two fixed sizes for its AutoFrameAnimationView. The size can come from the setSize method
 * or from the "size" attribute. setAttribute sends "size" to setSize and passes every other
 * attribute to ViewWrapper.
 */
package com.baidu.duer.swan.wrapper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.wrapper.ViewWrapper;
import com.baidu.duer.common.util.DensityUtil;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.swan.R;
import com.baidu.duer.swan.view.AutoFrameAnimationView;

public class LoadingWrapper extends ViewWrapper {
    private static String TAG = "LoadingWrapper";

    public LoadingWrapper(Context context) {
        super(context);
        Log.v(TAG, "LoadingWrapper()");
        // Inflating with a null parent means the layout's root layout_ attributes are not applied
        // here; sizing of the inner progress view is handled separately by setSize.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_wrapper, null);
        // wrap makes the inflated view what unwrap() returns, and setSize depends on that to find
        // the progress view.
        wrap(view);
    }

    /**
     * @param size loading 尺寸大小，传 large 为大尺寸，其他值为小尺寸
     */
    @AtomMethod("setSize")
    public void setSize(String size) {
        Log.v(TAG, "setSize size：" + size);
        try {
            // A missing or differently typed progress_loading view, or null layout params, ends up
            // in the catch below, which logs the error and leaves the size unchanged.
            AutoFrameAnimationView progressBar = (AutoFrameAnimationView) unwrap().findViewById(R.id.progress_loading);
            int size_large_width = DensityUtil.dip2px(60);
            int size_large_height = DensityUtil.dip2px(25);
            int size_small_width = DensityUtil.dip2px(54);
            int size_small_height = DensityUtil.dip2px(22);

            // Only the exact, case-sensitive string "large" selects 60x25 dp; null, "Large" or
            // "small" all give 54x22 dp, each converted to pixels through DensityUtil.
            boolean isLarge = "large".equals(size);
            int width = isLarge ? size_large_width : size_small_width;
            int height = isLarge ? size_large_height : size_small_height;
            Logs.d(TAG, "loading view width:" + width + " height:" + height);
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            params.width = width;
            params.height = height;
            progressBar.setLayoutParams(params);
        } catch (Exception e) {
            Logs.e(TAG, e, "setSize error ");
        }
    }

    @Override
    public void setAttribute(String attribute, String value) throws AttributeValueException {
        if ("size".equals(attribute)) {
            setSize(value);
        } else {
            super.setAttribute(attribute, value);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logs.d(TAG, "onDestroy");
    }

}
