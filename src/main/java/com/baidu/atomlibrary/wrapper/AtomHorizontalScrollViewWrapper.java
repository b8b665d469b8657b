/*
 * Wraps a horizontal scroll view whose single inner layout holds the children, using two Yoga
 * nodes: the wrapper's own node places the scroll view among its siblings, while a second node
 * lays out the content. That second node copies the outer style minus size limits, padding and
 * border. Programmatic scrolls cancel any running animator and clear the user-touch flag, and a
 * touch cancels the animator and sets the flag again. Scroll, overscroll and scroll-end callbacks
 * fill one shared map with dip and pixel values and forward it to the runtime as events tagged
 * with that flag.
 */
package com.baidu.atomlibrary.wrapper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.baidu.atomlibrary.boost.bridge.JsThread;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.customview.AtomHorizontalScrollView;
import com.baidu.atomlibrary.customview.AtomLayout;
import com.baidu.atomlibrary.customview.AtomScrollView;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.DensityUtil;
import com.baidu.atomlibrary.util.ParserUtils;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;

import java.util.HashMap;
import java.util.Stack;

/**
 * 横向滚动容器
 */

public class AtomHorizontalScrollViewWrapper extends ChaosLayoutWrapper
        implements
        AtomScrollView.OnScrollChanged,
        AtomScrollView.OnTouchListener {
    private static final String OVERSCROLL_EVENT_TYPE = "overscroll";
    private static final String SCROLL_EVENT_TYPE = "scroll";
    private static final String SCROLL_END = "scrollEnd";
    /**
     * Reported as "userTouch" in scroll events; each programmatic scroll sets it false and onTouch
     * sets it back to true, so handlers can tell user drags from scripted movement.
     */
    private boolean mUserTouching = true;

    private AtomLayout mAtomLayout;

    //封装内部AtomLayout的yogaNode
    private YogaNode mAtomYogaNode = new YogaNode();

    /**
     * Drives hScrollTo, hScrollBy and timed scrollToElement; every scroll entry point cancels it
     * first so two motions never compete.
     */
    private ValueAnimator mValueAnimator;
    /**
     * One map is reused for every event: each callback clears it first, so keys from one event
     * type do not carry into the next.
     */
    private HashMap<String, Object> mScrollData = new HashMap<>();

    /**
     * The scroll view is wrapped first so unwrap() returns it for the later steps; the inner
     * layout gets its own ViewWrapper as the data of the content Yoga node.
     */
    public AtomHorizontalScrollViewWrapper(Context context) {
        super(context);

        isVirtual = false;

        wrap(new AtomHorizontalScrollView(mContext));

        mAtomLayout = new AtomLayout(mContext);

        ViewWrapper mAtomWrapper = new ViewWrapper(context);
        mAtomWrapper.wrap(mAtomLayout);

        mAtomYogaNode.setData(mAtomWrapper);
        mAtomLayout.setYogaNode(mAtomYogaNode);

        // Row direction is set on the outer node; the content node picks it up through copyStyle
        // when styles are applied.
        mYogaNode.setFlexDirection(YogaFlexDirection.ROW);
        unwrap().addView(mAtomLayout);

        ((AtomHorizontalScrollView) unwrap()).setOnScrollChangedListener(this);
        ((AtomHorizontalScrollView) unwrap()).setOnTouchListener(this);
    }

    @Override
    protected void configHover() {
        // Hover and touch listeners go on the inner layout, the view that actually holds the
        // children.
        addTouchListener(mAtomLayout);
    }

    @Override
    public ViewGroup getWrapperViewGroup() {
        // Children attached through this wrapper land in the inner layout, not directly in the
        // scroll view.
        return mAtomLayout;
    }

    @Override
    public YogaNode getYogaNodeAsParent() {
        // Children lay themselves out against the content node, while the parent tree places this
        // wrapper by its outer node.
        return mAtomYogaNode;
    }

    @Override
    public YogaNode getYogaNodeAsChild() {
        return mYogaNode;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Also relayouts the inner layout so a change in content size updates the scrollable
        // range.
        getWrapperViewGroup().requestLayout();
    }

    /**
     * The value goes through checkIfDefault with "true" as the fallback; the overscroll effect is
     * switched on and off together with the fading edges.
     */
    public void setFadingEdge(String attrValue) throws AttributeValueException {
        attrValue = checkIfDefault(attrValue, "true");
        boolean fadingEdgeEnabled = ParserUtils.attrValueToBoolean(attrValue);
        if (fadingEdgeEnabled) {
            unwrap().setVerticalFadingEdgeEnabled(true);
            unwrap().setHorizontalFadingEdgeEnabled(true);
            unwrap().setOverScrollMode(AtomHorizontalScrollView.OVER_SCROLL_ALWAYS);
        } else {
            unwrap().setVerticalFadingEdgeEnabled(false);
            unwrap().setHorizontalFadingEdgeEnabled(false);
            unwrap().setOverScrollMode(AtomHorizontalScrollView.OVER_SCROLL_NEVER);
        }
    }

    /**
     * 内部布局节点复制自身样式，但不应用宽高、最大最小宽高、内边距和边框
     */
    @Override
    public void setStyle(String key, String value) {
        // All outer styles are copied, then size limits are cleared so the content can grow past
        // the viewport. For example, a 300-wide scroll view with 800 of row children gives an
        // 800-wide content node, scrollable by 500. Padding and border stay only on the outer node
        // so they are not applied twice.
        super.setStyle(key, value);
        mAtomYogaNode.copyStyle(mYogaNode);
        mAtomYogaNode.setHeight(YogaConstants.UNDEFINED);
        mAtomYogaNode.setWidth(YogaConstants.UNDEFINED);
        mAtomYogaNode.setMaxHeight(YogaConstants.UNDEFINED);
        mAtomYogaNode.setMinHeight(YogaConstants.UNDEFINED);
        mAtomYogaNode.setMaxWidth(YogaConstants.UNDEFINED);
        mAtomYogaNode.setMinWidth(YogaConstants.UNDEFINED);
        mAtomYogaNode.setPadding(YogaEdge.ALL, YogaConstants.UNDEFINED);
        mAtomYogaNode.setBorder(YogaEdge.ALL, YogaConstants.UNDEFINED);
        invalidateLayout();
    }

    /**
     * Only the horizontal scroll bar is toggled; the value falls back to "true" through
     * checkIfDefault.
     */
    public void setScrollBar(String attrValue) throws AttributeValueException {
        attrValue = checkIfDefault(attrValue, "true");
        unwrap().setHorizontalScrollBarEnabled(ParserUtils.attrValueToBoolean(attrValue));
    }

    /**
     * toX is in dip and converted to pixels; the animation starts from the current scrollX.
     */
    public void hScrollTo(int toX, int duration) {
        int distance = DensityUtil.dip2px(mContext, toX, getDensity());
        startScrollAnim(unwrap().getScrollX(), distance, duration);
        mUserTouching = false;
    }

    /**
     * The end point is the current scrollX plus the converted offset, so a negative byX scrolls
     * left.
     */
    public void hScrollBy(int byX, int duration) {
        int distanceStart = unwrap().getScrollX();
        int distanceEnd = distanceStart + DensityUtil.dip2px(mContext, byX, getDensity());
        startScrollAnim(distanceStart, distanceEnd, duration);
        mUserTouching = false;
    }

    /**
     * Cancelling an Android animator also runs its onAnimationEnd, so an interrupted animation
     * still sends a scrollEnd event with the position where it stopped.
     */
    private void startScrollAnim(int distanceStart, int distanceEnd, int duration) {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        // A zero or negative duration jumps straight to the target, and no scrollEnd event is sent
        // from here.
        if (duration <= 0) {
            unwrap().scrollTo(distanceEnd, 0);
            return;
        }
        mValueAnimator = new ValueAnimator();
        // Interpolates whole pixels from start to end; each frame scrolls with vertical offset 0.
        mValueAnimator = ValueAnimator.ofInt(distanceStart, distanceEnd);
        mValueAnimator.setDuration(duration);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                unwrap().scrollTo(value, 0);
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fires on normal completion and on cancel (touch, destroy or a newer scroll),
                // reporting the final scrollX.
                onScrollEnd();
            }
        });
        mValueAnimator.start();
    }

    /**
     * Uses the scroll view's own smooth scrolling instead of the animator, which is cancelled
     * first so it cannot keep overwriting the position.
     */
    public void scrollBy(int x, boolean smooth) {
        x = DensityUtil.dip2px(mContext, x, getDensity());
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        if (smooth) {
            ((AtomHorizontalScrollView) unwrap()).smoothScrollBy(x, 0);
        } else {
            unwrap().scrollBy(x, 0);
        }
        mUserTouching = false;
    }

    /**
     * Unlike hScrollTo, this keeps the current scrollY instead of forcing it to 0.
     */
    public void scrollTo(int x, boolean smooth) {
        x = DensityUtil.dip2px(mContext, x, getDensity());
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        if (smooth) {
            ((AtomHorizontalScrollView) unwrap()).smoothScrollTo(x, unwrap().getScrollY());
        } else {
            unwrap().scrollTo(x, unwrap().getScrollY());
        }
        mUserTouching = false;
    }

    public void scrollToEnd(boolean smooth) {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }

        AtomHorizontalScrollView atomScrollView = (AtomHorizontalScrollView) unwrap();
        // The target is the inner layout's width plus the scroll view's right padding, measured in
        // pixels.
        int targetX = mAtomLayout.getWidth() + unwrap().getPaddingRight();
        if (smooth) {
            atomScrollView.smoothScrollTo(targetX, atomScrollView.getScrollY());
        } else {
            atomScrollView.scrollTo(targetX, atomScrollView.getScrollY());
        }
        mUserTouching = false;
    }

    /**
     * 滚动到 element
     *
     * @param elementId 目标wrapper的id
     * @param smooth  是否平滑滚动
     * @param align   对齐方式
     * @param ms      滚动时长
     */
    public void scrollToElement(int elementId, boolean smooth, String align, int ms) {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }

        AtomHorizontalScrollView atomScrollView = (AtomHorizontalScrollView) unwrap();
        // Ids that resolve to something other than a NodeWrapper are ignored without scrolling.
        Wrapper target = (Wrapper) getObject(elementId);
        if (!(target instanceof NodeWrapper)) {
            return;
        }

        NodeWrapper node = (NodeWrapper) target;
        //如果是span，向上找到最近的ViewWrapper
        if (target instanceof SpanWrapper) {
            while (true) {
                if (node.parent == null) {
                    return;
                }
                node = node.parent;
                if (node instanceof ViewWrapper) {
                    break;
                }
            }
        }

        ViewWrapper targetWrapper;
        targetWrapper = (ViewWrapper) node;
        YogaNode targetNode = targetWrapper.getYogaNode();

        // The target's width is taken before the walk up, because node is reused as the walk
        // cursor.
        float targetWidth = targetNode.getLayoutWidth();
        float distance = 0;
        Stack<NodeWrapper> stack = new Stack<>();

        //累加目标node相对于当前容器的横向偏移
        while (true) {
            if (node == null || node instanceof RootLayoutWrapper) {
                return;
            } else if (node == this) {
                while (!stack.empty()) {
                    ViewWrapper cur = (ViewWrapper) stack.pop();
                    distance += cur.getYogaNode().getLayoutX();
                }
                break;
            }

            stack.push(node);
            node = node.parent;
        }

        //alignType
        float scrollViewWidth = getYogaNode().getLayoutWidth();
        switch (align) {
            case "center":
                distance = distance - (scrollViewWidth / 2) + (targetWidth / 2);
                break;
            case "right":
                distance = distance - scrollViewWidth + targetWidth;
                break;
            case "left":
                distance = distance;
                break;
            default:
                break;
        }

        //startScrollAnim
        if (ms >= 0) {
            startScrollAnim(unwrap().getScrollX(), (int) distance, ms);
        } else {
            if (smooth) {
                atomScrollView.smoothScrollTo((int) distance, atomScrollView.getScrollY());
            } else {
                atomScrollView.scrollTo((int) distance, atomScrollView.getScrollY());
            }
        }
        mUserTouching = false;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
            boolean clampedY) {
        // Positions are sent both as dip and as raw pixels, together with the clamp flags the view
        // reports.
        mScrollData.clear();
        mScrollData.put("scrollX", DensityUtil.px2dip(mContext, scrollX, getDensity()));
        mScrollData.put("scrollY", DensityUtil.px2dip(mContext, scrollY, getDensity()));
        mScrollData.put("scrollX-px", scrollX);
        mScrollData.put("scrollY-px", scrollY);
        mScrollData.put("clampedX", clampedX);
        mScrollData.put("clampedY", clampedY);
        mScrollData.put("timeStamp", System.currentTimeMillis());
        mScrollData.put("userTouch", mUserTouching);

        if (getRuntime() != null) {
            getRuntime().onEvent(getId(), OVERSCROLL_EVENT_TYPE, mScrollData);
        }
    }

    @Override
    public void onScrollEnd() {
        // Only the horizontal position is reported; the map is cleared even when the view is gone
        // and no event is sent.
        mScrollData.clear();
        if (unwrap() == null) {
            return;
        }
        mScrollData.put("scrollX", DensityUtil.px2dip(mContext, unwrap().getScrollX(), getDensity()));
        mScrollData.put("scrollX-px", unwrap().getScrollX());

        if (getRuntime() != null) {
            getRuntime().onEvent(getId(), SCROLL_END, mScrollData);
        }
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        mScrollData.clear();
        if (unwrap() == null) {
            return;
        }
        mScrollData.put("l", DensityUtil.px2dip(mContext, l, getDensity()));
        mScrollData.put("t", DensityUtil.px2dip(mContext, t, getDensity()));
        mScrollData.put("oldl", DensityUtil.px2dip(mContext, oldl, getDensity()));
        mScrollData.put("oldt", DensityUtil.px2dip(mContext, oldt, getDensity()));
        // Child 0 is the inner layout added in the constructor, so its width is the full content
        // width.
        mScrollData.put("contentWidth", DensityUtil.px2dip(mContext, unwrap().getChildAt(0).getWidth(), getDensity()));
        // The viewport's right edge in content coordinates: a measured width of 300 plus a scrollX
        // of 500 gives 800, which equals the content width when scrolled to the end.
        int currentPosition = DensityUtil.px2dip(
                mContext,
                unwrap().getMeasuredWidth() + unwrap().getScrollX(),
                getDensity()
        );
        mScrollData.put("currentPosition", currentPosition);
        mScrollData.put("l-px", l);
        mScrollData.put("t-px", t);
        mScrollData.put("oldl-px", oldl);
        mScrollData.put("oldt-px", oldt);
        mScrollData.put("contentWidth-px", unwrap().getChildAt(0).getWidth());
        mScrollData.put("currentPosition-px", unwrap().getMeasuredWidth() + unwrap().getScrollX());
        mScrollData.put("timeStamp", System.currentTimeMillis());
        mScrollData.put("userTouch", mUserTouching);

        if (getRuntime() != null) {
            getRuntime().onEvent(getId(), SCROLL_EVENT_TYPE, mScrollData);
        }
    }

    /**
     * Builds a fresh map on every call instead of using the shared one. The pixel keys use an
     * "InPx" suffix rather than "-px", and the callback is never invoked if the scroll view is
     * gone.
     */
    public void getScrollData(final Executor.Callback callback) {
        if (unwrap() == null) {
            return;
        }
        HashMap<String, Object> scrollData = new HashMap<>();
        scrollData.put("scrollX", DensityUtil.px2dip(mContext, unwrap().getScrollX(), getDensity()));
        scrollData.put("scrollXInPx", unwrap().getScrollX());
        scrollData.put("scrollY", DensityUtil.px2dip(mContext, unwrap().getScrollY(), getDensity()));
        scrollData.put("scrollYInPx", unwrap().getScrollY());
        int contentWidth = 0;
        // Guards against having no child, which onScroll does not check.
        if (unwrap().getChildCount() > 0) {
            contentWidth = unwrap().getChildAt(0).getWidth();
        }
        scrollData.put("contentWidth", DensityUtil.px2dip(mContext, contentWidth, getDensity()));
        scrollData.put("contentWidthInPx", contentWidth);
        int currentPosition = DensityUtil.px2dip(
                mContext,
                unwrap().getMeasuredWidth() + unwrap().getScrollX(),
                getDensity()
        );
        scrollData.put("currentPosition", currentPosition);
        scrollData.put("currentPositionInPx", unwrap().getMeasuredWidth() + unwrap().getScrollX());

        callback.call(scrollData);
    }

    @Override
    public void onDestroy() {
        // Cancelling here also triggers the animator's end listener, so a final scrollEnd event
        // goes out before the superclass tears down.
        if (mValueAnimator != null) {
            if (mValueAnimator.isStarted() || mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void applyStyleMap(HashMap<String, String> styleMap) {
        // Bulk style updates get the same copy-then-clear treatment as setStyle, so the content
        // node never inherits size limits, padding or border.
        super.applyStyleMap(styleMap);
        mAtomYogaNode.copyStyle(mYogaNode);
        mAtomYogaNode.setHeight(YogaConstants.UNDEFINED);
        mAtomYogaNode.setWidth(YogaConstants.UNDEFINED);
        mAtomYogaNode.setMaxHeight(YogaConstants.UNDEFINED);
        mAtomYogaNode.setMinHeight(YogaConstants.UNDEFINED);
        mAtomYogaNode.setMaxWidth(YogaConstants.UNDEFINED);
        mAtomYogaNode.setMinWidth(YogaConstants.UNDEFINED);
        mAtomYogaNode.setPadding(YogaEdge.ALL, YogaConstants.UNDEFINED);
        mAtomYogaNode.setBorder(YogaEdge.ALL, YogaConstants.UNDEFINED);
        invalidateLayout();
    }

    @Override
    public void onTouch(MotionEvent event) {
        // A touch stops a programmatic animation, which through the cancel also sends scrollEnd,
        // and marks later scroll events as user-driven.
        if (mValueAnimator != null && mValueAnimator.isStarted()) {
            mValueAnimator.cancel();
        }
        mUserTouching = true;
    }

    private void setOriginOffset(String distance) {
        // The offset is parsed with the screen density and applied later through post, wrapped by
        // JsThread.secure; the null check is repeated because the view may be gone by the time it
        // runs.
        final int size = ParserUtils.attrValueToSize(getDensity(), distance);
        if (unwrap() != null) {
            unwrap().post(JsThread.secure(new Runnable() {
                @Override
                public void run() {
                    if (unwrap() != null) {
                        unwrap().setScrollX(size);
                    }
                }
            }));
        }
    }

    /**
     * The scroll view itself enforces the flag; this only forwards it.
     */
    private void setScrollable(boolean scrollable) {
        ((AtomHorizontalScrollView) unwrap()).setScrollEnable(scrollable);
    }

    @Override
    public void setAttribute(String key, String value) throws
            AttributeValueException {
        switch (key) {
            case "origin-offset":
            case "originOffset":
                setOriginOffset(value);
                break;
            case "unScrollable":
                // Only the exact string "false" keeps scrolling enabled; any other value,
                // including an empty one, disables it.
                if (value.equals("false")) {
                    setScrollable(true);
                } else {
                    setScrollable(false);
                }
                break;
            default:
                super.setAttribute(key, value);
                break;
        }
    }

    @Override
    public void removeAttribute(String name) {
        // Removing "unScrollable" restores scrolling; every name, including that one, is then
        // passed to the superclass.
        switch (name) {
            case "unScrollable":
                setScrollable(true);
                break;
            default:
                break;
        }
        super.removeAttribute(name);
    }

}
