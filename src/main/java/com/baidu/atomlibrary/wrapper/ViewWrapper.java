/*
 * Adapts one Android View (or none, for virtual wrappers) to a CSS-like style and attribute
 * system. Each wrapper owns a YogaNode whose data points back to the wrapper, and string setters
 * parse values with ParserUtils and the screen density, then write them to the Yoga node for flex
 * layout, to the View, or to both. Border, radius, gradient and background-colour setters share
 * one lazily created ReactViewBackgroundDrawable. Box shadow is deferred: setters queue at most
 * one runtime callback that runs after the current command batch, and a layout listener redraws
 * when the size changes. Percentage transform origins are resolved by a second layout listener,
 * and onDestroy detaches both listeners and the touch listener.
 */
package com.baidu.atomlibrary.wrapper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.json.AtomJSON;
import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.boost.runtime.VM;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.boost.util.StringMappingManager;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.imageloader.AtomImageLoader;
import com.baidu.atomlibrary.imageloader.AtomImageLoaderBuilder;
import com.baidu.atomlibrary.imageloader.GifDrawableInterface;
import com.baidu.atomlibrary.imageloader.OnImageLoadListener;
import com.baidu.atomlibrary.util.BoxShadowUtil;
import com.baidu.atomlibrary.util.ColorUtil;
import com.baidu.atomlibrary.util.DefaultStyleValuesUtil;
import com.baidu.atomlibrary.util.DensityUtil;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.util.ParserUtils;
import com.baidu.atomlibrary.util.YogaNodeUtil;
import com.baidu.atomlibrary.wrapper.ability.PageManagerWrapper;
import com.facebook.view.BorderRadiusLocation;
import com.facebook.view.BorderRadiusUnit;
import com.facebook.view.Gradient;
import com.facebook.view.ReactViewBackgroundDrawable;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ViewWrapper extends NodeWrapper {
    static final String TAG = "ViewWrapper";

    private static final float DEFAULT_ALPHA = -1f;
    /**
     * Created with the wrapper and linked to it in init; layout setters write here, and removeView
     * detaches it through YogaNodeUtil.
     */
    final YogaNode mYogaNode = new YogaNode();
    protected Context mContext;
    /**
     * Last pixel sizes given to setHeight and setWidth; -1 until one of them runs.
     */
    int height = -1;
    int width = -1;
    /**
     * Created on first use by the border, radius, gradient and background-colour setters, each of
     * which then calls injectBackgroundDrawable. Its border radii are also read by
     * updateBoxShadow, so shadows follow rounded corners.
     */
    ReactViewBackgroundDrawable mBackgroundDrawable;
    /**
     * True while no hover is active. hoverEnd checks it so that onHoverEnd fires once per
     * hoverStart, even when a MOVE leaving the bounds is followed by UP.
     */
    private boolean mHoverHasEnd = true;
    /**
     * The view's bounds in its parent's coordinates, captured at ACTION_DOWN and used by
     * ACTION_MOVE to test whether the finger left the view.
     */
    private Rect mLocRect;
    /**
     * Lets setTransformOrigin avoid registering the pivot layout listener a second time;
     * removeGlobalLayoutListener clears it.
     */
    private boolean mGlobalLayoutListenerAdded = false;

    /**
     * Same guard for the box-shadow layout listener, checked by updateBoxShadow after each redraw.
     */
    private boolean mBoxShaodwGlobalLayoutListenerAdded = false;

    /**
     * Both listeners are created once and kept, so the same instance that was added can later be
     * passed to removeOnGlobalLayoutListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener mBoxShaodwOnGlobalLayoutListener;
    /**
     * Kept so onTouchListener() can hand the installed listener out; onDestroy nulls it and
     * unhooks it from the view.
     */
    private View.OnTouchListener mOnTouchListener = null;
    /**
     * The last measured size seen by the pivot layout listener.
     */
    private int mMeasuredHeight = 0;
    private int mMeasuredWidth = 0;
    /**
     * The last measured size seen by the box-shadow layout listener.
     */
    private int mBoxShadowMeasuredHeight = 0;
    private int mBoxShadowMeasuredWidth = 0;
    /**
     * Pivot as a fraction of the measured size, for example 0.5 for "50%". A negative value means
     * the pivot was set in pixels, and the layout listener then leaves that axis alone.
     */
    private float mPrivotXpercent = -1.0f;
    private float mPrivotYpercent = -1.0f;
    /**
     * True while a batch-finish callback is pending, so several shadow or radius changes in one
     * batch lead to a single updateBoxShadow.
     */
    private boolean mHasAddBoxShadowCallback = false;
    /**
     * Raw box-shadow value; null or empty means no shadow is drawn and checkBoxShadow schedules
     * nothing.
     */
    private String mBoxShadow = null;
    /**
     * Passed to BoxShadowUtil on every redraw; setShadowQualify only accepts values above 0.
     */
    private float mShadowQualify = 1f;
    /**
     * Four integers from the background-slice attribute. When set, a bitmap loaded by
     * setStyleBackgroundImage is rebuilt as a nine-patch using these as stretch divisions.
     */
    private int[] mBackgroundSlice = null;

    public static final String CLASSES_SPLIT_TAG = " ";
    public static final String FOCUS_EVENT_TYPE = "focus";
    /**
     * Used by setAttribute("style", ...): "width:10px;height:20px" is split on ";" into entries
     * and each entry on ":" into a name and a value.
     */
    public static final String STYLES_SPLIT_TAG = ";";
    public static final String STYLE_SPLIT_TAG = ":";


    /**
     * Value of the map-id attribute, used by findWrapperByMapId
     */
    private String mMapId = null;

    /**
     * wrap runs before init so that the focus listener is on the view before the Yoga node is
     * linked; the view is then reachable through unwrap().
     */
    public ViewWrapper(Context mContext, View view) {
        this.mContext = mContext;
        wrap(view);
        init();
    }

    /**
     * setData(this) lets code that only holds the Yoga node, such as the measure function, get
     * back to this wrapper.
     */
    private void init() {
        mYogaNode.setData(this);
        mYogaNode.setMeasureFunction(new YogaNodeUtil.ViewMeasureFunction());
    }

    /**
     * Wrapper without a view: unwrap() returns nothing here, which is why most setters check
     * unwrap() != null and invalidate falls back to the parent.
     */
    public ViewWrapper(Context context) {
        this.mContext = context;
        init();
    }

    @Override
    protected View wrap(Object view) {
        // Views start non-focusable; setStyleFocusable can turn focus back on. The listener
        // reports every focus change as a "focus" event whose map holds the new state and the time
        // in milliseconds.
        View backgroundView = (View) view;
        backgroundView.setFocusable(false);
        backgroundView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put(FOCUS_EVENT_TYPE, hasFocus);
                eventMap.put("timeStamp", System.currentTimeMillis());
                triggerEvent(FOCUS_EVENT_TYPE, eventMap);
            }
        });
        return ((View) super.wrap(view));
    }

    public View unwrap() {
        return (View) super.unwrap();
    }

    /**
     * Handles DOWN, MOVE, UP and CANCEL to drive hoverStart and hoverEnd. Returning true consumes
     * these events, so the view's own onTouchEvent is not called for them; other actions return
     * false and pass on.
     */
    void addTouchListener(View backgroundView) {
        if (backgroundView == null) {
            return;
        }
        backgroundView.setOnTouchListener(mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // getLeft/getTop/getRight/getBottom are in parent coordinates, so the rect
                        // describes where the view sat when the press began.
                        mLocRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        hoverStart();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!mHoverHasEnd && mLocRect != null) {
                            // getX/getY are relative to the view, so adding getLeft/getTop
                            // converts them to parent coordinates. Example: left 100, right 300, x
                            // 250 gives 350, which is outside, so the hover ends.
                            boolean contains = mLocRect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY());
                            if (!contains) {
                                hoverEnd();
                            }
                        }
                        break;

                    // Both a lifted finger and a cancelled gesture end the hover; hoverEnd ignores
                    // the call if MOVE already ended it.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        hoverEnd();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public View.OnTouchListener onTouchListener() {
        return this.mOnTouchListener;
    }

    public void hoverStart() {
        super.onHoverStart();
        mHoverHasEnd = false;
    }

    public void hoverEnd() {
        if (!mHoverHasEnd) {
            super.onHoverEnd();
            mHoverHasEnd = true;
        }
    }

    /**
     * Hover support works by touch tracking on the wrapped view; addTouchListener returns without
     * effect when there is no view.
     */
    @Override
    protected void configHover() {
        addTouchListener(unwrap());
    }

    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    /**
     * remove self Wrapper
     */
    public void removeView() {
        if (parent == null) {
            return;
        }

        if (parent instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) parent).isVirtual) {
            ChaosLayoutWrapper realParent = (ChaosLayoutWrapper) parent;
            while (realParent.parent != null && ((ChaosLayoutWrapper) realParent.parent).isVirtual) {
                realParent = (ChaosLayoutWrapper) realParent.parent;
            }
            if (realParent.parent != null && !((ChaosLayoutWrapper) realParent.parent).isVirtual) {
                realParent = (ChaosLayoutWrapper) realParent.parent;
            }
            realParent.removeRealViewFromViewTree(this);
        } else if (unwrap() != null && unwrap().getParent() != null) {
            ((ViewGroup) unwrap().getParent()).removeView(unwrap());
        }

        removeFromParent();
        YogaNodeUtil.removeYogaNode(mYogaNode);
    }

    /**
     * If enforces YGMeasureFunc.measure() to be called again for the node the next time
     * YGNodeCalculateLayout is called on any of its ancestors,
     * it will recalculate the layout children of this node.
     */
    public void invalidate() {
        // set measure dirty for React yoga if MeasureFunction is set
        if (mYogaNode.isMeasureDefined()) {
            mYogaNode.dirty();

        }

        if (unwrap() != null) {
            //request layout for Android
            unwrap().requestLayout();
        } else if (parent != null) {
            // no view of its own (virtual wrapper): invalidate the parent instead
            parent.invalidateLayout();
        }
    }

    /**
     * Reports the view's position relative to its parent (getLeft/getTop) and its measured size,
     * each in pixels under the "-px" keys and converted with px2dip under the plain keys. It needs
     * a wrapped view, and the callback may be null.
     */
    public void getBoundingRect(Executor.Callback callback) {
        ATOMObject result = AtomJSON.getATOMObject();
        int viewOffsetBaseX = unwrap().getLeft();
        int viewOffsetBaseY = unwrap().getTop();
        int viewWidth = unwrap().getMeasuredWidth();
        int viewHeight = unwrap().getMeasuredHeight();
        result.put("left-px", viewOffsetBaseX);
        result.put("top-px", viewOffsetBaseY);
        result.put("width-px", viewWidth);
        result.put("height-px", viewHeight);
        result.put("left", (DensityUtil.px2dip(mContext, viewOffsetBaseX, getDensity())));
        result.put("top", (DensityUtil.px2dip(mContext, viewOffsetBaseY, getDensity())));
        result.put("width", (DensityUtil.px2dip(mContext, viewWidth, getDensity())));
        result.put("height", (DensityUtil.px2dip(mContext, viewHeight, getDensity())));

        if (callback != null) {
            callback.call(result);
        }
    }

    /**
     * Same keys as getBoundingRect, but from the visible part of the view in window coordinates. A
     * view that is not VISIBLE or is fully clipped reports all zeros, because a new Rect starts
     * empty.
     */
    public void getVisibleRect(Executor.Callback callback) {
        ATOMObject result = AtomJSON.getATOMObject();

        View view = unwrap();
        Rect rect = new Rect();
        if (view.getVisibility() != View.VISIBLE) {
            //a view that is not visible keeps the empty rect
        } else if (!view.getGlobalVisibleRect(rect)) {
            // getGlobalVisibleRect returns false when nothing is visible, and the rect may still
            // hold values, so it is cleared to report zeros.
            rect.setEmpty();
        }
        int viewOffsetBaseX = rect.left;
        int viewOffsetBaseY = rect.top;
        int viewWidth = rect.width();
        int viewHeight = rect.height();
        result.put("left-px", viewOffsetBaseX);
        result.put("top-px", viewOffsetBaseY);
        result.put("width-px", viewWidth);
        result.put("height-px", viewHeight);
        result.put("left", (DensityUtil.px2dip(mContext, viewOffsetBaseX, getDensity())));
        result.put("top", (DensityUtil.px2dip(mContext, viewOffsetBaseY, getDensity())));
        result.put("width", (DensityUtil.px2dip(mContext, viewWidth, getDensity())));
        result.put("height", (DensityUtil.px2dip(mContext, viewHeight, getDensity())));

        if (callback != null) {
            callback.call(result);
        }
    }

    /**
     * Positions 0 to 3 are left, top, right and bottom, as the setStyleBorder* callers use them.
     * This only paints the border; those callers set the Yoga border separately so that layout
     * reserves the space.
     */
    protected void setBorderWidth(int position, float value) throws AttributeValueException {
        if (mBackgroundDrawable == null) {
            mBackgroundDrawable = new ReactViewBackgroundDrawable();
            injectBackgroundDrawable();
        }

        mBackgroundDrawable.setBorderWidth(position, value);
    }

    /**
     * Expects "#AARRGGBB". Example: "#ff000000" parses to 0xFF000000, so the colour passed is
     * 0x000000 and the alpha is 0xff (255). A missing "#" or non-hex digits make Long.parseLong
     * throw NumberFormatException.
     */
    private void setBorderColor(int position, String cssValue) throws AttributeValueException {
        if (mBackgroundDrawable == null) {
            mBackgroundDrawable = new ReactViewBackgroundDrawable();
            injectBackgroundDrawable();
        }
        long value = Long.parseLong(cssValue.substring(1), 16);
        mBackgroundDrawable.setBorderColor(position, value & 0x00FFFFFFL, value >>> 24);
    }

    /**
     * ALL is expanded into the eight corner-axis entries of the drawable. checkBoxShadow then
     * queues a shadow redraw, because the shadow is drawn from these radii.
     */
    protected void setBorderRadius(BorderRadiusLocation which, float borderRadius, BorderRadiusUnit radiusUnit) throws AttributeValueException {
        if (mBackgroundDrawable == null) {
            mBackgroundDrawable = new ReactViewBackgroundDrawable();
            injectBackgroundDrawable();
        }

        if (which == BorderRadiusLocation.ALL) {
            mBackgroundDrawable.setRadius(borderRadius, radiusUnit, BorderRadiusLocation.TOP_LEFT_X);
            mBackgroundDrawable.setRadius(borderRadius, radiusUnit, BorderRadiusLocation.TOP_LEFT_Y);
            mBackgroundDrawable.setRadius(borderRadius, radiusUnit, BorderRadiusLocation.TOP_RIGHT_X);
            mBackgroundDrawable.setRadius(borderRadius, radiusUnit, BorderRadiusLocation.TOP_RIGHT_Y);
            mBackgroundDrawable.setRadius(borderRadius, radiusUnit, BorderRadiusLocation.BOTTOM_LEFT_X);
            mBackgroundDrawable.setRadius(borderRadius, radiusUnit, BorderRadiusLocation.BOTTOM_LEFT_Y);
            mBackgroundDrawable.setRadius(borderRadius, radiusUnit, BorderRadiusLocation.BOTTOM_RIGHT_X);
            mBackgroundDrawable.setRadius(borderRadius, radiusUnit, BorderRadiusLocation.BOTTOM_RIGHT_Y);
        } else {
            mBackgroundDrawable.setRadius(borderRadius, radiusUnit, which);
        }

        checkBoxShadow();
    }

    /**
     * injectBackgroundDrawable does nothing without a view, so this applies a drawable that was
     * created before the view was attached.
     */
    protected void onAddView() {
        injectBackgroundDrawable();
    }

    private void injectBackgroundDrawable() {
        if (mBackgroundDrawable != null && unwrap() != null) {
            unwrap().setBackground(mBackgroundDrawable);
        }
    }

    public void setStyleVisibility(String value) throws AttributeValueException {
        // The first entry of visibilityStr is the fallback. attrValueToInt maps through the
        // parallel visibilityStr and visibilityInt arrays, and -1 means the string matched none of
        // them.
        value = checkIfDefault(value, ParserUtils.visibilityStr[0]);
        int visibility = ParserUtils.attrValueToInt(ParserUtils.visibilityStr, ParserUtils.visibilityInt, value);
        if (-1 == visibility) {
            throw new AttributeValueException("invalid visibility value:" + value);
        }
        if (unwrap() != null) {
            unwrap().setVisibility(visibility);
        }
    }

    /**
     * Only values starting with "http" are loaded; others are ignored. Loading is asynchronous, so
     * onReady checks again that a view exists. The loaded drawable replaces whatever background
     * the view had, including mBackgroundDrawable, and on failure the old background stays.
     */
    public void setStyleBackgroundImage(String cssValue) throws AttributeValueException {
        {
            if (cssValue.startsWith("http")) {
                AtomImageLoaderBuilder atomImageLoaderBuilder = new AtomImageLoaderBuilder();
                atomImageLoaderBuilder.setUrl(cssValue).setContext(mContext);
                AtomImageLoader.loadImage(atomImageLoaderBuilder, new OnImageLoadListener() {

                    @Override
                    public void onReady(Drawable drawable, GifDrawableInterface gif) {
                        if (unwrap() != null) {
                            if (mBackgroundSlice != null && drawable instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                byte[] chunkBuffer = getChunk(bitmap, mBackgroundSlice);
                                // mBackgroundSlice is read when the image arrives, so a slice set
                                // after the load started still applies. getChunk supplies the
                                // division data and the empty Rect gives zero padding.
                                drawable = new NinePatchDrawable(null, bitmap, chunkBuffer, new Rect(), null);
                            }

                            unwrap().setBackground(drawable);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                    }
                });
            }
        }
    }

    private void setGradient(Gradient gradient) {
        if (mBackgroundDrawable == null) {
            mBackgroundDrawable = new ReactViewBackgroundDrawable();
            injectBackgroundDrawable();
        }
        mBackgroundDrawable.setGradient(gradient);
    }

    /**
     * Chooses the handler by prefix, strips "name(" and the last character (assumed ")"), and
     * passes the inside to Gradient. Example: "linear-gradient(red, blue)" gives "red, blue". None
     * of the four prefixes is a prefix of another, so the order of the checks does not matter. Any
     * other value is treated as a colour.
     */
    public void setStyleBackground(String cssValue) throws AttributeValueException {
        if (cssValue.startsWith("http")) {
            setStyleBackgroundImage(cssValue);
        } else if (cssValue.startsWith("linear-gradient")) {
            String gradient = cssValue.substring("linear-gradient(".length(), cssValue.length() - 1);
            setGradient(new Gradient(gradient, Gradient.GradientType.LINEAR, false, getDensity()));
        } else if (cssValue.startsWith("repeating-linear-gradient")) {
            String gradient = cssValue.substring("repeating-linear-gradient(".length(), cssValue.length() - 1);
            setGradient(new Gradient(gradient, Gradient.GradientType.LINEAR, true, getDensity()));
        } else if (cssValue.startsWith("radial-gradient")) {
            String gradient = cssValue.substring("radial-gradient(".length(), cssValue.length() - 1);
            setGradient(new Gradient(gradient, Gradient.GradientType.RADIAL, false, getDensity()));
        } else if (cssValue.startsWith("repeating-radial-gradient")) {
            String gradient = cssValue.substring("repeating-radial-gradient(".length(), cssValue.length() - 1);
            setGradient(new Gradient(gradient, Gradient.GradientType.RADIAL, true, getDensity()));
        } else {
            setStyleBackgroundColor(cssValue);
        }
    }

    public void setStyleClickable(String value) throws AttributeValueException {
        value = checkIfDefault(value, "true");

        if (unwrap() != null) {
            unwrap().setClickable(ParserUtils.attrValueToBoolean(value));
        }
    }

    /**
     * A value outside [0, 1] is logged and the alpha is left unchanged; a non-numeric value makes
     * Float.parseFloat throw NumberFormatException.
     */
    public void setStyleAlpha(String cssValue) throws AttributeValueException {
        cssValue = checkIfDefault(cssValue, "1");
        float value = Float.parseFloat(cssValue);
        if (value >= 0 && value <= 1) {
            if (unwrap() != null) {
                unwrap().setAlpha(value);
            }
        } else {
            LogUtils.e(TAG, "alpha value should between 0 to 1 instead of : \"" + cssValue + "\"");
        }
    }

    /**
     * requestFocus only succeeds on a focusable view, and wrap makes views non-focusable, so
     * focusable must be enabled first for "true" to take effect.
     */
    public void setStyleFocus(String value) throws AttributeValueException {
        value = checkIfDefault(value, "false");

        if (unwrap() != null) {
            if (ParserUtils.attrValueToBoolean(value)) {
                unwrap().requestFocus();
            } else {
                unwrap().clearFocus();
            }
        }

    }

    /**
     * Sets both focusable flags so that the view can also take focus from touch, not only from
     * keys.
     */
    public void setStyleFocusable(String value) throws AttributeValueException {
        value = checkIfDefault(value, "false");
        if (unwrap() != null) {
            unwrap().setFocusable(ParserUtils.attrValueToBoolean(value));
            unwrap().setFocusableInTouchMode(ParserUtils.attrValueToBoolean(value));
        }
    }

    /**
     * An empty value clears the Yoga minimum (NaN is undefined) and resets the view minimum to 0.
     * Percentages go only to Yoga. Pixel sizes go to both and must not be negative, or this throws.
     */
    public void setStyleMinimumHeight(String min_height) throws AttributeValueException {
        if (valueIsEmpty(min_height)) {
            mYogaNode.setMinHeight(Float.NaN);
            if (unwrap() != null) {
                unwrap().setMinimumHeight(0);
            }
            return;
        }
        min_height = checkIfDefault(min_height, "0");
        if (min_height.endsWith("%")) {
            mYogaNode.setMinHeightPercent(ParserUtils.attrValueToPercentage(min_height));
        } else {
            int value = ParserUtils.attrValueToSize(getDensity(), min_height);
            if (value >= 0) {
                mYogaNode.setMinHeight(value);
                if (unwrap() != null) {
                    unwrap().setMinimumHeight(value);
                }
            } else {
                throw new AttributeValueException("invalid min-height value : " + min_height);
            }
        }
    }

    /**
     * Mirrors setStyleMinimumHeight for width: empty clears, a percentage goes to Yoga only, and a
     * pixel size must not be negative.
     */
    public void setStyleMinimumWidth(String min_width) throws AttributeValueException {
        if (valueIsEmpty(min_width)) {
            mYogaNode.setMinWidth(Float.NaN);
            if (unwrap() != null) {
                unwrap().setMinimumWidth(0);
            }
            return;
        }
        min_width = checkIfDefault(min_width, "0");
        if (min_width.endsWith("%")) {
            mYogaNode.setMinWidthPercent(ParserUtils.attrValueToPercentage(min_width));
        } else {
            int value = ParserUtils.attrValueToSize(getDensity(), min_width);
            if (value >= 0) {
                mYogaNode.setMinWidth(value);
                if (unwrap() != null) {
                    unwrap().setMinimumWidth(value);
                }
            } else {
                throw new AttributeValueException("invalid min-width value : " + min_width);
            }
        }
    }


    /**
     * Degrees about the pivot set by setTransformOrigin; it changes drawing only, not the Yoga
     * layout. The X and Y variants below work the same way.
     */
    public void setStyleRotation(String rotation) throws AttributeValueException {
        rotation = checkIfDefault(rotation, "0");
        if (unwrap() != null) {
            unwrap().setRotation(Float.parseFloat(rotation));
        }
    }

    public void setStyleRotationX(String rotationX) throws AttributeValueException {
        rotationX = checkIfDefault(rotationX, "0");
        if (unwrap() != null) {
            unwrap().setRotationX(Float.parseFloat(rotationX));
        }
    }

    public void setStyleRotationY(String rotationY) throws AttributeValueException {
        rotationY = checkIfDefault(rotationY, "0");
        if (unwrap() != null) {
            unwrap().setRotationY(Float.parseFloat(rotationY));
        }
    }

    /**
     * The fallback string is handed to checkIfDefault, and YogaNodeUtil maps the keyword to a
     * YogaAlign; the next two setters follow the same pattern.
     */
    public void setStyleAlignContent(String align_content) throws AttributeValueException {
        align_content = checkIfDefault(align_content, "flex-start");
        mYogaNode.setAlignContent(YogaNodeUtil.getYogaAlign(align_content));
    }

    public void setStyleAlignItems(String align_items) throws AttributeValueException {
        align_items = checkIfDefault(align_items, "stretch");
        mYogaNode.setAlignItems(YogaNodeUtil.getYogaAlign(align_items));
    }

    public void setStyleAlignSelf(String align_self) throws AttributeValueException {
        align_self = checkIfDefault(align_self, "auto");
        mYogaNode.setAlignSelf(YogaNodeUtil.getYogaAlign(align_self));
    }

    /**
     * A plain number handed to Yoga, where it is width divided by height; for example "1.5" makes
     * the width one and a half times the height.
     */
    public void setStyleAspectRatio(String aspect_ratio) throws AttributeValueException {
        aspect_ratio = checkIfDefault(aspect_ratio, "0");
        mYogaNode.setAspectRatio(Float.parseFloat(aspect_ratio));
    }

    /**
     * The width goes to both the drawable, to paint it, and the Yoga node, so that the content is
     * inset by it. The other three sides use indexes 1, 2 and 3 the same way.
     */
    public void setStyleBorderLeft(String border_left) throws AttributeValueException {
        border_left = checkIfDefault(border_left, "0");
        float borderWidth = ParserUtils.attrValueToSize(getDensity(), border_left);
        setBorderWidth(0, borderWidth);
        mYogaNode.setBorder(YogaEdge.LEFT, borderWidth);
    }

    public void setStyleBorderTop(String border_top) throws AttributeValueException {
        border_top = checkIfDefault(border_top, "0");
        float borderWidth = ParserUtils.attrValueToSize(getDensity(), border_top);
        setBorderWidth(1, borderWidth);
        mYogaNode.setBorder(YogaEdge.TOP, borderWidth);
    }

    public void setStyleBorderRight(String border_right) throws AttributeValueException {
        border_right = checkIfDefault(border_right, "0");
        float borderWidth = ParserUtils.attrValueToSize(getDensity(), border_right);
        setBorderWidth(2, borderWidth);
        mYogaNode.setBorder(YogaEdge.RIGHT, borderWidth);
    }

    public void setStyleBorderBottom(String border_bottom) throws AttributeValueException {
        border_bottom = checkIfDefault(border_bottom, "0");
        float borderWidth = ParserUtils.attrValueToSize(getDensity(), border_bottom);
        setBorderWidth(3, borderWidth);
        mYogaNode.setBorder(YogaEdge.BOTTOM, borderWidth);
    }

    /**
     * Follows the CSS shorthand order top, right, bottom, left. Example: "1px 2px" gives top and
     * bottom 1px and right and left 2px; "1px 2px 3px" gives left the same value as right. More
     * than four tokens pass the whole string to every side.
     */
    public void setStyleBorderAll(String border) throws AttributeValueException {
        border = checkIfDefault(border, "0");
        String[] values = border.split(" ");
        switch (values.length) {
            case 1: {
                setStyleBorderTop(border);
                setStyleBorderRight(border);
                setStyleBorderBottom(border);
                setStyleBorderLeft(border);
                break;
            }
            case 2: {
                setStyleBorderTop(values[0]);
                setStyleBorderRight(values[1]);
                setStyleBorderBottom(values[0]);
                setStyleBorderLeft(values[1]);
                break;
            }
            case 3: {
                setStyleBorderTop(values[0]);
                setStyleBorderRight(values[1]);
                setStyleBorderBottom(values[2]);
                setStyleBorderLeft(values[1]);
                break;
            }
            case 4: {
                setStyleBorderTop(values[0]);
                setStyleBorderRight(values[1]);
                setStyleBorderBottom(values[2]);
                setStyleBorderLeft(values[3]);
                break;
            }
            default: {
                setStyleBorderTop(border);
                setStyleBorderRight(border);
                setStyleBorderBottom(border);
                setStyleBorderLeft(border);
            }
        }
    }

    /**
     * Each side passes "#ff000000" as its fallback, which setBorderColor splits into colour 0 with
     * alpha 0xff.
     */
    public void setStyleBorderLeftColor(String border_left_color) throws AttributeValueException {
        border_left_color = checkIfDefault(border_left_color, "#ff000000");
        setBorderColor(0, border_left_color);
    }

    public void setStyleBorderTopColor(String border_top_color) throws AttributeValueException {
        border_top_color = checkIfDefault(border_top_color, "#ff000000");
        setBorderColor(1, border_top_color);
    }

    public void setStyleBorderRightColor(String border_right_color) throws AttributeValueException {
        border_right_color = checkIfDefault(border_right_color, "#ff000000");
        setBorderColor(2, border_right_color);
    }

    public void setStyleBorderBottomColor(String border_bottom_color) throws AttributeValueException {
        border_bottom_color = checkIfDefault(border_bottom_color, "#ff000000");
        setBorderColor(3, border_bottom_color);
    }

    /**
     * Uses drawable index 8 rather than the per-side indexes 0 to 3 used above.
     */
    public void setStyleBorderAllColor(String border_color) throws AttributeValueException {
        border_color = checkIfDefault(border_color, "#ff000000");
        setBorderColor(8, border_color);
    }

    /**
     * A trailing "%" makes the radius relative to the box; anything else is a length.
     */
    private BorderRadiusUnit getBorderRadiusUnit(String cssValue) throws AttributeValueException {
        if (cssValue.endsWith("%")) {
            return BorderRadiusUnit.PERCENTAGE;
        } else {
            return BorderRadiusUnit.LENGTH;
        }
    }

    /**
     * Lengths are converted to pixels with the screen density; percentages go through
     * attrValueToPercentage.
     */
    private float getBorderRadiusFloat(String cssValue, BorderRadiusUnit unit) throws AttributeValueException {
        if (unit == BorderRadiusUnit.LENGTH) {
            return ParserUtils.attrValueToSize(getDensity(), cssValue);
        } else {
            return ParserUtils.attrValueToPercentage(cssValue);
        }
    }

    /**
     * Empty clears both axes with NaN. One token sets both axes, and two tokens set horizontal
     * then vertical, for example "10px 20px". Anything else throws; tokens are split on single
     * spaces, so "10px  20px" yields three parts and also throws. The other three corner setters
     * follow the same rules.
     */
    public void setStyleBorderTopLeftRadius(String border_top_left_radius) throws AttributeValueException {
        if (valueIsEmpty(border_top_left_radius)) {
            setBorderRadius(BorderRadiusLocation.TOP_LEFT_X, Float.NaN, BorderRadiusUnit.LENGTH);
            setBorderRadius(BorderRadiusLocation.TOP_LEFT_Y, Float.NaN, BorderRadiusUnit.LENGTH);
            return;
        }
        String[] values = border_top_left_radius.split(" ");
        BorderRadiusUnit xRadiusUnit;
        BorderRadiusUnit yRadiusUnit;
        float xRadius;
        float yRadius;
        if (values.length == 1) {
            xRadiusUnit = getBorderRadiusUnit(values[0]);
            yRadiusUnit = xRadiusUnit;
            xRadius = getBorderRadiusFloat(values[0], xRadiusUnit);
            yRadius = xRadius;
        } else if (values.length == 2) {
            xRadiusUnit = getBorderRadiusUnit(values[0]);
            yRadiusUnit = getBorderRadiusUnit(values[1]);
            xRadius = getBorderRadiusFloat(values[0], xRadiusUnit);
            yRadius = getBorderRadiusFloat(values[1], yRadiusUnit);
        } else {
            throw new AttributeValueException("invalid border-top-left-radius value : " + border_top_left_radius);
        }

        setBorderRadius(BorderRadiusLocation.TOP_LEFT_X, xRadius, xRadiusUnit);
        setBorderRadius(BorderRadiusLocation.TOP_LEFT_Y, yRadius, yRadiusUnit);
    }

    public void setStyleBorderTopRightRadius(String border_top_right_radius) throws AttributeValueException {
        if (valueIsEmpty(border_top_right_radius)) {
            setBorderRadius(BorderRadiusLocation.TOP_RIGHT_X, Float.NaN, BorderRadiusUnit.LENGTH);
            setBorderRadius(BorderRadiusLocation.TOP_RIGHT_Y, Float.NaN, BorderRadiusUnit.LENGTH);
            return;
        }
        String[] values = border_top_right_radius.split(" ");
        BorderRadiusUnit xRadiusUnit;
        BorderRadiusUnit yRadiusUnit;
        float xRadius;
        float yRadius;
        if (values.length == 1) {
            xRadiusUnit = getBorderRadiusUnit(values[0]);
            yRadiusUnit = xRadiusUnit;
            xRadius = getBorderRadiusFloat(values[0], xRadiusUnit);
            yRadius = xRadius;
        } else if (values.length == 2) {
            xRadiusUnit = getBorderRadiusUnit(values[0]);
            yRadiusUnit = getBorderRadiusUnit(values[1]);
            xRadius = getBorderRadiusFloat(values[0], xRadiusUnit);
            yRadius = getBorderRadiusFloat(values[1], yRadiusUnit);
        } else {
            throw new AttributeValueException("invalid border-top-right-radius value : " + border_top_right_radius);
        }

        setBorderRadius(BorderRadiusLocation.TOP_RIGHT_X, xRadius, xRadiusUnit);
        setBorderRadius(BorderRadiusLocation.TOP_RIGHT_Y, yRadius, yRadiusUnit);
    }

    public void setStyleBorderBottomRightRadius(String border_bottom_right_radius) throws AttributeValueException {
        if (valueIsEmpty(border_bottom_right_radius)) {
            setBorderRadius(BorderRadiusLocation.BOTTOM_RIGHT_X, Float.NaN, BorderRadiusUnit.LENGTH);
            setBorderRadius(BorderRadiusLocation.BOTTOM_RIGHT_Y, Float.NaN, BorderRadiusUnit.LENGTH);
            return;
        }
        String[] values = border_bottom_right_radius.split(" ");
        BorderRadiusUnit xRadiusUnit;
        BorderRadiusUnit yRadiusUnit;
        float xRadius;
        float yRadius;
        if (values.length == 1) {
            xRadiusUnit = getBorderRadiusUnit(values[0]);
            yRadiusUnit = xRadiusUnit;
            xRadius = getBorderRadiusFloat(values[0], xRadiusUnit);
            yRadius = xRadius;
        } else if (values.length == 2) {
            xRadiusUnit = getBorderRadiusUnit(values[0]);
            yRadiusUnit = getBorderRadiusUnit(values[1]);
            xRadius = getBorderRadiusFloat(values[0], xRadiusUnit);
            yRadius = getBorderRadiusFloat(values[1], yRadiusUnit);
        } else {
            throw new AttributeValueException("invalid border-bottom-right-radius value : " + border_bottom_right_radius);
        }

        setBorderRadius(BorderRadiusLocation.BOTTOM_RIGHT_X, xRadius, xRadiusUnit);
        setBorderRadius(BorderRadiusLocation.BOTTOM_RIGHT_Y, yRadius, yRadiusUnit);
    }

    public void setStyleBorderBottomLeftRadius(String border_bottom_left_radius) throws AttributeValueException {
        if (valueIsEmpty(border_bottom_left_radius)) {
            setBorderRadius(BorderRadiusLocation.BOTTOM_LEFT_X, Float.NaN, BorderRadiusUnit.LENGTH);
            setBorderRadius(BorderRadiusLocation.BOTTOM_LEFT_Y, Float.NaN, BorderRadiusUnit.LENGTH);
            return;
        }
        String[] values = border_bottom_left_radius.split(" ");
        BorderRadiusUnit xRadiusUnit;
        BorderRadiusUnit yRadiusUnit;
        float xRadius;
        float yRadius;
        if (values.length == 1) {
            xRadiusUnit = getBorderRadiusUnit(values[0]);
            yRadiusUnit = xRadiusUnit;
            xRadius = getBorderRadiusFloat(values[0], xRadiusUnit);
            yRadius = xRadius;
        } else if (values.length == 2) {
            xRadiusUnit = getBorderRadiusUnit(values[0]);
            yRadiusUnit = getBorderRadiusUnit(values[1]);
            xRadius = getBorderRadiusFloat(values[0], xRadiusUnit);
            yRadius = getBorderRadiusFloat(values[1], yRadiusUnit);
        } else {
            throw new AttributeValueException("invalid border-bottom-left-radius value : " + border_bottom_left_radius);
        }

        setBorderRadius(BorderRadiusLocation.BOTTOM_LEFT_X, xRadius, xRadiusUnit);
        setBorderRadius(BorderRadiusLocation.BOTTOM_LEFT_Y, yRadius, yRadiusUnit);
    }

    /**
     * Parses the CSS border-radius shorthand, with optional "/" separating horizontal from
     * vertical radii. Arrays are indexed top-left, top-right, bottom-right, bottom-left. Example:
     * "10px 20px" fills x with [10,20,10,20], and with no "/" y shares the same array; "10px /
     * 20px" gives x all 10 and y all 20.
     */
    public void setStyleBorderAllRadius(String border_radius) throws AttributeValueException {
        if (valueIsEmpty(border_radius)) {
            setBorderRadius(BorderRadiusLocation.ALL, Float.NaN, BorderRadiusUnit.LENGTH);
            return;
        }

        BorderRadiusUnit[] xRadiusUnit = null;
        BorderRadiusUnit[] yRadiusUnit = null;
        float[] xRadius = null;
        float[] yRadius = null;

        {
            String[] xyRadiusSplit = border_radius.split("/");
            if (xyRadiusSplit.length >= 1) {
                xRadius = new float[4];
                xRadiusUnit = new BorderRadiusUnit[4];
                String[] xSplit = xyRadiusSplit[0].trim().split(" ");
                if (xSplit.length >= 1) {
                    // A single value without "/" takes the shorter path: one setBorderRadius call
                    // with ALL, returning before the per-corner calls at the end.
                    if (xyRadiusSplit.length == 1 && xSplit.length == 1) {
                        BorderRadiusUnit cssValueType = getBorderRadiusUnit(border_radius);
                        float radius = getBorderRadiusFloat(border_radius, cssValueType);
                        setBorderRadius(BorderRadiusLocation.ALL, radius, cssValueType);
                        return;
                    } else {
                        BorderRadiusUnit cssValueType = getBorderRadiusUnit(xSplit[0]);
                        // Each slot starts as the first value, then later tokens overwrite: the
                        // second fills top-right and bottom-left, the third bottom-right, and the
                        // fourth bottom-left. Example: "1px 2px 3px" gives [1,2,3,2].
                        Arrays.fill(xRadius, getBorderRadiusFloat(xSplit[0], cssValueType));
                        Arrays.fill(xRadiusUnit, cssValueType);
                    }
                }
                if (xSplit.length >= 2) {
                    BorderRadiusUnit cssValueType = getBorderRadiusUnit(xSplit[1]);
                    xRadius[1] = getBorderRadiusFloat(xSplit[1], cssValueType);
                    xRadiusUnit[1] = cssValueType;
                    xRadius[3] = xRadius[1];
                    xRadiusUnit[3] = cssValueType;
                }
                if (xSplit.length >= 3) {
                    BorderRadiusUnit cssValueType = getBorderRadiusUnit(xSplit[2]);
                    xRadius[2] = getBorderRadiusFloat(xSplit[2], cssValueType);
                    xRadiusUnit[2] = cssValueType;
                }
                if (xSplit.length >= 4) {
                    BorderRadiusUnit cssValueType = getBorderRadiusUnit(xSplit[3]);
                    xRadius[3] = getBorderRadiusFloat(xSplit[3], cssValueType);
                    xRadiusUnit[3] = cssValueType;
                }
                // Without a "/", vertical radii are the same arrays as horizontal ones; the branch
                // below replaces them with fresh arrays when a vertical part exists.
                yRadius = xRadius;
                yRadiusUnit = xRadiusUnit;
            }
            if (xyRadiusSplit.length >= 2) {
                yRadius = new float[4];
                yRadiusUnit = new BorderRadiusUnit[4];
                String[] ySplit = xyRadiusSplit[1].trim().split(" ");
                if (ySplit.length >= 1) {
                    BorderRadiusUnit cssValueType = getBorderRadiusUnit(ySplit[0]);
                    Arrays.fill(yRadius, getBorderRadiusFloat(ySplit[0], cssValueType));
                    Arrays.fill(yRadiusUnit, cssValueType);
                }
                if (ySplit.length >= 2) {
                    BorderRadiusUnit cssValueType = getBorderRadiusUnit(ySplit[1]);
                    yRadius[1] = getBorderRadiusFloat(ySplit[1], cssValueType);
                    yRadiusUnit[1] = cssValueType;
                    yRadius[3] = yRadius[1];
                    yRadiusUnit[3] = cssValueType;
                }
                if (ySplit.length >= 3) {
                    BorderRadiusUnit cssValueType = getBorderRadiusUnit(ySplit[2]);
                    yRadius[2] = getBorderRadiusFloat(ySplit[2], cssValueType);
                    yRadiusUnit[2] = cssValueType;
                }
                if (ySplit.length >= 4) {
                    BorderRadiusUnit cssValueType = getBorderRadiusUnit(ySplit[3]);
                    yRadius[3] = getBorderRadiusFloat(ySplit[3], cssValueType);
                    yRadiusUnit[3] = cssValueType;
                }
            }
        }

        // indices: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
        if (xRadius == null || xRadius[0] == Float.NaN
                || yRadius == null || yRadius[0] == Float.NaN) {
            return;
        }
        // Each of these eight calls runs checkBoxShadow, but addCommandExecFinishCallBack keeps at
        // most one pending callback, so the shadow is redrawn once.
        setBorderRadius(BorderRadiusLocation.TOP_LEFT_X, xRadius[0], xRadiusUnit[0]);
        setBorderRadius(BorderRadiusLocation.TOP_LEFT_Y, yRadius[0], yRadiusUnit[0]);
        setBorderRadius(BorderRadiusLocation.TOP_RIGHT_X, xRadius[1], xRadiusUnit[1]);
        setBorderRadius(BorderRadiusLocation.TOP_RIGHT_Y, yRadius[1], yRadiusUnit[1]);
        setBorderRadius(BorderRadiusLocation.BOTTOM_RIGHT_X, xRadius[2], xRadiusUnit[2]);
        setBorderRadius(BorderRadiusLocation.BOTTOM_RIGHT_Y, yRadius[2], yRadiusUnit[2]);
        setBorderRadius(BorderRadiusLocation.BOTTOM_LEFT_X, xRadius[3], xRadiusUnit[3]);
        setBorderRadius(BorderRadiusLocation.BOTTOM_LEFT_Y, yRadius[3], yRadiusUnit[3]);
    }

    /**
     * Radius changes only matter to the shadow when one is set, so nothing is scheduled otherwise.
     */
    private void checkBoxShadow() {
        if (!TextUtils.isEmpty(mBoxShadow)) {
            addCommandExecFinishCallBack();
        }
    }

    /**
     * Empty resets to the default background colour from DefaultStyleValuesUtil, or to 0 (fully
     * transparent ARGB) when there is none; anything else goes through ColorUtil.parseColor.
     */
    public void setStyleBackgroundColor(String value) throws AttributeValueException {
        if (mBackgroundDrawable == null) {
            mBackgroundDrawable = new ReactViewBackgroundDrawable();
            injectBackgroundDrawable();
        }
        if (valueIsEmpty(value)) {
            ColorStateList defaultBackGroundColor = DefaultStyleValuesUtil.getDefaultBackgroundColor(mContext);
            if (defaultBackGroundColor != null) {
                mBackgroundDrawable.setColor(defaultBackGroundColor.getDefaultColor());
            } else {
                mBackgroundDrawable.setColor(0);
            }
        } else {
            mBackgroundDrawable.setColor(ColorUtil.parseColor(value));
        }
    }

    public void setStyleDirection(String value) throws AttributeValueException {

        value = checkIfDefault(value, "ltr");
        mYogaNode.setDirection(YogaNodeUtil.getYogaDirection(value));
    }

    /**
     * Besides the Yoga display, FLEX makes the view VISIBLE and NONE makes it GONE, so this
     * overrides an earlier setStyleVisibility. Other YogaDisplay values leave the visibility as it
     * is.
     */
    public void setStyleDisplay(String display) throws AttributeValueException {
        display = checkIfDefault(display, "flex");
        YogaDisplay yogaDisplay = YogaNodeUtil.getYogaDisplay(display);
        mYogaNode.setDisplay(yogaDisplay);
        if (unwrap() != null) {
            if (yogaDisplay.equals(YogaDisplay.FLEX)) {
                unwrap().setVisibility(View.VISIBLE);
            } else if (yogaDisplay.equals(YogaDisplay.NONE)) {
                unwrap().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty clears flex with NaN; otherwise the value must be a plain number, since it goes
     * straight to Float.parseFloat.
     */
    public void setStyleFlex(String flex) throws AttributeValueException {
        if (valueIsEmpty(flex)) {
            mYogaNode.setFlex(Float.NaN);
            return;
        }
        mYogaNode.setFlex(Float.parseFloat(flex));
    }

    /**
     * Accepts "auto", a percentage, or a plain number that is passed to Yoga without density
     * scaling, unlike width, which goes through attrValueToSize. A unit such as "10px" makes
     * Float.parseFloat throw.
     */
    public void setStyleFlexBasis(String flex_basis) throws AttributeValueException {
        flex_basis = checkIfDefault(flex_basis, "auto");
        if (flex_basis.equals("auto")) {
            mYogaNode.setFlexBasisAuto();
        } else if (flex_basis.endsWith("%")) {
            mYogaNode.setFlexBasisPercent(ParserUtils.attrValueToPercentage(flex_basis));
        } else {
            mYogaNode.setFlexBasis(Float.parseFloat(flex_basis));
        }
    }

    public void setStyleFlexDirection(String flex_direction) throws AttributeValueException {

        // "column" is the fallback direction; YogaNodeUtil maps the keyword to the Yoga enum.
        flex_direction = checkIfDefault(flex_direction, "column");
        mYogaNode.setFlexDirection(YogaNodeUtil.getYogaFlexDirection(flex_direction));
    }


    /**
     * Grow and shrink take plain numbers with "0" as the fallback; a non-numeric value throws
     * NumberFormatException.
     */
    public void setStyleFlexGrow(String flex_grow) throws AttributeValueException {
        flex_grow = checkIfDefault(flex_grow, "0");
        mYogaNode.setFlexGrow(Float.parseFloat(flex_grow));
    }

    public void setStyleFlexShrink(String flex_shrink) throws AttributeValueException {
        flex_shrink = checkIfDefault(flex_shrink, "0");
        mYogaNode.setFlexShrink(Float.parseFloat(flex_shrink));
    }

    /**
     * "auto" and percentages affect only Yoga; a length is converted to pixels and goes through
     * setWidth, which also updates the view's layout params. setStyleHeight works the same way.
     */
    public void setStyleWidth(String width) throws AttributeValueException {
        width = checkIfDefault(width, "auto");
        if (width.equals("auto")) {
            mYogaNode.setWidthAuto();
        } else if (width.endsWith("%")) {
            mYogaNode.setWidthPercent(ParserUtils.attrValueToPercentage(width));
        } else {
            setWidth(ParserUtils.attrValueToSize(getDensity(), width));
        }
    }

    public void setStyleHeight(String height) throws AttributeValueException {
        height = checkIfDefault(height, "auto");
        if (height.equals("auto")) {
            mYogaNode.setHeightAuto();
        } else if (height.endsWith("%")) {
            mYogaNode.setHeightPercent(ParserUtils.attrValueToPercentage(height));
        } else {
            setHeight(ParserUtils.attrValueToSize(getDensity(), height));
        }
    }

    /**
     * A fixed size is written to both Yoga and the existing LayoutParams, so Android measurement
     * agrees with Yoga. The field is assigned before the check. AttributeValueException is
     * unchecked, since this method throws it without declaring it.
     */
    public void setWidth(int width) {
        this.width = width;
        if (this.width >= 0) {
            mYogaNode.setWidth(this.width);
            if (unwrap() != null && unwrap().getLayoutParams() != null) {
                unwrap().getLayoutParams().width = this.width;
            }
        } else {
            throw new AttributeValueException("invalid width value : " + this.width);
        }
    }

    public void setHeight(int height) {
        this.height = height;
        if (this.height >= 0) {
            mYogaNode.setHeight(this.height);
            if (unwrap() != null && unwrap().getLayoutParams() != null) {
                unwrap().getLayoutParams().height = this.height;
            }
        } else {
            throw new AttributeValueException("invalid height value : " + this.height);
        }
    }

    public void setStyleJustifyContent(String justify_content) throws AttributeValueException {
        justify_content = checkIfDefault(justify_content, "flex-start");
        mYogaNode.setJustifyContent(YogaNodeUtil.getYogaJustify(justify_content));
    }

    /**
     * YogaNodeUtil.setMargin converts the string with the density; START and END follow the layout
     * direction in Yoga, while LEFT and RIGHT are fixed sides.
     */
    public void setStyleMarginLeft(String margin_left) throws AttributeValueException {
        margin_left = checkIfDefault(margin_left, "0");
        YogaNodeUtil.setMargin(mYogaNode, YogaEdge.LEFT, margin_left, getDensity());
    }

    public void setStyleMarginTop(String margin_top) throws AttributeValueException {
        margin_top = checkIfDefault(margin_top, "0");
        YogaNodeUtil.setMargin(mYogaNode, YogaEdge.TOP, margin_top, getDensity());
    }

    public void setStyleMarginRight(String margin_right) throws AttributeValueException {
        margin_right = checkIfDefault(margin_right, "0");
        YogaNodeUtil.setMargin(mYogaNode, YogaEdge.RIGHT, margin_right, getDensity());
    }

    public void setStyleMarginBottom(String margin_bottom) throws AttributeValueException {
        margin_bottom = checkIfDefault(margin_bottom, "0");
        YogaNodeUtil.setMargin(mYogaNode, YogaEdge.BOTTOM, margin_bottom, getDensity());
    }

    public void setStyleMarginStart(String margin_start) throws AttributeValueException {
        margin_start = checkIfDefault(margin_start, "0");
        YogaNodeUtil.setMargin(mYogaNode, YogaEdge.START, margin_start, getDensity());
    }

    public void setStyleMarginEnd(String margin_end) throws AttributeValueException {
        margin_end = checkIfDefault(margin_end, "0");
        YogaNodeUtil.setMargin(mYogaNode, YogaEdge.END, margin_end, getDensity());
    }

    /**
     * Shorthand for both horizontal sides; the vertical variant below does the same for top and
     * bottom.
     */
    public void setStyleMarginHorizontal(String margin_horizontal) throws AttributeValueException {
        margin_horizontal = checkIfDefault(margin_horizontal, "0");
        setStyleMarginLeft(margin_horizontal);
        setStyleMarginRight(margin_horizontal);
    }

    public void setStyleMarginVertical(String margin_vertical) throws AttributeValueException {
        margin_vertical = checkIfDefault(margin_vertical, "0");
        setStyleMarginTop(margin_vertical);
        setStyleMarginBottom(margin_vertical);
    }

    /**
     * Same token rules as setStyleBorderAll: one, two, three or four values in top, right, bottom,
     * left order, and any other count applies the whole string to every side.
     */
    public void setStyleMarginAll(String margin) throws AttributeValueException {
        margin = checkIfDefault(margin, "0");
        String[] values = margin.split(" ");
        switch (values.length) {
            case 1: {
                internalSetMargin(margin, margin, margin, margin);
                break;
            }
            case 2: {
                internalSetMargin(values[0], values[1], values[0], values[1]);
                break;
            }
            case 3: {
                internalSetMargin(values[0], values[1], values[2], values[1]);
                break;
            }
            case 4: {
                internalSetMargin(values[0], values[1], values[2], values[3]);
                break;
            }
            default: {
                internalSetMargin(margin, margin, margin, margin);
            }
        }
    }

    /**
     * Order is top, right, bottom, left to match the shorthand; the sides are independent, so the
     * order of the calls does not change the result.
     */
    private void internalSetMargin(String top, String right, String bottom, String left) {
        setStyleMarginTop(top);
        setStyleMarginRight(right);
        setStyleMarginBottom(bottom);
        setStyleMarginLeft(left);
    }

    /**
     * Empty clears the maximum with NaN. A length must be strictly positive, so "0" throws,
     * whereas the minimum setters accept 0. Only Yoga receives the value; the view has no
     * maximum-size setter.
     */
    public void setStyleMaxHeight(String max_height) throws AttributeValueException {
        if (valueIsEmpty(max_height)) {
            mYogaNode.setMaxHeight(Float.NaN);
            return;
        }
        if (max_height.endsWith("%")) {
            mYogaNode.setMaxHeightPercent(ParserUtils.attrValueToPercentage(max_height));
        } else {
            int value = ParserUtils.attrValueToSize(getDensity(), max_height);
            if (value > 0) {
                mYogaNode.setMaxHeight(value);
            } else {
                throw new AttributeValueException("invalid max-height value : " + max_height);
            }
        }
    }

    public void setStyleMaxWidth(String max_width) throws AttributeValueException {
        if (valueIsEmpty(max_width)) {
            mYogaNode.setMaxWidth(Float.NaN);
            return;
        }
        if (max_width.endsWith("%")) {
            mYogaNode.setMaxWidthPercent(ParserUtils.attrValueToPercentage(max_width));
        } else {
            int value = ParserUtils.attrValueToSize(getDensity(), max_width);
            if (value > 0) {
                mYogaNode.setMaxWidth(value);
            } else {
                throw new AttributeValueException("invalid max-width value : " + max_width);
            }
        }
    }

    /**
     * "hidden" is the fallback overflow; the value goes only to Yoga.
     */
    public void setStyleOverflow(String overflow) throws AttributeValueException {
        overflow = checkIfDefault(overflow, "hidden");
        mYogaNode.setOverflow(YogaNodeUtil.getYogaOverflow(overflow));
    }

    /**
     * Padding uses YogaNodeUtil.setPadding with the density for every side; the shorthand and
     * two-axis setters below reuse these four.
     */
    public void setStylePaddingLeft(String paddingLeft) throws AttributeValueException {
        paddingLeft = checkIfDefault(paddingLeft, "0");
        YogaNodeUtil.setPadding(mYogaNode, YogaEdge.LEFT, paddingLeft, getDensity());
    }

    public void setStylePaddingTop(String padding_top) throws AttributeValueException {
        padding_top = checkIfDefault(padding_top, "0");
        YogaNodeUtil.setPadding(mYogaNode, YogaEdge.TOP, padding_top, getDensity());
    }

    public void setStylePaddingRight(String padding_right) throws AttributeValueException {
        padding_right = checkIfDefault(padding_right, "0");
        YogaNodeUtil.setPadding(mYogaNode, YogaEdge.RIGHT, padding_right, getDensity());
    }

    public void setStylePaddingBottom(String padding_bottom) throws AttributeValueException {
        padding_bottom = checkIfDefault(padding_bottom, "0");
        YogaNodeUtil.setPadding(mYogaNode, YogaEdge.BOTTOM, padding_bottom, getDensity());
    }

    public void setStylePaddingHorizontal(String padding_horizontal) throws AttributeValueException {
        padding_horizontal = checkIfDefault(padding_horizontal, "0");
        setStylePaddingLeft(padding_horizontal);
        setStylePaddingRight(padding_horizontal);
    }

    public void setStylePaddingVertical(String padding_vertical) throws AttributeValueException {
        padding_vertical = checkIfDefault(padding_vertical, "0");
        setStylePaddingBottom(padding_vertical);
        setStylePaddingTop(padding_vertical);
    }

    /**
     * Token handling matches setStyleMarginAll, for example "4px 8px" gives 4px top and bottom and
     * 8px left and right.
     */
    public void setStylePaddingAll(String padding) throws AttributeValueException {
        padding = checkIfDefault(padding, "0");
        String[] values = padding.split(" ");
        switch (values.length) {
            case 1: {
                internalSetPadding(padding, padding, padding, padding);
                break;
            }
            case 2: {
                internalSetPadding(values[0], values[1], values[0], values[1]);
                break;
            }
            case 3: {
                internalSetPadding(values[0], values[1], values[2], values[1]);
                break;
            }
            case 4: {
                internalSetPadding(values[0], values[1], values[2], values[3]);
                break;
            }
            default: {
                internalSetPadding(padding, padding, padding, padding);
            }
        }
    }

    private void internalSetPadding(String top, String right, String bottom, String left) {
        setStylePaddingTop(top);
        setStylePaddingRight(right);
        setStylePaddingBottom(bottom);
        setStylePaddingLeft(left);
    }

    /**
     * Empty clears the offset on that edge with NaN, so Yoga no longer applies it; otherwise
     * YogaNodeUtil.setPosition converts the value. The other edges repeat this pattern.
     */
    public void setStylePositionLeft(String position_left) throws AttributeValueException {

        if (valueIsEmpty(position_left)) {
            mYogaNode.setPosition(YogaEdge.LEFT, Float.NaN);
            return;
        }

        YogaNodeUtil.setPosition(mYogaNode, YogaEdge.LEFT, position_left, getDensity());
    }

    public void setStylePositionTop(String position_top) throws AttributeValueException {

        if (valueIsEmpty(position_top)) {
            mYogaNode.setPosition(YogaEdge.TOP, Float.NaN);
            return;
        }

        YogaNodeUtil.setPosition(mYogaNode, YogaEdge.TOP, position_top, getDensity());
    }

    public void setStylePositionRight(String position_right) throws AttributeValueException {
        if (valueIsEmpty(position_right)) {
            mYogaNode.setPosition(YogaEdge.RIGHT, Float.NaN);
            return;
        }

        YogaNodeUtil.setPosition(mYogaNode, YogaEdge.RIGHT, position_right, getDensity());
    }

    public void setStylePositionBottom(String position_bottom) throws AttributeValueException {

        if (valueIsEmpty(position_bottom)) {
            mYogaNode.setPosition(YogaEdge.BOTTOM, Float.NaN);
            return;
        }

        YogaNodeUtil.setPosition(mYogaNode, YogaEdge.BOTTOM, position_bottom, getDensity());
    }

    public void setStylePositionStart(String position_start) throws AttributeValueException {

        if (valueIsEmpty(position_start)) {
            mYogaNode.setPosition(YogaEdge.START, Float.NaN);
            return;
        }

        YogaNodeUtil.setPosition(mYogaNode, YogaEdge.START, position_start, getDensity());
    }

    public void setStylePositionEnd(String position_end) throws AttributeValueException {

        if (valueIsEmpty(position_end)) {
            mYogaNode.setPosition(YogaEdge.END, Float.NaN);
            return;
        }

        YogaNodeUtil.setPosition(mYogaNode, YogaEdge.END, position_end, getDensity());
    }

    /**
     * "relative" is the fallback; Yoga applies the edge offsets above according to this type.
     */
    public void setStylePositionType(String position_type) throws AttributeValueException {
        position_type = checkIfDefault(position_type, "relative");
        mYogaNode.setPositionType(YogaNodeUtil.getYogaPositionType(position_type));
    }

    /**
     * Alias that routes flex-wrap to the same handler as wrap.
     */
    public void setStyleFlexWrap(String flex_wrap) throws AttributeValueException {
        setStyleWrap(flex_wrap);
    }

    public void setStyleWrap(String wrap) throws AttributeValueException {
        wrap = checkIfDefault(wrap, "no-wrap");
        mYogaNode.setWrap(YogaNodeUtil.getYogaWrap(wrap));
    }

    /**
     * Translation is applied only to the view after layout, so siblings are not moved; the size is
     * converted with the density.
     */
    public void setTranslationX(String cssValue) throws AttributeValueException {
        cssValue = checkIfDefault(cssValue, "0");
        if (unwrap() != null) {
            unwrap().setTranslationX(ParserUtils.attrValueToSize(getDensity(), cssValue));
        }
    }

    public void setTranslationY(String cssValue) throws AttributeValueException {
        cssValue = checkIfDefault(cssValue, "0");
        if (unwrap() != null) {
            unwrap().setTranslationY(ParserUtils.attrValueToSize(getDensity(), cssValue));
        }
    }

    public void setTranslationZ(String cssValue) throws AttributeValueException {
        // setTranslationZ exists from API 21 (LOLLIPOP), so on older devices the value is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cssValue = checkIfDefault(cssValue, "0");
            if (unwrap() != null) {
                unwrap().setTranslationZ(ParserUtils.attrValueToSize(getDensity(), cssValue));
            }
        }
    }

    /**
     * Each axis is either a fraction of the measured size or an absolute pixel value. Fractions
     * need the size, which is known only after layout, so the pivot listener reapplies them on
     * size changes. Example: "25% 100%" on a 200×80 view gives pivot 50, 80.
     */
    public void setTransformOrigin(String value) throws AttributeValueException {

        if (unwrap() == null) {
            return;
        }

        // Reset to the centre: the pivot is applied now if a size has been seen, and the listener
        // keeps it centred later.
        if ("initial".equals(value) || valueIsEmpty(value)) {
            mPrivotXpercent = 0.5f;
            mPrivotYpercent = 0.5f;
            if(mMeasuredWidth > 0){
                unwrap().setPivotX(mPrivotXpercent * mMeasuredWidth);
            }
            if(mMeasuredHeight > 0){
                unwrap().setPivotY(mPrivotYpercent * mMeasuredHeight);
            }
            if (!mGlobalLayoutListenerAdded) {
                addGlobalLayoutListener();
            }
            return;
        }

        String[] valueSplit = value.split(" ");

        String privotXValue = getPivotValue(valueSplit[0]);
        // With one token, the vertical pivot stays at the centre.
        String privotYValue = "50%";
        if (valueSplit.length > 1) {
            privotYValue = getPivotValue(valueSplit[1]);
        }
        // The listener is needed only if at least one axis is a percentage; with two absolute
        // values it is removed.
        if (privotXValue.endsWith("%") || privotYValue.endsWith("%")) {
            if (!mGlobalLayoutListenerAdded) {
                addGlobalLayoutListener();
            }
        } else {
            removeGlobalLayoutListener();
        }

        if (privotXValue.endsWith("%")) {
            // "25%" becomes 25 / 100 = 0.25.
            mPrivotXpercent = Float.parseFloat(privotXValue.substring(0, privotXValue.length() - 1)) / 100;
            if (mMeasuredWidth > 0) {
                unwrap().setPivotX(mPrivotXpercent * mMeasuredWidth);
            }
        } else {
            // Pixel values come from getPivotValue as an integer string, for example "30", and
            // setting the fraction to -1 stops the listener from overwriting this axis.
            unwrap().setPivotX(Float.parseFloat(privotXValue));
            mPrivotXpercent = -1.0f;
        }

        if (privotYValue.endsWith("%")) {
            mPrivotYpercent = Float.parseFloat(privotYValue.substring(0, privotYValue.length() - 1)) / 100;
            if (mMeasuredHeight > 0) {
                unwrap().setPivotY(mPrivotYpercent * mMeasuredHeight);
            }
        } else {
            unwrap().setPivotY(Float.parseFloat(privotYValue));
            mPrivotYpercent = -1.0f;
        }


    }

    /**
     * Must be called with a view present. The callback compares the measured size with the last
     * size seen and updates only axes whose size changed and that are in percentage mode. Each
     * call adds the listener once more, so callers check mGlobalLayoutListenerAdded first.
     */
    private void addGlobalLayoutListener() {

        if (mOnGlobalLayoutListener == null) {
            mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (unwrap() != null) {
                        int height = unwrap().getMeasuredHeight();
                        int width = unwrap().getMeasuredWidth();
                        if (height != mMeasuredHeight) {
                            mMeasuredHeight = height;
                            if (mPrivotYpercent >= 0) {
                                unwrap().setPivotY(height * mPrivotYpercent);
                            }
                        }
                        if (width != mMeasuredWidth) {
                            mMeasuredWidth = width;
                            if (mPrivotXpercent >= 0) {
                                unwrap().setPivotX(width * mPrivotXpercent);
                            }
                        }
                    }
                }
            };
        }

        unwrap().getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mGlobalLayoutListenerAdded = true;
    }

    /**
     * Redraws the shadow whenever the width or height changes. Exceptions are logged so that they
     * do not escape the layout pass.
     */
    private void addBoxShadowGlobalLayoutListener() {
        if (mBoxShaodwOnGlobalLayoutListener == null) {
            mBoxShaodwOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (unwrap() != null) {
                        int height = unwrap().getMeasuredHeight();
                        int width = unwrap().getMeasuredWidth();
                        if (height != mBoxShadowMeasuredHeight || width != mBoxShadowMeasuredWidth) {
                            mBoxShadowMeasuredHeight = height;
                            mBoxShadowMeasuredWidth = width;
                            try {
                                updateBoxShadow();
                            } catch (Exception e) {
                                LogUtils.e("Exception when updateBoxShadow : ", e);
                            }
                        }
                    }
                }
            };
        }
        unwrap().getViewTreeObserver().addOnGlobalLayoutListener(mBoxShaodwOnGlobalLayoutListener);
        mBoxShaodwGlobalLayoutListenerAdded = true;
    }

    /**
     * The flag is cleared only when the listener could actually be removed from a view.
     */
    private void removeGlobalLayoutListener() {

        if (mOnGlobalLayoutListener != null && unwrap() != null) {
            unwrap().getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            mGlobalLayoutListenerAdded = false;
        }
    }

    private void removeBoxShadowGlobalLayoutListener() {
        if (mBoxShaodwOnGlobalLayoutListener != null && unwrap() != null) {
            unwrap().getViewTreeObserver().removeOnGlobalLayoutListener(mBoxShaodwOnGlobalLayoutListener);
            mBoxShaodwGlobalLayoutListenerAdded = false;
        }
    }

    /**
     * Keeps percentages, converts lengths to a pixel string, and maps keywords: "center" to "50%",
     * "right" or "bottom" to "100%", and "top" or "left" to "0". Anything else becomes "50%"; for
     * example "10" without a unit is not a length here and falls through to that default.
     */
    private String getPivotValue(String value) {

        if (value.endsWith("%")) {
            return value;
        } else if (value.endsWith("px") || value.endsWith("dp") || value.endsWith("rpx") || value.equals("0")) {
            // String concatenation turns the int pixel size into text, for example 30 into "30",
            // which setTransformOrigin parses back as a float.
            return "" + ParserUtils.attrValueToSize(getDensity(), value);
        }

        switch (value) {
            case "center":
                return "50%";
            case "right":
            case "bottom":
                return "100%";
            case "top":
            case "left":
                return "0";
            default:
                return "50%";
        }
    }

    /**
     * Negative factors are logged and ignored; 0 is accepted. setScaleY below follows the same
     * rule.
     */
    public void setScaleX(String value) throws AttributeValueException {
        value = checkIfDefault(value, "1");
        float scaleX = Float.parseFloat(value);
        if (scaleX >= 0) {
            if (unwrap() != null) {
                unwrap().setScaleX(scaleX);
            }
        } else {
            LogUtils.e(TAG, "scaleX value should be positive instead of : \"" + value + "\"");
        }
    }

    /**
     * Empty clears the view overlay and the shadow listener on API 18+ (getOverlay exists from
     * JELLY_BEAN_MR2); below that the stored value is kept. It expects a view to be present.
     * Setting the current value again schedules nothing.
     */
    public void setBoxShadow(String value) {
        if (TextUtils.isEmpty(value)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                unwrap().getOverlay().clear();
                removeBoxShadowGlobalLayoutListener();
                mBoxShadow = null;
            }
            return;
        }
        if (mBoxShadow == null) {
            mBoxShadow = value;
            addCommandExecFinishCallBack();
        } else if (!mBoxShadow.equals(value)) {
            mBoxShadow = value;
            addCommandExecFinishCallBack();
        }
    }

    /**
     * A value equal to the current one does nothing; a value of 0 or less is logged and rejected;
     * otherwise the shadow is redrawn after the batch. A non-numeric value throws
     * NumberFormatException.
     */
    public void setShadowQualify(String value) {
        float shadowQualify = Float.parseFloat(value);

        if (mShadowQualify != shadowQualify) {
            if (shadowQualify <= 0) {
                LogUtils.e("shadow-qualify must be > 0");
                return;
            }
            mShadowQualify = shadowQualify;
            addCommandExecFinishCallBack();
        }
    }

    /**
     * Registers at most one pending callback per wrapper with the runtime. The callback runs
     * updateBoxShadow once the command batch finishes and then clears the flag, so later changes
     * can schedule again.
     */
    private void addCommandExecFinishCallBack() {
        if (!mHasAddBoxShadowCallback) {
            getRuntime().addBatchCommandsExecFinishCallBack(new VM.BatchCommandsExecFinishCallBack() {
                @Override
                public void onBatchCommandsExecFinish() {
                    updateBoxShadow();
                    mHasAddBoxShadowCallback = false;
                }
            });
            mHasAddBoxShadowCallback = true;
        }
    }

    /**
     * Does nothing without a shadow. Radii come from the background drawable when there is one,
     * otherwise all eight are 0, so the shadow matches square or rounded corners. After the first
     * draw the layout listener is added so that size changes redraw it.
     */
    private void updateBoxShadow() {
        if (TextUtils.isEmpty(mBoxShadow)) {
            return;
        }
        // box-shadow needs a real view, so a virtual wrapper is made real
        if (this instanceof ChaosLayoutWrapper) {
            ((ChaosLayoutWrapper) this).setVirtual(false);
        }

        View view = unwrap();
        float density = getDensity();
        float[] borderRadius = {0, 0, 0, 0, 0, 0, 0, 0};
        String boxShadow = mBoxShadow;

        ReactViewBackgroundDrawable background = this.mBackgroundDrawable;
        BoxShadowUtil.setBoxShadow(view, boxShadow, (background != null ? background.getBorderRadii() : borderRadius), 1, mShadowQualify, density);
        if (!mBoxShaodwGlobalLayoutListenerAdded) {
            addBoxShadowGlobalLayoutListener();
        }

    }



    public void setScaleY(String value) throws AttributeValueException {
        value = checkIfDefault(value, "1");
        float scaleY = Float.parseFloat(value);
        if (scaleY >= 0) {
            if (unwrap() != null) {
                unwrap().setScaleY(scaleY);
            }
        } else {
            LogUtils.e(TAG, "scaleY value should be positive instead of : \"" + value + "\"");
        }
    }

    /**
     * Invalidates once after the base class applies all styles, so Yoga remeasures and Android
     * relays out once rather than per style.
     */
    @Override
    public void setStyles(ATOMObject styles) {
        super.setStyles(styles);
        invalidate();
    }

    /**
     * Unknown values fall back to OVER_SCROLL_NEVER. This method expects a wrapped view.
     */
    public void setOverScrollMode(String overscrollMode){
        switch(overscrollMode){
            case "always":
                unwrap().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                break;
            case "ifContentScrolls":
                unwrap().setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                break;
            case "never":
                unwrap().setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            default:
                unwrap().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public void setAttribute(String key, String value) throws AttributeValueException {
        switch (key) {
            case "style":
                String[] fakeStyles = {""};
                // Without ";", the one-element array takes the whole value, and the identity check
                // fills it. Entries without ":" or with more than one ":" are skipped, so a value
                // that itself contains ":" is not applied. Example: "width:10px;height:20px" calls
                // setStyle twice with trimmed names and values.
                String[] styles = value.contains(STYLES_SPLIT_TAG) ? value.split(STYLES_SPLIT_TAG) : fakeStyles;
                if (fakeStyles == styles) {
                    fakeStyles[0] = value;
                }
                for (String style : styles) {
                    if (style.contains(STYLE_SPLIT_TAG)) {
                        String[] content = style.split(STYLE_SPLIT_TAG);
                        if (content.length == 2) {
                            setStyle(content[0].trim(), content[1].trim());
                        }
                    }
                }
                break;
            case "focus":
                setStyleFocus(value);
                break;
            case "focusable":
                setStyleFocusable(value);
                break;
            case "display":
                setStyleDisplay(value);
                break;
            case "background":
                // The "background" attribute only loads images; colours and gradients go through
                // setStyleBackground instead.
                setStyleBackgroundImage(value);
                break;
            case "background-slice":
                setBackgroundSlice(value);
                break;
            case "width":
                setStyleWidth(value);
                break;
            case "height":
                setStyleHeight(value);
                break;
            case "clickable":
                setStyleClickable(value);
                break;
            case "class":
                // Class names are split on single spaces, trimmed, and empty pieces are dropped;
                // setClass runs only if at least one name remains.
                ATOMArray classArray = AtomJSON.getATOMArray();
                if (!TextUtils.isEmpty(value)) {
                    String[] classes = value.split(CLASSES_SPLIT_TAG);
                    for (String c : classes) {
                        c = c.trim();
                        if (!TextUtils.isEmpty(c)) {
                            classArray.add(c);
                        }
                    }
                    if (classArray.size() > 0) {
                        setClass(classArray);
                    }
                }
                break;
            case "map-id":
                setMapId(value);
                break;
            case "overscroll":
            case "overScrollMode":
            case "over-scroll-mode":
                this.setOverScrollMode(value);
                break;
            default:
                LogUtils.e(TAG, "Unsupported Attribute " + "\"" + key + " : " + value + "\"");
                break;
        }

        // Runs for every key, including unsupported ones, but not when a setter above throws.
        storeAttribute(key, value);
    }

    /**
     * Integer keys are mapped to attribute names by StringMappingManager and then handled like
     * string keys; the three overloads differ only in value type.
     */
    public void setAttribute(Integer key, String value){
        String str = StringMappingManager.getAttributeNameFromInteger(key);
        setAttribute(str, value);
    }

    public void setAttribute(Integer key, ATOMObject value) throws AttributeValueException{
        String str = StringMappingManager.getAttributeNameFromInteger(key);
        setAttribute(str, value);
    }

    public void setAttribute(Integer key, ATOMArray value) throws AttributeValueException{
        String str = StringMappingManager.getAttributeNameFromInteger(key);
        setAttribute(str, value);
    }

    /**
     * Attributes with array or object values have no effect in this class.
     */
    public void setAttribute(String key, ATOMArray value) throws AttributeValueException {
    }

    public void setAttribute(String key, ATOMObject value) throws AttributeValueException {
    }

    /**
     * "touchmove" turns on touch-move handling in the root layout, and "fling" registers this
     * wrapper for gestures there; other events are ignored here, as are both cases when no root is
     * found.
     */
    public void addEventListener(String mEvent){
        if ("touchmove".equals(mEvent)) {
            RootLayoutWrapper rootWrapper = getRootWrapper();
            if (rootWrapper != null) {
                rootWrapper.setTouchMoveEnable(true);
            }
        }else if("fling".equals(mEvent)){
            RootLayoutWrapper rootWrapper = getRootWrapper();
            if (rootWrapper != null) {
                rootWrapper.addGestureEventEnableWrapper(this);
            }
        }
    }

    /**
     * Returns null unless the runtime's page manager object is a PageManagerWrapper whose top view
     * wrapper is a RootLayoutWrapper.
     */
    private RootLayoutWrapper getRootWrapper() {
        RootLayoutWrapper rootWrapper = null;
        Object object = getRuntime().getRawObject(AtomVM.ID_PAGEMANAGER);
        if (object instanceof PageManagerWrapper) {
            ViewWrapper viewWrapper = ((PageManagerWrapper) object).getTopViewWrapper();
            if (viewWrapper instanceof RootLayoutWrapper) {
                rootWrapper = (RootLayoutWrapper) viewWrapper;
            }
        }
        return rootWrapper;
    }

    /**
     * Only the stored attribute is deleted; whatever the attribute already changed on the view or
     * Yoga node stays as it is.
     */
    public void removeAttribute(String key){
        deleteAttribute(key);
    }

    /**
     * invalidate calls this on the parent when a wrapper has no view, so the request climbs until
     * it reaches a wrapper with a view.
     */
    protected void invalidateLayout() {
        invalidate();
    }

    /**
     * Detaches the touch listener and the transform-origin and box-shadow layout listeners before the base
     * teardown.
     */
    @Override
    public void onDestroy() {
        mOnTouchListener = null;
        View view = unwrap();
        if (view != null) {
            view.setOnTouchListener(null);
        }
        // Both removals are skipped if the listener was never created or the view is gone.
        removeGlobalLayoutListener();
        removeBoxShadowGlobalLayoutListener();
        super.onDestroy();
    }

    /**
     * Finds the wrapper with the given map-id in this wrapper and its descendants.
     * @param findMapId map-id
     * @return the matching wrapper, or null if none is found
     */
    public ViewWrapper findWrapperByMapId(String findMapId) {
        ViewWrapper findWrapper = null;
        if (findMapId != null) {
            if (findMapId.equals(mMapId)) {
                findWrapper = this;
            } else if (childs != null) {
                int size = childs.size();
                if (size > 0) {
                    // Depth-first, in child order: this wrapper is checked before its children,
                    // and the first match ends the search. Children that are not ViewWrappers are
                    // skipped.
                    for (NodeWrapper childWrapper : childs) {
                        if (childWrapper instanceof ViewWrapper) {
                            findWrapper = ((ViewWrapper) childWrapper).findWrapperByMapId(findMapId);
                            if (findWrapper != null) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return findWrapper;
    }

    public String getMapId(){
        return mMapId;
    }

    private void setMapId(String mapId){
        this.mMapId = mapId;
    }

    /**
     * Splits on runs of whitespace. Fewer than four numbers leave the previous slice unchanged,
     * tokens after the fourth are ignored, and a non-integer throws NumberFormatException.
     * Example: "10 20 5 15" stores [10, 20, 5, 15].
     */
    private void setBackgroundSlice(String sliceSize) {
        String[] slices = sliceSize.split("\\s+");
        if (slices.length > 3) {
            int[] sliceNumbers = new int[4];
            for (int i = 0; i < 4; i++) {
                sliceNumbers[i] = Integer.parseInt(slices[i]);
            }
            mBackgroundSlice = sliceNumbers;
        }
    }

    /**
     * The first two slice numbers become the x divisions and the last two the y divisions, so "10
     * 20 5 15" gives x 10, 20 and y 5, 15.
     */
    private byte[] getChunk(Bitmap bitmap, int[] slices) {
        int[] xDivs = {slices[0], slices[1]};
        int[] yDivs = {slices[2], slices[3]};

        // nine-patch chunk: header, 7 ints of offsets and padding, 2 x-divs, 2 y-divs, 9 colors
        ByteBuffer byteBuffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        byteBuffer.put((byte) 1);
        byteBuffer.put((byte) 2);
        byteBuffer.put((byte) 2);
        byteBuffer.put((byte) 9);

        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);

        byteBuffer.putInt(xDivs[0]);
        byteBuffer.putInt(xDivs[1]);

        byteBuffer.putInt(yDivs[0]);
        byteBuffer.putInt(yDivs[1]);

        for (int i = 0; i < 9; ++i) {
            byteBuffer.putInt(1);
        }

        // array() returns the buffer's whole backing array, all 84 bytes, which have been filled
        // in order above.
        return byteBuffer.array();
    }
}
