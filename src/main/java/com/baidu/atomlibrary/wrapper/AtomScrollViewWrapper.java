/*
 * Wraps an AtomScrollView whose only child is an inner AtomLayout with its own Yoga node. Child
 * elements are laid out in that inner node, while the wrapper's own node sizes the visible
 * viewport. Script scroll commands convert dp to pixels and then jump, use the ScrollView's smooth
 * scroll, or drive a linear ValueAnimator; each command clears mUserTouching, and a touch sets it
 * again. Scroll, overscroll and scroll-end callbacks refill the shared mScrollData map and forward
 * it to the runtime as events. Every style change copies the outer node's style into the inner
 * node and then clears its size, padding and border.
 */
package com.baidu.atomlibrary.wrapper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;

import com.baidu.atomlibrary.boost.bridge.JsThread;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.customview.AtomLayout;
import com.baidu.atomlibrary.customview.AtomScrollView;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.DensityUtil;
import com.baidu.atomlibrary.util.ParserUtils;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;

import java.util.HashMap;
import java.util.Stack;

/**
 * The wrapper registers itself as both scroll and touch listener on the scroll view, so the view's
 * callbacks come back into this class.
 */
public class AtomScrollViewWrapper extends ChaosLayoutWrapper implements
        AtomScrollView.OnScrollChanged, AtomScrollView.OnTouchListener {

    private static final String SCROLL_EVENT_TYPE = "scroll";
    private static final String OVERSCROLL_EVENT_TYPE = "overscroll";
    private static final String SCROLL_END = "scrollEnd";
    /**
     * Parent node for child elements; getYogaNodeAsParent returns it, while getYogaNodeAsChild
     * returns mYogaNode, which places the scroll view inside its own parent.
     */
    private YogaNode mAtomYogaNode = new YogaNode();
    private AtomLayout mAtomLayout;
    /**
     * Drives timed scrolls. Each startScrollAnim call replaces it, and other scroll commands,
     * touches and onDestroy cancel it.
     */
    private ValueAnimator mValueAnimator;
    /**
     * Starts true, is cleared by every programmatic scroll command and is set again on touch;
     * scroll and overscroll events report it as "userTouch".
     */
    private boolean mUserTouching = true;
    /**
     * One map instance is reused: every event callback clears it, refills it and passes this same
     * object to the runtime.
     */
    private HashMap<String, Object> mScrollData;


    public AtomScrollViewWrapper(Context context) {
        super(context);
        isVirtual = false;
        // wrap must come first so that unwrap() returns the scroll view for the calls that follow.
        wrap(new AtomScrollView(mContext));
        mAtomLayout = new AtomLayout(mContext);
        Wrapper childWrapper = new Wrapper();
        childWrapper.wrap(mAtomLayout);
        // The inner node's data points at a plain Wrapper around the inner layout, tying the
        // layout node back to its view.
        mAtomYogaNode.setData(childWrapper);
        mAtomLayout.setYogaNode(mAtomYogaNode);
        // Children go into this single inner layout rather than straight into the ScrollView.
        unwrap().addView(mAtomLayout);
        ((AtomScrollView) unwrap()).setOnScrollChangedLisenter(this);
        ((AtomScrollView) unwrap()).setOnTouchListener(this);
        mScrollData = new HashMap<>();
    }

    @Override
    public ViewGroup getWrapperViewGroup() {
        // Child views are added to the inner content layout, not to the scroll view itself.
        return mAtomLayout;
    }

    @Override
    protected void configHover() {
        addTouchListener(mAtomLayout);
    }

    @Override
    public YogaNode getYogaNodeAsParent() {
        return mAtomYogaNode;
    }

    @Override
    public YogaNode getYogaNodeAsChild() {
        return mYogaNode;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The inner layout gets its own requestLayout, because invalidating this wrapper alone
        // would not reach the content layout.
        getWrapperViewGroup().requestLayout(); // 立刻通知 AtomLayout 本身进行更新
    }


    public void setFadingEdge(String value) throws AttributeValueException {
        value = checkIfDefault(value, "true");
        boolean edgeOnOrOff = ParserUtils.attrValueToBoolean(value);
        // Fading edges and the overscroll effect are switched on or off together; a missing value
        // falls back to "true".
        if (edgeOnOrOff) {
            unwrap().setVerticalFadingEdgeEnabled(true);
            unwrap().setHorizontalFadingEdgeEnabled(true);
            unwrap().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else {
            unwrap().setVerticalFadingEdgeEnabled(false);
            unwrap().setHorizontalFadingEdgeEnabled(false);
            unwrap().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    @Override
    public void setStyle(String prop, String value) {
        super.setStyle(prop, value);

        //style属性有可能改变了,重新设置内部YogaNode的值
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
     * 是否允许滑动时显示滚动条
     *
     * @param scrollBar
     * @throws AttributeValueException
     */
    public void setScrollBar(String scrollBar) throws AttributeValueException {
        scrollBar = checkIfDefault(scrollBar, "true");
        // Only the vertical scrollbar is affected; the horizontal setting is left unchanged.
        unwrap().setVerticalScrollBarEnabled(ParserUtils.attrValueToBoolean(scrollBar));
    }

    /**
     * 垂直滚动到指定位置
     *
     * @param toDp
     * @param duration
     */
    public void vScrollTo(int toDp, int duration) {
        // The target is in dp and is converted to pixels with the wrapper's density before the
        // scroll is animated from the current scrollY.
        int toPx = DensityUtil.dip2px(mContext, toDp, getDensity());

        startScrollAnim(unwrap().getScrollY(), toPx, duration);

        mUserTouching = false;
    }

    /**
     * 偏移 deltaY dp
     *
     * @param deltaYDp
     * @param duration
     */
    public void vScrollBy(int deltaYDp, int duration) {

        int deltaY = DensityUtil.dip2px(mContext, deltaYDp, getDensity());
        int scrollY = unwrap().getScrollY();
        // No bounds check is done here; for example, scrollY 300 with a delta of 200 gives toY
        // 500, and ScrollView.scrollTo clamps it to the scrollable range.
        int toY = scrollY + deltaY;

        startScrollAnim(scrollY, toY, duration);

        mUserTouching = false;
    }

    private void startScrollAnim(int startY, int toY, int duration) {
        // Cancelling a ValueAnimator also calls onAnimationEnd, so interrupting a timed scroll
        // sends a scrollEnd event before the new scroll starts.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }

        // A zero or negative duration jumps at once without an animator, so this path sends no
        // scrollEnd event of its own.
        if (duration <= 0) {
            unwrap().scrollTo(0, toY);
            return;
        }

        // This first instance is discarded at once, because ofInt replaces it.
        mValueAnimator = new ValueAnimator();
        mValueAnimator = ValueAnimator.ofInt(startY, toY);
        mValueAnimator.setDuration(duration);
        // With a linear interpolator the scroll moves the same number of pixels per millisecond
        // for the whole duration.
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame scrolls to an absolute position with x forced to 0, so any horizontal
                // offset is reset.
                unwrap().scrollTo(0, (Integer) valueAnimator.getAnimatedValue());
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This runs both when the animation finishes and when it is cancelled.
                onScrollEnd();
            }
        });

        mValueAnimator.start();
    }

    /**
     * 滚动指定距离
     *
     * @param contentTargetY，滚动的Y轴距离，单位为dp
     */

    public void scrollBy(int contentTargetY, boolean animation) {
        // This is a relative move in dp; when animated it uses the ScrollView's own smooth scroll,
        // not the ValueAnimator.
        int targetY = DensityUtil.dip2px(mContext, contentTargetY, getDensity());

        // The timed animation is cancelled so that its frames do not overwrite the new position.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        if (animation) {
            ((AtomScrollView) unwrap()).smoothScrollBy(0, targetY);
        } else {
            unwrap().scrollBy(0, targetY);
        }

        mUserTouching = false;
    }

    /**
     * 滚动到指定位置
     *
     * @param contentTargetY，滚动的焦点Y轴位置，单位为dp
     */

    public void scrollTo(int contentTargetY, boolean animation) {
        int targetY = DensityUtil.dip2px(mContext, contentTargetY, getDensity());

        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        if (animation) {
            ((AtomScrollView) unwrap()).smoothScrollTo(unwrap().getScrollX(), targetY);
        } else {
            unwrap().scrollTo(unwrap().getScrollX(), targetY);
        }

        mUserTouching = false;
    }

    /**
     * 滚动到ScrollView的最底部
     *
     * @param animation,是否使用动画
     */
    public void scrollToEnd(boolean animation) {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }

        AtomScrollView scrollView = (AtomScrollView) unwrap();
        // The content height plus bottom padding is at least the maximum scroll offset; for
        // example, 2000 px of content plus 20 px of padding gives 2020, which ScrollView clamps
        // down to the last reachable position.
        int targetY = mAtomLayout.getHeight() + unwrap().getPaddingBottom();
        if (animation) {
            scrollView.smoothScrollTo(scrollView.getScrollX(), targetY);
        } else {
            scrollView.scrollTo(scrollView.getScrollX(), targetY);
        }

        mUserTouching = false;
    }

    /**
     * 滚动到某个元素
     *
     * @param elementId
     * @param animation
     * @param align
     */
    public void scrollToElement(int elementId, boolean animation, String align,
                                int duration) {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }

        AtomScrollView scrollView = (AtomScrollView) unwrap();
        // An unknown id or a wrapper that is not a NodeWrapper fails the instanceof check, and the
        // method does nothing.
        Wrapper wrapper = (Wrapper) getObject(elementId);
        if (!(wrapper instanceof NodeWrapper)) {
            return;
        }
        NodeWrapper elementWrapper = (NodeWrapper) wrapper;

        // 如果元素是SpanWrapper，则向上查找，找到第一个ViewWrapper为止
        if (elementWrapper instanceof SpanWrapper) {
            while (true) {
                if (elementWrapper.parent == null) {
                    return;
                }
                if (elementWrapper.parent instanceof ViewWrapper) {
                    elementWrapper = elementWrapper.parent;
                    break;
                }
                elementWrapper = elementWrapper.parent;
            }
        }
        // The element's laid-out height is used by the center and bottom alignments below.
        float elementHeight = ((ViewWrapper) elementWrapper).getYogaNode()
                .getLayoutHeight();

        float targetY = 0;
        // The stack gathers the element and each ancestor below this scroll wrapper. Adding their
        // layoutY values, which are each relative to their parent, gives the element's offset
        // within the content; for example, 40 inside a child at 300 gives 340.
        Stack<NodeWrapper> stack = new Stack<>();
        while (elementWrapper != null) {
            // Reaching the root, or running out of parents, means the element is not inside this
            // scroll view, so no scroll happens.
            if (elementWrapper instanceof RootLayoutWrapper) {
                break;
            }

            if (elementWrapper == this) {
                while (!stack.empty()) {
                    NodeWrapper temp = stack.pop();
                    targetY += ((ViewWrapper) temp).getYogaNode().getLayoutY();
                }

                // 计算目标值
                float scrollViewHeight = getYogaNode().getLayoutHeight();
                switch (align) {
                    // With targetY 340, a viewport of 600 and an element height of 100, the result
                    // is 340 - 300 + 50 = 90, which centres the element.
                    case "center":
                        targetY = targetY
                                - scrollViewHeight / 2
                                + elementHeight / 2;
                        break;
                    case "top":
                        targetY = targetY;
                        break;
                    case "bottom":
                        // With the same numbers this gives 340 - 600 + 100 = -160; the negative
                        // value is clamped to 0 by the ScrollView.
                        targetY = targetY - scrollViewHeight
                                + elementHeight;
                        break;
                    default:
                        targetY = targetY;
                        break;
                }

                // A non-negative duration takes precedence over the animation flag, and a duration
                // of 0 jumps at once through startScrollAnim; only a negative duration lets the
                // flag choose between a smooth scroll and a jump.
                if (duration >= 0) {
                    startScrollAnim(unwrap().getScrollY(), (int) targetY, duration);
                } else if (animation) {
                    scrollView.smoothScrollTo(scrollView.getScrollX(),
                            (int) targetY);
                } else {
                    scrollView.scrollTo(scrollView.getScrollX(),
                            (int) targetY);
                }
                mUserTouching = false;
                return;
            } else {
                stack.push(elementWrapper);
            }
            elementWrapper = elementWrapper.parent;
        }
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // The map is cleared even when the method returns early because there is no view.
        this.mScrollData.clear();
        if (unwrap() == null) {
            return;
        }
        mScrollData.put("l", DensityUtil.px2dip(mContext,
                l, getDensity()));
        mScrollData.put("t", DensityUtil.px2dip(mContext, t,
                getDensity()));
        mScrollData.put("oldl", DensityUtil.px2dip(mContext,
                oldl, getDensity()));
        mScrollData.put("oldt", DensityUtil.px2dip(mContext,
                oldt, getDensity()));
        // Child 0 is the inner AtomLayout added in the constructor, so this value is the full
        // content height.
        mScrollData.put("contentHeight", DensityUtil.px2dip(mContext, ((ScrollView)
                        unwrap()).getChildAt(0).getHeight(),
                getDensity()));
        // The viewport height plus scrollY gives the bottom edge of the visible area; for example,
        // 600 + 400 = 1000.
        mScrollData.put("currentPosition", DensityUtil.px2dip(mContext,
                unwrap().getMeasuredHeight() + unwrap().getScrollY(),
                getDensity()));
        // Raw pixel copies are sent alongside the dp values, under keys with a "-px" suffix.
        mScrollData.put("l-px", l);
        mScrollData.put("t-px", t);
        mScrollData.put("oldl-px", oldl);
        mScrollData.put("oldt-px", oldt);
        mScrollData.put("contentHeight-px", ((ScrollView) unwrap()).getChildAt(0).getHeight());
        mScrollData.put("currentPosition-px",
                unwrap().getMeasuredHeight() + unwrap().getScrollY());
        mScrollData.put("timeStamp", System.currentTimeMillis());
        mScrollData.put("userTouch", mUserTouching);


        // Without a runtime the event is dropped, and the map keeps the latest values.
        if (getRuntime() != null) {
            getRuntime().onEvent(getId(), SCROLL_EVENT_TYPE, mScrollData);
        }
    }

    /**
     * Unlike the event callbacks, this builds a fresh map for each call and calls the callback
     * synchronously; when there is no view, the callback is never called.
     */
    public void getScrollData(Executor.Callback callback) {
        if (unwrap() == null) {
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("scrollX", DensityUtil.px2dip(mContext, unwrap().getScrollX(),
                getDensity()));
        data.put("scrollXInPx", unwrap().getScrollX());
        data.put("scrollY", DensityUtil.px2dip(mContext, unwrap().getScrollY(),
                getDensity()));
        data.put("scrollYInPx", unwrap().getScrollY());
        int childH = 0;
        // The child count is checked so that an empty scroll view reports a content height of 0.
        if (unwrap().getChildCount() > 0)
            childH = unwrap().getChildAt(0).getHeight();
        data.put("contentHeight", DensityUtil.px2dip(mContext, childH, getDensity()));
        data.put("contentHeightInPx", childH);
        data.put("currentPosition", DensityUtil.px2dip(mContext,
                unwrap().getMeasuredHeight() + unwrap().getScrollY(),
                getDensity()));
        data.put("currentPositionInPx",
                unwrap().getMeasuredHeight() + unwrap().getScrollY());
        callback.call(data);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                               boolean clampedY) {
        // Reports the requested overscroll position and whether each axis was clamped, in both dp
        // and pixels.
        this.mScrollData.clear();

        mScrollData.put("scrollX", DensityUtil.px2dip(mContext, scrollX,
                getDensity()));
        mScrollData.put("scrollY", DensityUtil.px2dip(mContext, scrollY,
                getDensity()));
        mScrollData.put("clampedX", clampedX);
        mScrollData.put("clampedY", clampedY);
        mScrollData.put("scrollX-px", scrollX);
        mScrollData.put("scrollY-px", scrollY);
        mScrollData.put("timeStamp", System.currentTimeMillis());
        mScrollData.put("userTouch", mUserTouching);

        if (getRuntime() != null) {
            getRuntime().onEvent(getId(), OVERSCROLL_EVENT_TYPE,
                    mScrollData);
        }
    }

    @Override
    public void onScrollEnd() {
        this.mScrollData.clear();

        if (unwrap() == null) {
            return;
        }
        mScrollData.put("scrollY", DensityUtil.px2dip(mContext, unwrap().getScrollY(),
                getDensity()));
        mScrollData.put("scrollY-px", unwrap().getScrollY());

        if (getRuntime() != null) {
            getRuntime().onEvent(getId(), SCROLL_END, mScrollData);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling runs the end listener, so a scrollEnd event is sent before the base class
        // tears the wrapper down.
        if (mValueAnimator != null && (mValueAnimator.isStarted() || mValueAnimator.isRunning())) {
            mValueAnimator.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void applyStyleMap(HashMap<String, String> styleMap) {
        // Performs the same inner-node sync as setStyle, for a whole map of styles applied at
        // once.
        super.applyStyleMap(styleMap);

        // style属性有可能改变了,重新设置内部YogaNode的值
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
        // A touch stops only the timed ValueAnimator scroll; smooth scrolls started through
        // smoothScrollTo or smoothScrollBy are not cancelled here.
        if (mValueAnimator != null && mValueAnimator.isStarted()) {
            mValueAnimator.cancel();
        }

        mUserTouching = true;
    }

    private void setOriginOffset(String offset) {
        // The offset is parsed with the density right away but applied in a posted runnable, which
        // runs later from the view's message queue.
        final int size = ParserUtils.attrValueToSize(getDensity(), offset);
        if (unwrap() != null) {
            unwrap().post(JsThread.secure(new Runnable() {
                @Override
                public void run() {
                    // The view is checked again because it may have gone away before the posted
                    // runnable runs.
                    if (unwrap() != null) {
                        unwrap().setScrollY(size);
                    }
                }
            }));
        }
    }

    private void setScrollable(boolean scrollable) {
        ((AtomScrollView) unwrap()).setScrollEnable(scrollable);
    }

    @Override
    public void setAttribute(String attr, String value) throws AttributeValueException {
        switch (attr) {
            case "origin-offset":
            case "originOffset":
                setOriginOffset(value);
                break;
            case "unScrollable":
                // Only the exact string "false" keeps scrolling enabled; any other value,
                // including "true" or an empty string, disables it.
                if (value.equals("false")) {
                    setScrollable(true);
                } else {
                    setScrollable(false);
                }
                break;
            default:
                super.setAttribute(attr, value);
        }
    }

    @Override
    public void removeAttribute(String attr) {
        switch (attr) {
            // Removing unScrollable turns scrolling back on; every attribute, this one included,
            // is then passed on to the base class.
            case "unScrollable":
                setScrollable(true);
                break;
            default:
                break;
        }
        super.removeAttribute(attr);
    }
}
