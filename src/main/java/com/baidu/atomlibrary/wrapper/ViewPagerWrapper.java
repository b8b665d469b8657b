/*
 * Adapts an UltraViewPagerView so that each child wrapper becomes one swipeable page and script
 * attributes configure paging, looping, zoom and auto-sliding. Children go through addView into
 * the inner LoopVPAdapter, which wraps each one in an AtomLayout page container with its own Yoga
 * node, and the pager asks the adapter for those containers. Page changes, overscroll and touches
 * are turned into "pageselected" and "overscroll" events; the userTouch flag in them is set by any
 * touch and cleared by programmatic page jumps. Auto-sliding is a self-rescheduling main-thread
 * Handler message that is started when the wrapper is added and restarted after each touch ends.
 */
package com.baidu.atomlibrary.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.atomlibrary.customview.AtomLayout;
import com.baidu.atomlibrary.customview.ultraviewpager.UltraViewPagerView;
import com.baidu.atomlibrary.customview.ultraviewpager.transformer.UltraScaleTransformer;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.util.ParserUtils;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewPagerWrapper extends ViewGroupWrapper implements UltraViewPagerView.OnScrollChangedListener, View.OnTouchListener {

    /**
     * Created in the constructor and attached to the pager only once the first child arrives; it
     * holds the page list that getCount and the loop distance math rely on.
     */
    private LoopVPAdapter adapter;
    private boolean loop = false;
    /**
     * True after any touch and false after setCurrentPage; copied into every pageselected event so
     * listeners can tell swipes from programmatic moves.
     */
    private boolean mUserTouch = false;
    /**
     * True only between ACTION_DOWN/ACTION_MOVE and the next other action; while true the
     * auto-slide tick skips scrolling and does not reschedule itself.
     */
    private boolean mOnTouch = false;
    /**
     * Milliseconds between automatic page advances; zero or less disables auto-slide.
     */
    private int mAutoSlideDuration = 0;

    private static final int START_SLIDE = 1;
    private static final int STOP_SLIDE = 2;
    private static final String OVERSCROLL_EVENT_TYPE = "overscroll";
    private static final String SCROLL_EVENT_TYPE = "scroll";

    private ViewTreeObserver.OnGlobalLayoutListener mViewPagerLayoutListener;
    /**
     * Drives auto-slide on the main thread: each START_SLIDE advances one page and posts the next
     * START_SLIDE, so only one tick is pending at a time.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case START_SLIDE:
                    // Clears duplicates first so a restart from autoSlide and a pending tick never
                    // run two chains.
                    mMainHandler.removeMessages(START_SLIDE);
                    // While a finger is down the chain ends here; onTouch calls autoSlide on
                    // release to start it again.
                    if (!mOnTouch) {
                        scrollToNext();
                        mMainHandler.sendEmptyMessageDelayed(START_SLIDE, mAutoSlideDuration);
                    }
                    break;
                case STOP_SLIDE:
                    mMainHandler.removeMessages(START_SLIDE);
                    break;
            }
        }
    };

    public ViewPagerWrapper(Context context, View view) {
        super(context, view);
        adapter = new LoopVPAdapter(mContext, (ViewPager) view);
        UltraViewPagerView wrapperView = (UltraViewPagerView)unwrap();
        wrapperView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the last reported position so onPageSelected fires the event at most once
            // per distinct position.
            private int lastSelectedPage = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager reports a scroll resting exactly on a page boundary with zero offset
                // and zero pixels; every such callback emits an overscroll event.
                if (positionOffset == 0.0f && positionOffsetPixels == 0) {
                    triggerEvent(OVERSCROLL_EVENT_TYPE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (unwrap() != null) {
                    // The event carries the pager's getCurrentItem value, not the position
                    // argument, while deduplication uses the argument.
                    int currPos =  ((UltraViewPagerView) unwrap()).getCurrentItem();
                    if (position != lastSelectedPage) {
                        lastSelectedPage = position;
                        sendEvent("pageselected", currPos);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        wrapperView.setOnScrollChangedListener(this);
        wrapperView.setOnTouchListener(this);
    }

    /**
     * Builds the payload shared by page events: page index, current wall-clock millis and whether
     * the last interaction was a touch.
     */
    private void sendEvent(String type, int currPos) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", currPos);
        map.put("timeStamp", System.currentTimeMillis());
        map.put("userTouch", mUserTouch);
        triggerEvent(type, map);
    }

    @Override
    public void addView(ViewWrapper child) {
        if (child == null) {
            return;
        }
        // A virtual ChaosLayoutWrapper is switched to non-virtual before unwrap() is read below,
        // so the view placed in a page reflects that state.
        if (child instanceof ChaosLayoutWrapper) {
            ChaosLayoutWrapper cl = (ChaosLayoutWrapper)child;
            if (cl.isVirtual) {
                cl.setVirtual(false);
            }
        }

        View childView = child.unwrap();
        if (childView == null) {
            return;
        }
        // Size the child's view from its wrapper dimensions before the adapter nests it inside a
        // page container.
        child.onAddView();
        //measure childWrapper
        childView.setLayoutParams(new ViewGroup.LayoutParams(child.width, child.height));
        adapter.addView(child);
        // The adapter is attached on the first child only, so an empty pager has no adapter until
        // something is added.
        if (((ViewPager) unwrap()).getAdapter() == null) {
            ((UltraViewPagerView) unwrap()).setAdapter(adapter);
        }
        addChild(child);
    }

    @Override
    public void removeChild(int objectId) {
        Object child = getObject(objectId);
        if (child == null || !(child instanceof ViewWrapper)) {
            return;
        }
        ViewWrapper c = (ViewWrapper) child;
        // Only direct children of this pager are removed; the adapter drops the page first, then
        // the wrapper tree is updated.
        if (c.parent == this) {
            adapter.removeView(c);
            c.removeFromParent();
        }
    }

    public void setLoop(String loop) throws AttributeValueException {
        // Any value other than "true" or "loop" disables looping, which also switches
        // setCurrentPage to its non-loop path.
        if(loop.equals("true") || loop.equals("loop")) {
            this.loop = true;
        } else {
            this.loop = false;
        }
        ((UltraViewPagerView)this.unwrap()).setEnableLoop(this.loop);
    }

    public void setOrientation(String orientation) throws AttributeValueException {
        // The name is uppercased to match a ScrollMode constant; Enum.valueOf throws
        // IllegalArgumentException for names with no constant.
        orientation = checkIfDefault(orientation, "horizontal");
        ((UltraViewPagerView)this.unwrap()).setScrollMode(UltraViewPagerView.ScrollMode.valueOf(orientation.toUpperCase()));
    }


    public void setPageMargin(String value) throws AttributeValueException {
        value = checkIfDefault(value, "0");
        // The margin is converted with the display density by ParserUtils before going to
        // ViewPager.setPageMargin.
        int pagemargin = ParserUtils.attrValueToSize(getDensity(), value);
        ((ViewPager) unwrap()).setPageMargin(pagemargin);
    }

    public void setOffscreenPageLimit(String limit) throws AttributeValueException {
        limit = checkIfDefault(limit, "1");
        ((ViewPager) unwrap()).setOffscreenPageLimit(Integer.parseInt(limit));
    }

    /**
     * Sets the content width of each page and turns clipToPadding off; the global layout listener
     * then mirrors whatever padding the view ends up with into this node's Yoga padding.
     */
    public void setPageWidth(String pageWidth) throws AttributeValueException {
        ViewGroup child = unwrap();
        if (child instanceof UltraViewPagerView) {
            UltraViewPagerView ultraViewPagerView = (UltraViewPagerView) child;
            int pagewidth = ParserUtils.attrValueToSize(getDensity(), pageWidth);
            ultraViewPagerView.setContentPageWidth(pagewidth);
            ultraViewPagerView.setClipToPadding(false);
            addLayoutListener();
        }
    }

    /**
     * Same as setPageWidth but for page height; both share a single layout listener.
     */
    public void setPageHeight(String pageHeight) throws AttributeValueException {
        ViewGroup child = unwrap();
        if (child instanceof UltraViewPagerView) {
            UltraViewPagerView ultraViewPagerView = (UltraViewPagerView) child;
            int pageheight = ParserUtils.attrValueToSize(getDensity(), pageHeight);
            ultraViewPagerView.setContentPageHeight(pageheight);
            ultraViewPagerView.setClipToPadding(false);
            addLayoutListener();
        }
    }

    public void setUserInteractionEnabled(String userInteraction) throws AttributeValueException {
        ViewGroup child = unwrap();
        if (child instanceof UltraViewPagerView) {
            UltraViewPagerView ultraViewPagerView = (UltraViewPagerView) child;
            // Only the exact word "true", ignoring case and surrounding spaces, enables
            // interaction.
            ultraViewPagerView.setUserInteractionEnabled(userInteraction.trim().toLowerCase().equals("true"));
        }
    }

    /**
     * Accepts one to three space-separated tokens: scale, then distance, then centerX, where
     * "auto" means CENTER_DEFAULT and sizes are density-converted; for example "0.8 20 auto" gives
     * scale 0.8, the converted 20, and CENTER_DEFAULT as centerX.
     */
    public void setZoomOut(String zoomOut) throws AttributeValueException {
        zoomOut = checkIfDefault(zoomOut, "1");
        String params[] = zoomOut.split(" ");
        int params_length = params.length;
        if (params_length == 1) {
            ((UltraViewPagerView) unwrap()).setZoomOut(Float.parseFloat(zoomOut));
        } else if (params_length == 2) {
            int distance = params[1].equals("auto") ? UltraScaleTransformer.CENTER_DEFAULT : ParserUtils.attrValueToSize(getDensity(), params[1]);
            ((UltraViewPagerView) unwrap()).setZoomOut(Float.parseFloat(params[0]), distance, UltraScaleTransformer.CENTER_DEFAULT);
        } else if (params_length == 3) {
            int distance = params[1].equals("auto") ? UltraScaleTransformer.CENTER_DEFAULT : ParserUtils.attrValueToSize(getDensity(), params[1]);
            int centerX = params[2].equals("auto") ? UltraScaleTransformer.CENTER_DEFAULT : ParserUtils.attrValueToSize(getDensity(), params[2]);
            ((UltraViewPagerView) unwrap()).setZoomOut(Float.parseFloat(params[0]), distance, centerX);
        } else {
            // Four or more tokens are rejected here; a non-numeric scale fails earlier in
            // Float.parseFloat.
            throw new AttributeValueException("invalid zoom-out value : " + zoomOut);
        }
    }

    public void setCurrentPage(String value) throws AttributeValueException {
        value = checkIfDefault(value, "0");
        int index = Integer.parseInt(value);
        // String-driven page changes always animate.
        setCurrentPage(index, true);
    }

    /**
     * Without loop the index goes straight to the pager; with loop it moves from
     * getLogicalCurrentItemPosition by the shorter way round the ring of getCount pages, going
     * forward when both ways are equal length.
     */
    public void setCurrentPage(int index, boolean smoothScroll) throws AttributeValueException {
        UltraViewPagerView ultraViewPagerView = (UltraViewPagerView) unwrap();
        if (!loop) {
            ultraViewPagerView.setCurrentItem(index, smoothScroll);
            // after call scrollToElement or goto specify index, auto to index from children scrollElement
            mUserTouch = false;
            return;
        }

        int currentItem = ultraViewPagerView.getCurrentItem();
        int diff = 0;
        // Example with 5 pages, current 1, target 4: forward diff is 3, backward distance is 5 - 4
        // + 1 = 2, so the pager moves 2 steps back from the logical position.
        if (index > currentItem) {
            diff = index - currentItem;
            int distance = adapter.getCount() - index + currentItem;
            if (distance < diff) {
                index = ultraViewPagerView.getLogicalCurrentItemPosition();
                diff = distance;
                ultraViewPagerView.setCurrentItem(index - diff, smoothScroll);
            } else {
                ultraViewPagerView.setCurrentItem(ultraViewPagerView.getLogicalCurrentItemPosition() + diff, smoothScroll);
            }
        } else if (index < currentItem) {
            // Example with 5 pages, current 2, target 1: forward diff is 5 - 2 + 1 = 4, backward
            // distance is 1, so it steps 1 back; with current 4 the forward diff 2 wins over 3.
            diff = adapter.getCount() - currentItem + index;
            int distance = currentItem - index;
            if (distance < diff) {
                index = ultraViewPagerView.getLogicalCurrentItemPosition();
                diff = distance;
                ultraViewPagerView.setCurrentItem(index - diff, smoothScroll);
            } else {
                ultraViewPagerView.setCurrentItem(ultraViewPagerView.getLogicalCurrentItemPosition() + diff, smoothScroll);
            }
        } else {
            // Target equal to current changes nothing and leaves mUserTouch as it was.
            return;
        }
        // after call scrollToElement or goto specify index, auto to index from children scrollElement
        mUserTouch = false;
    }

    /**
     * Walks up from the referenced node until it reaches this pager, remembering the node one
     * level below it, which is the direct child holding the target; that child's index in childs
     * becomes the page.
     */
    public void scrollToElement(int viewWrapperRef, boolean animated) {
        Object refWrapper = getObject(viewWrapperRef);
        if (!(refWrapper instanceof NodeWrapper)) {
            return;
        }
        NodeWrapper viewWrapper = (NodeWrapper) refWrapper;
        NodeWrapper previousNodeWrapper = null;
        // The climb stops at the root layout or a null parent, so nodes outside this pager are
        // ignored.
        while (viewWrapper != null && !(viewWrapper instanceof RootLayoutWrapper)) {
            if (viewWrapper == this) {
                // If the reference is this pager itself there is no child below it, so no page
                // change happens.
                if (previousNodeWrapper != null) {
                    setCurrentPage(viewWrapper.childs.indexOf(previousNodeWrapper), animated);
                }
                break;
            }
            previousNodeWrapper = viewWrapper;
            viewWrapper = viewWrapper.parent;
        }
    }

    public void setDuration(int duration) {
        if(unwrap() != null) {
            ((UltraViewPagerView) unwrap()).setDuration(duration);
        }
    }

    /**
     * Handled names are stored through storeAttribute after being applied; all other names are
     * passed to the superclass, which stores them itself.
     */
    @Override
    public void setAttribute(String name, String value) throws AttributeValueException {
        switch (name) {
            case "page-width":
                setPageWidth(value);
                break;
            case "page-height":
                setPageHeight(value);
                break;
            case "user-interaction":
                setUserInteractionEnabled(value);
                break;
            case "page-limit":
                setOffscreenPageLimit(value);
                break;
            case "loop":
                setLoop(value);
                break;
            case "orientation":
                setOrientation(value);
                break;
            case "duration":
                setDuration(Integer.parseInt(value));
                break;
            case "current-page":
                setCurrentPage(value);
                break;
            case "auto-slide-duration":
                // Setting the duration does not start sliding; the value takes effect at the next
                // autoSlide call from onAdded or the end of a touch.
                try {
                    mAutoSlideDuration = Integer.parseInt(value);
                } catch (Exception e) {
                    LogUtils.e("auto-slide-duration = '" + value + "' not a number .");
                    // An unparseable value falls back to 0, which disables auto-slide.
                    mAutoSlideDuration = 0;
                }
                break;
            default:
                super.setAttribute(name, value);
                return;
        }
        storeAttribute(name, value);
    }

    @Override
    protected void onAdded() {
        super.onAdded();
        autoSlide();
    }

    @Override
    public void removeAttribute(String name) {
        switch (name) {
            case "loop":
                setLoop("false");
                break;
            case "duration":
                setDuration(-1);
                break;
            case "user-interaction":
                setUserInteractionEnabled("false");
                break;
            default:
                super.removeAttribute(name);
                return;
        }
        deleteAttribute(name);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mUserTouch = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mOnTouch = true;
                break;
            // ACTION_UP, ACTION_CANCEL and any other non-move action count as the end of a touch
            // and restart the slide timer.
            default:
                mOnTouch = false;
                autoSlide();
                break;
        }
        return false;
    }

    /**
     * Pages are never built from the child views directly: each child sits inside its own
     * AtomLayout, and that container is what the pager shows and keys pages by.
     */
    public class LoopVPAdapter extends PagerAdapter {
        protected Context mContext;
        /**
         * Unwrapped child views in page order; its size is the page count and indexOf maps a child
         * to its page in removeView.
         */
        protected ArrayList<View> views;
        /**
         * 以下两个list一一对应，views中的每一项都包在yogaNodes相应位置的外部
         */
        private ArrayList<YogaNode> yogaNodes;
        protected ViewPager mViewPager;

        public LoopVPAdapter(Context context, ViewPager viewPager) {
            this.mContext = context;
            this.views = new ArrayList<>();
            this.yogaNodes = new ArrayList<>();
            this.mViewPager = viewPager;
        }

        public void addView(ViewWrapper child) {
            View view = child.unwrap();
            if (child instanceof ChaosLayoutWrapper) {
                // let the child fill its page container
                ChaosLayoutWrapper chaosLayoutWrapper = (ChaosLayoutWrapper) child;
                // flex 1 makes the child fill the page container's Yoga node.
                chaosLayoutWrapper.setStyle("flex", "1");
            }
            views.add(view);
            YogaNode pageNode = new YogaNode();

            AtomLayout atomLayout = new AtomLayout(this.mContext);
            ViewGroup.LayoutParams layoutParams = atomLayout.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewPager.LayoutParams();
            }
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            atomLayout.setLayoutParams(layoutParams);
            atomLayout.setYogaNode(pageNode);
            // The page node's data holds a Wrapper around the container, which is how
            // instantiateItem and removeView find the AtomLayout from the node.
            Wrapper wrapper = new Wrapper();
            wrapper.wrap(atomLayout);
            pageNode.setData(wrapper);
            // No measure function for AtomLayout
            pageNode.setMeasureFunction(null);
            // The child's Yoga node becomes the page node's only child, matching the single view
            // added to the container.
            pageNode.addChildAt(child.mYogaNode, 0);
            atomLayout.addView(child.unwrap());
            yogaNodes.add(pageNode);
            // Notifies whichever adapter the pager currently holds, or this one if the pager has
            // none yet.
            if (this.mViewPager.getAdapter() != null) {
                this.mViewPager.getAdapter().notifyDataSetChanged();
            } else {
                this.notifyDataSetChanged();
            }

        }

        public void removeView(ViewWrapper child) {
            View childView = child.unwrap();
            int index = views.indexOf(childView);
            if (index == -1) {
                return;
            }
            // Count before removal, used to decide whether a replacement current page exists.
            int totalCount = views.size();
            int currentItem = mViewPager.getCurrentItem();
            // The adapter is detached while both lists change and then reattached, so the pager
            // rebuilds its pages from the updated lists.
            mViewPager.setAdapter(null);
            YogaNode node = yogaNodes.get(index);
            // The page node and container are emptied so the child's Yoga node and view can be
            // reused elsewhere.
            node.removeChildAt(0);
            ((AtomLayout) ((Wrapper) yogaNodes.get(index).getData()).unwrap()).removeAllViews();
            views.remove(index);
            yogaNodes.remove(index);
            mViewPager.setAdapter(this);
            // Keeps the same page in view where possible: with current 2, removing page 0 moves to
            // 1, removing page 2 moves to 1, removing page 3 stays on 2.
            if (index == currentItem) {
                if (totalCount > 0) {
                    mViewPager.setCurrentItem(currentItem > 0 ? currentItem - 1 : 0);
                }
            } else if (index < currentItem) {
                mViewPager.setCurrentItem(currentItem - 1);
            } else {
                mViewPager.setCurrentItem(currentItem);
            }
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the container view itself, so pages are matched by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AtomLayout atomLayout = (AtomLayout) ((Wrapper) yogaNodes.get(position).getData()).unwrap();
            // A View may have only one parent, so the container is detached from any previous
            // parent before being added again.
            if (atomLayout.getParent() != null) {
                ((ViewGroup) atomLayout.getParent()).removeView(atomLayout);
            }
            container.addView(atomLayout, atomLayout.getLayoutParams());
            return atomLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter, removes the layout listener and drops every pending Handler
        // message so no slide tick runs after destruction.
        ViewGroup child = unwrap();
        if(child != null && child instanceof ViewPager) {
            ((UltraViewPagerView) child).setAdapter(null);
        }
        removeLayoutListener();
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void addLayoutListener() {
        // Registers at most one listener; the Yoga node is captured once when it is created.
        if (mViewPagerLayoutListener == null) {
            final YogaNode yogaNode = getYogaNode();
            mViewPagerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View view = unwrap();
                    if (view != null) {
                        // Copies the view's current padding into the Yoga node after each global
                        // layout, so layout accounts for the padding set by the page size methods.
                        yogaNode.setPadding(YogaEdge.LEFT, view.getPaddingLeft());
                        yogaNode.setPadding(YogaEdge.RIGHT, view.getPaddingRight());
                        yogaNode.setPadding(YogaEdge.TOP, view.getPaddingTop());
                        yogaNode.setPadding(YogaEdge.BOTTOM, view.getPaddingBottom());
                    }
                }
            };
            unwrap().getViewTreeObserver().addOnGlobalLayoutListener(mViewPagerLayoutListener);
        }
    }

    private void removeLayoutListener() {
        if (mViewPagerLayoutListener != null) {
            View view = unwrap();
            if (view != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(mViewPagerLayoutListener);
            }
            mViewPagerLayoutListener = null;
        }
    }

    /**
     * Restarts the tick chain with the configured delay, replacing any pending tick.
     */
    private void autoSlide() {
        // 每隔多长时间自动滚动一次切换页面
        if (mAutoSlideDuration > 0) {
            mMainHandler.removeMessages(START_SLIDE);
            mMainHandler.sendEmptyMessageDelayed(START_SLIDE, mAutoSlideDuration);
        } else {
            // With a non-positive duration, a STOP_SLIDE message is posted, and handling it clears
            // pending START_SLIDE ticks.
            mMainHandler.sendEmptyMessageDelayed(STOP_SLIDE, mAutoSlideDuration);
        }
    }

    private void scrollToNext() {
        ViewGroup child = unwrap();
        if (child != null && child instanceof UltraViewPagerView) {
            UltraViewPagerView ultraViewPagerView = (UltraViewPagerView)child;
            // Advances one past getLogicalCurrentItemPosition with animation.
            ultraViewPagerView.setCurrentItem(ultraViewPagerView.getLogicalCurrentItemPosition() + 1, true);
        }
    }
}
