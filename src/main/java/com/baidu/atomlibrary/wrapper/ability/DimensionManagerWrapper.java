/*
 * Tracks the device screen size and one container's size, and emits "screen" and "window" events
 * with each size in dp (converted with mDensity) and in raw pixels. The density starts as the
 * system value. A viewport width or height can replace it once with pixels divided by viewport
 * units, which re-emits both events. A layout listener on the container re-checks the size on
 * every layout, and a window event is sent only when the size changes. Registered listeners are
 * told of each density change.
 */
package com.baidu.atomlibrary.wrapper.ability;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.atomlibrary.util.DensityUtil;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.util.ArrayList;

/**
 * 屏幕和宿主窗口尺寸变化监听
 *
 */

public class DimensionManagerWrapper extends Wrapper {

    private static final String EVENT_SCREEN = "screen";
    private static final String EVENT_WINDOW = "window";
    private ViewGroup mContainer;
    /**
     * Sizes start at -1 so the first triggerDimension always emits a window event.
     */
    private int windowWidth = -1;
    private int windowHeight = -1;
    private int screenWidth = -1;
    private int screenHeight = -1;
    /**
     * NaN until getDensity or setDensity assigns it; because NaN never equals a value, the first
     * setDensity always notifies listeners.
     */
    private float mDensity = Float.NaN;//屏幕密度
    /**
     * Any value not above zero means no viewport width is set and no density is derived from
     * width.
     */
    private int viewportWidth = -3;//相对于虚拟设备的窗口宽度
    private int viewportHeight = -3;//相对于虚拟设备的窗口高度
    /**
     * Once true, later viewport values no longer change the density.
     */
    private boolean densityComputed = false;

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Runs on every layout pass; triggerDimension filters out passes where the size did
            // not change.
            triggerDimension((ViewGroup) v);
        }
    };
    private ArrayList<OnDensityChangeListener> mOnDensityChangeListeners = new ArrayList<>();


    /**
     * 初始化设备尺寸
     *
     * @param context 上下文
     */
    public void initScreen(Context context) {
        DisplayMetrics displayMetrics = DensityUtil.getDisplayMetrics(context);
        // Makes sure mDensity is not NaN before it is used for the px-to-dp conversion.
        getDensity(context);
        // The stored screen size is also the fallback for a container that has no size yet, so
        // calling this before initWindow avoids a -1 fallback.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        triggerEvent(EVENT_SCREEN, "width", DensityUtil.px2dip(context, screenWidth, mDensity),
                "height", DensityUtil.px2dip(context, screenHeight, mDensity),
                "rawWidth", displayMetrics.widthPixels,
                "rawHeight", displayMetrics.heightPixels,
                "density", mDensity);
    }

    /**
     * 初始化窗口尺寸
     *
     * @param container 容器
     */
    public void initWindow(ViewGroup container) {
        // When the container is switched, the listener is removed from the old one, so only one
        // container reports layouts.
        if (mContainer != null && mContainer != container) {
            mContainer.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        mContainer = container;
        // Emits the current size right away, then listens for later layout changes.
        triggerDimension(container);
        container.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    private void sendWindowDimensionEvent(Context context, int width, int height) {
        triggerEvent(EVENT_WINDOW, "width", DensityUtil.px2dip(context, width, mDensity),
                "height", DensityUtil.px2dip(context, height, mDensity),
                "rawWidth", width,
                "rawHeight", height,
                "density", mDensity);
    }

    /**
     * 计算窗口尺寸并触发事件
     *
     * @param container 容器
     */
    private void triggerDimension(ViewGroup container) {
        int[] widthAndHeight = getWindowSideLength(container);
        Context ctx = container.getContext();
        int width = widthAndHeight[0], height = widthAndHeight[1];
        // May set the density and emit its own window event before the cached size is compared
        // below.
        setViewport(ctx, width, height);
        if (width != windowWidth || height != windowHeight) {
            sendWindowDimensionEvent(ctx, width, height);
            windowWidth = width;
            windowHeight = height;
        }
    }


    /**
     * 单位px
     *
     * @param container 容器
     * @return 宽高数组
     */
    public int[] getWindowSideLength(ViewGroup container) {
        // A null argument falls back to the container given to initWindow.
        if (container == null) container = mContainer;
        int width = container.getWidth();
        int height = container.getHeight();
        //优先取LayoutParams中配置的宽高，如果没有且当前宽高无效则取屏幕宽高
        if (container.getLayoutParams() != null && (container.getLayoutParams().width > 0 || container.getLayoutParams().height > 0)) {
            if (container.getLayoutParams().width > 0) width = container.getLayoutParams().width;
            if (container.getLayoutParams().height > 0) height = container.getLayoutParams().height;
        } else if (width <= 0 && height <= 0) {
            width = screenWidth;
            height = screenHeight;
        }
        return new int[]{width, height};
    }

    /**
     * 通过原始的宽高，计算出密度值
     *
     * @param context 上下文
     * @param width   宽度
     * @param height  高度
     */
    private void setViewport(Context context, int width, int height) {
        // Width wins when both viewports are set: 1080 px over 360 units gives density 3.0, and
        // the height branch is then skipped.
        if (!densityComputed && viewportWidth > 0 && width > 0) {
            setDensity((float) width / viewportWidth);
            densityComputed = true;
            // Re-emits the screen event so its dp values use the new density.
            initScreen(context);
            sendWindowDimensionEvent(context, width, height);
        }
        if (!densityComputed && viewportHeight > 0 && height > 0) {
            setDensity((float) height / viewportHeight);
            densityComputed = true;
            initScreen(context);
            sendWindowDimensionEvent(context, width, height);
        }
    }

    /**
     * 设置viewportHeight计算屏幕密度
     *
     * @param container      容器
     * @param viewportHeight 高度
     */
    public void setViewportHeight(ViewGroup container, int viewportHeight) {
        // Has no effect on density if it was already derived from the width or an earlier height.
        this.viewportHeight = viewportHeight;
        triggerDimension(container);
    }

    /**
     * 设置viewportWidth计算屏幕密度
     *
     * @param container     容器
     * @param viewportWidth 宽度
     */
    public void setViewportWidth(ViewGroup container, int viewportWidth) {
        this.viewportWidth = viewportWidth;
        triggerDimension(container);
    }

    /**
     * 得到屏幕密度
     *
     * @param context 上下文
     * @return 屏幕密度
     */
    public float getDensity(Context context) {
        // Reads the system density only once; after that, the cached or overridden value is
        // returned.
        if (Float.isNaN(mDensity)) mDensity = context.getResources().getDisplayMetrics().density;
        return mDensity;
    }


    /**
     * 监听屏幕密度变化
     *
     * @param onDensityChangeListener 监听器
     */
    public void addOnDensityChangeListener(OnDensityChangeListener onDensityChangeListener) {
        // Null listeners and listeners already registered are ignored.
        if (!mOnDensityChangeListeners.contains(onDensityChangeListener) && onDensityChangeListener != null) {
            mOnDensityChangeListeners.add(onDensityChangeListener);
        }
    }

    /**
     * 移除屏幕密度变化监听
     *
     * @param onDensityChangeListener 监听器
     */
    public void removeOnDensityChangeListener(OnDensityChangeListener onDensityChangeListener) {
        mOnDensityChangeListeners.remove(onDensityChangeListener);
    }

    /**
     * 设置计算的屏幕密度值
     *
     * @param density 密度值
     */
    public void setDensity(float density) {
        // Setting the same value does not notify anyone; the first notification may carry NaN as
        // the old density.
        if (mDensity != density) {
            float oldDensity = mDensity;
            this.mDensity = density;
            for (OnDensityChangeListener listener : mOnDensityChangeListeners) {
                listener.onDensityChange(oldDensity, density);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only detaches the listener and drops density listeners; cached sizes and density stay as
        // they are.
        if (mContainer != null)
            mContainer.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        mOnDensityChangeListeners.clear();
    }

    /**
     * 监听密度变化
     */
    public interface OnDensityChangeListener {
        void onDensityChange(float oldDensity, float newDensity);
    }
}
