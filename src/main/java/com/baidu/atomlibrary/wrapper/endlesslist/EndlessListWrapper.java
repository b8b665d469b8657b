/*
 * Wraps a RecyclerView inside a SimpleRefreshLayout so that a script runtime can drive a scrolling
 * list, with optional refresh header, sticky headers, spacing and an auto-hiding top bar. String
 * attributes are collected before the view is added, and onAdded reads them once to pick a linear,
 * grid, staggered or carousel layout manager; onBind creates the WrapperOperator that the adapter
 * and refresh header use to build item views from command templates. Data changes from the runtime
 * are posted to the view's queue and dropped once mOnDestroy is set. A scroll listener raises
 * scroll-state events, moves the top bar, and asks the adapter to show a fetching item when the
 * visible range nears the end while more data is expected.
 */
package com.baidu.atomlibrary.wrapper.endlesslist;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.json.AtomJSON;
import com.baidu.atomlibrary.boost.runtime.AtomVM;
import com.baidu.atomlibrary.boost.runtime.VM;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.exception.AttributeValueException;
import com.baidu.atomlibrary.util.ParserUtils;
import com.baidu.atomlibrary.wrapper.ChaosLayoutWrapper;
import com.baidu.atomlibrary.wrapper.ExternalBoxWrapper;
import com.baidu.atomlibrary.wrapper.ViewGroupWrapper;
import com.baidu.atomlibrary.wrapper.ViewWrapper;
import com.baidu.atomlibrary.wrapper.Wrapper;
import com.baidu.atomlibrary.wrapper.endlesslist.simplerefreshlayout.IBottomWrapper;
import com.baidu.atomlibrary.wrapper.endlesslist.simplerefreshlayout.IHeaderWrapper;
import com.baidu.atomlibrary.wrapper.endlesslist.simplerefreshlayout.SimpleRefreshLayout;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EndlessListWrapper extends ViewGroupWrapper implements EndlessListEventListener {
    static final String TAG = "EndlessDebug";

    private EndlessListAdapter mListAdapter;
    private RecyclerView.LayoutManager mListLayoutManager = null;
    /**
     * Set by fetchMoreData and cleared only by appendListData, so the list asks for more data once
     * per page however many scroll callbacks arrive in between.
     */
    private boolean mIsFetchingMore = false;
    /**
     * Gates the near-end check in onScrolled; written by the "has-more-data" attribute,
     * setListData and appendListData, and cleared by showNoMoreDataItem.
     */
    private boolean mHasMoreData = false;
    private String mAttrLayout = null;
    private String mAttrOrientation = null;
    /**
     * Columns (or rows when horizontal) for the "grid" and "flow" layouts; ignored by the others.
     */
    private int mAttrSpanCount = 2;
    /**
     * When set, events go to this agent instead of the runtime and scroll-state events are not
     * raised at all (see isInnerView).
     */
    private EndlessListEventListener mEventAgent = null;
    private EndlessListStickyHeaderDecoration mListDecoration = null;
    private TopBarAutoHideHelper mTopBarAutoHideHelper = null;
    /**
     * Extra items of slack before the end at which a fetch is requested; 0 means only when the
     * last screenful is reached.
     */
    private int mFetchThreshold = 0;
    private WrapperOperator mWrapperOperator = null;
    private RecyclerView mRecyclerView = null;
    private SimpleRefreshLayout mRefreshLayout = null;
    /**
     * Checked by every posted runnable, because they can run after onDestroy has nulled the
     * adapter and views.
     */
    private boolean mOnDestroy = false;
    /**
     * Read only when the "banner" layout manager is built, so "loop" must be set before onAdded.
     */
    private Boolean mLoop = false;
    private CarouselLayoutManager layoutManger = null;

    /**
     * Adapter position scrolled to once after the view is added; 0 means no initial scroll.
     */
    private int mInitPosition = 0;

    public EndlessListWrapper(Context context) {
        super(context);
        mRefreshLayout = new SimpleRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // -1 for both sizes is MATCH_PARENT, so the list fills the refresh layout.
        mRefreshLayout.addView(mRecyclerView, -1, -1);
        // The refresh layout, not the RecyclerView, becomes the wrapped view, so
        // unwrap().post(...) below posts on the outer layout.
        wrap(mRefreshLayout);

        // Pull-down stays off until a "refresh-header" template builds a header view.
        mRefreshLayout.setPullDownEnable(false);
        mRefreshLayout.setPullUpEnable(true);
        mRefreshLayout.showNoMore(true);
        // The bottom view is a blank View made on first request, so a pull-up gesture shows
        // nothing of its own.
        mRefreshLayout.setBottomView(new IBottomWrapper() {

            View emptyView = null;

            @Override
            public View getBottomView() {
                if (emptyView == null) {
                    emptyView = new View(context);
                }
                return emptyView;
            }

            @Override
            public void showBottom() {

            }

        });
        mRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {

            @Override
            public void onRefresh() {
                triggerEvent("onRefresh");
            }

            @Override
            public void onLoadMore() {
                // Pull-up loading is finished on the next frame without fetching; paging is driven
                // by the scroll listener in init, not by this gesture.
                mRefreshLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!mOnDestroy) {
                            mRefreshLayout.onLoadMoreComplete();
                        }
                    }
                });
            }
        });
        init();
    }

    /**
     * Creates and attaches the decoration on first use only, so lists without spacing, padding,
     * sticky headers or a top bar carry no decoration.
     */
    private EndlessListStickyHeaderDecoration getDecoration() {
        if (mListDecoration == null) {
            mListDecoration = new EndlessListStickyHeaderDecoration();
            mRecyclerView.addItemDecoration(mListDecoration);
        }
        return mListDecoration;
    }

    private void init() {
        mRecyclerView.setHasFixedSize(true);
        mListAdapter = new EndlessListAdapter(EndlessListWrapper.this);
        mRecyclerView.setAdapter(mListAdapter);
        // The same listener drives top-bar movement, scroll-state events and the near-end fetch
        // check.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Remembers the latest state so onScrolled moves the top bar only while dragging or
            // settling; offsets reported while idle leave it in place.
            private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && null != mTopBarAutoHideHelper) {
                    // When scrolling stops, a half-shown top bar is snapped fully open or fully
                    // closed.
                    mTopBarAutoHideHelper.autoHide();
                }
                if (!isInnerView()) {
                    onEvent(EndlessListOperationEvent.scrollEvent(newState));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != mTopBarAutoHideHelper) {
                    if (scrollState == RecyclerView.SCROLL_STATE_SETTLING
                            || scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Content moving up (dy > 0) pushes the bar up by the same amount, and
                        // moving down pulls it back.
                        mTopBarAutoHideHelper.setMarginTopByOffset(-dy);
                    }
                }
                if (!mHasMoreData) { // 数据已拉取完毕，不需要处理
                    return;
                }
                // Example: 50 items, 10 attached children and a threshold of 3 give 40 <= first +
                // 3, so a fetch starts once the first visible position reaches 37.
                int childCount = recyclerView.getChildCount();
                int lastDatas = mListAdapter.getItemCount();
                int firstVisiblePos = firstVisibleItemPosition();
                if (lastDatas - childCount <= firstVisiblePos + mFetchThreshold) {
                    fetchMoreData();
                }
            }
        });
    }

    /**
     * The operator holds the runtime and context weakly, and the adapter needs it before any
     * templates can become item views.
     */
    @Override
    public void onBind(VM runtime, int id) {
        super.onBind(runtime, id);
        mWrapperOperator = new WrapperOperator(new WeakReference<>(getRuntime()), new WeakReference<>(mContext));
        mListAdapter.setWrapperOperator(mWrapperOperator);
    }

    /**
     * The layout manager is fixed here from the attributes set so far; the initial jump is posted
     * and skipped when the position is 0 or the adapter is still empty when it runs.
     */
    @Override
    public void onAdded() {
        setupRecycleView();
        unwrap().post(new Runnable() {
            @Override
            public void run() {
                if (!mOnDestroy && mInitPosition > 0 && mListAdapter.getItemCount() > 0) {
                    mRecyclerView.scrollToPosition(mInitPosition);
                }
            }
        });
    }

    /**
     * ExternalBoxWrapper children are item templates, not views: their commands are run through
     * the style manager's "addScope" and the result is registered with the adapter as a view type
     * under the box's map id; other children are added normally.
     */
    @Override
    public void appendChild(int objectId) {
        Object obj = getObject(objectId);
        if (obj != null && obj instanceof ExternalBoxWrapper) {
            ExternalBoxWrapper headOrFoot = (ExternalBoxWrapper) obj;
            ATOMArray bodyArray = headOrFoot.getCommands();
            ATOMArray buildCmds = getRuntime().execSpecificCommand(bodyArray, AtomVM.ID_STYLEMANAGER, "addScope", null, true);
            mListAdapter.addViewType(headOrFoot.getMapId(), headOrFoot.getBindMap(), buildCmds);
        } else {
            super.appendChild(objectId);
        }
    }

    /**
     * Builds one view from the template registered under layoutId and installs it as the pull-down
     * header; any exception is printed and pull-down stays as it was. The pull callbacks do
     * nothing, so the header does not react to pull progress.
     */
    private void initRefreshHeaderView(String layoutId) {
        try {
            ATOMArray refreshingTemplate = mListAdapter.getBuildCommandsByMapId(layoutId);
            ViewWrapper wrappers = mWrapperOperator.generatePackedViewWrapper(refreshingTemplate);
            if (wrappers != null && wrappers.unwrap() != null) {
                final View headerView = wrappers.unwrap();
                if (headerView != null) {
                    mRefreshLayout.setPullDownEnable(true);
                    mRefreshLayout.setHeaderView(new IHeaderWrapper() {
                        @Override
                        public View getHeaderView() {
                            return headerView;
                        }

                        @Override
                        public void pullDown() {

                        }

                        @Override
                        public void pullDownReleasable() {

                        }

                        @Override
                        public void pullDownRelease() {

                        }
                    });

                } else {
                    mRefreshLayout.setPullDownEnable(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handled keys update list state and are then stored with storeAttribute, even when parsing
     * fails and the old value is kept; unknown keys go to the parent and are not stored here.
     * Layout, orientation and span count only take effect if set before onAdded.
     */
    @Override
    public void setAttribute(String key, String value) throws AttributeValueException {
        switch (key) {
            case "layout":
                // Lower-cased so that, for example, "Grid" and "grid" choose the same layout
                // manager.
                mAttrLayout = value.toLowerCase();
                break;
            case "orientation":
                mAttrOrientation = value.toLowerCase();
                break;
            case "cell-type-key":
                mListAdapter.setItemTypeMapKey(value);
                break;
            case "use-strict":
                setStrictMode(value);
                break;
            case "spacing":
            case "item-spacing":
                try {
                    // The size string is converted to pixels using the screen density; a value
                    // that fails to convert leaves the spacing unchanged.
                    int spacing = ParserUtils.attrValueToSize(getDensity(), value);
                    getDecoration().setItemSpacing(spacing);
                } catch (Exception e) {
                    break;
                }
                break;
            case "padding-left":
                try {
                    int paddingLeft = ParserUtils.attrValueToSize(getDensity(), value);
                    getDecoration().setContentPaddingLeft(paddingLeft);
                } catch (Exception e) {
                    break;
                }
                break;
            case "padding-right":
                try {
                    int paddingRight = ParserUtils.attrValueToSize(getDensity(), value);
                    getDecoration().setContentPaddingRight(paddingRight);
                } catch (Exception e) {
                    break;
                }
                break;
            case "padding-top":
                try {
                    int paddingTop = ParserUtils.attrValueToSize(getDensity(), value);
                    getDecoration().setContentPaddingTop(paddingTop);
                } catch (Exception e) {
                    break;
                }
                break;
            case "padding-bottom":
                try {
                    int paddingBottom = ParserUtils.attrValueToSize(getDensity(), value);
                    getDecoration().setContentPaddingBottom(paddingBottom);
                } catch (Exception e) {
                    break;
                }
                break;
            case "sticky-header":
                mListAdapter.setStickyHeaderType(value);
                // Any non-null value names the sticky type and turns sticky headers on.
                getDecoration().enableStickyHeader(value != null);
                break;
            case "spanCount":
                try {
                    mAttrSpanCount = Integer.parseInt(value);
                } catch (Exception e) {
                    break;
                }
                break;
            case "fetching-stat-item":
                mListAdapter.setFetchingViewTemplateId(value);
                break;
            case "fetch-end-item":
                mListAdapter.setFetchNoMoreDataViewTemplateId(value);
                break;
            case "has-more-data":
                try {
                    // Boolean.parseBoolean does not throw; any text other than "true" in any case
                    // gives false.
                    mHasMoreData = Boolean.parseBoolean(value);
                } catch (Exception e) {
                    break;
                }
                break;
            case "fetch-threshold":
                try {
                    mFetchThreshold = Integer.parseInt(value);
                } catch (Exception e) {
                    // Unlike the other numeric keys, a bad threshold resets to 0 instead of
                    // keeping the old value.
                    mFetchThreshold = 0;
                    break;
                }
                break;
            case "refresh-header":
                initRefreshHeaderView(value);
                break;
            case "offscreen-cache-size":
                try {
                    mRecyclerView.setItemViewCacheSize(Integer.parseInt(value));
                } catch (Exception e) {
                    break;
                }
                break;
            case "loop":
                try {
                    // Only the exact text "false" turns looping off; "False" or an empty string
                    // leave it on.
                    mLoop = !"false".equals(value);
                } catch (Exception e) {
                }
                break;
            case "init-position":
                try {
                    mInitPosition = Integer.parseInt(value);
                } catch (Exception e) {
                }
                break;
            default:
                super.setAttribute(key, value);
                return;
        }

        storeAttribute(key, value);
    }

    /**
     * Only "data" is handled for arrays; other keys are neither stored nor passed to the parent.
     */
    @Override
    public void setAttribute(String key, ATOMArray array) throws AttributeValueException {
        switch (key) {
            case "data":
                // Uses whatever mHasMoreData holds now, so "has-more-data" must be set before
                // "data" to take effect for this batch.
                setListData(array, mHasMoreData);
                break;
        }
    }

    private void setStrictMode(String attrValue) {
        // Strict mode is on for any value except the exact text "false".
        mListAdapter.setStrictMode(!"false".equals(attrValue));
    }

    /**
     * Ends the refresh animation and restores the no-more state on the bottom view, on the view's
     * own thread.
     */
    public void stopRefreshing() {
        unwrap().post(new Runnable() {
            @Override
            public void run() {
                if (!mOnDestroy) {
                    mRefreshLayout.onRefreshComplete();
                    mRefreshLayout.showNoMore(true);
                }
            }
        });
    }

    /**
     * The flag changes at once on the calling thread while the adapter update is posted, so the
     * next onScrolled sees the new flag even if the data has not landed yet.
     */
    public void setListData(final ATOMArray data, boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        unwrap().post(new Runnable() {
            @Override
            public void run() {
                if (!mOnDestroy) {
                    mListAdapter.setListData(data);
                }
            }
        });
    }

    /**
     * Clearing mIsFetchingMore here reopens the near-end check, so the next approach to the end
     * can request another page.
     */
    public void appendListData(final ATOMArray data, boolean hasMoreData) {
        mIsFetchingMore = false;
        mHasMoreData = hasMoreData;
        unwrap().post(new Runnable() {
            @Override
            public void run() {
                if (!mOnDestroy) {
                    mListAdapter.appendListData(data);
                }
            }
        });
    }

    /**
     * Posted like the other data calls so that changes reach the adapter in the order they were
     * made.
     */
    public void updateItemData(final ATOMObject data, final int pos) {
        unwrap().post(new Runnable() {
            @Override
            public void run() {
                if (!mOnDestroy) {
                    mListAdapter.updateItemData(data, pos);
                }
            }
        });
    }

    public void removeItemRange(final int startPos, final int itemCount) {
        unwrap().post(new Runnable() {
            @Override
            public void run() {
                if (!mOnDestroy) {
                    mListAdapter.removeItemRange(startPos, itemCount);
                }
            }
        });
    }

    public void insertItemData(final ATOMArray dataList, final int startPos) {
        unwrap().post(new Runnable() {
            @Override
            public void run() {
                if (!mOnDestroy) {
                    mListAdapter.insertItemData(dataList, startPos);
                }
            }
        });
    }

    public void moveItem(final int fromPos, final int toPos) {
        unwrap().post(new Runnable() {
            @Override
            public void run() {
                if (!mOnDestroy) {
                    mListAdapter.moveItem(fromPos, toPos);
                }
            }
        });
    }

    /**
     * With the default linear layout both branches place the target item at the start edge, via
     * EndlessLinearLayoutManager below.
     */
    public void scrollToPosition(final int position, final boolean smooth) throws AttributeValueException {
        unwrap().post(new Runnable() {
            @Override
            public void run() {
                if (!mOnDestroy) {
                    if (smooth) {
                        mRecyclerView.smoothScrollToPosition(position);
                    } else {
                        mRecyclerView.scrollToPosition(position);
                    }
                }
            }
        });
    }

    /**
     * Nested lists forward events to their agent; top-level lists raise them on the runtime with
     * the event's type and stack.
     */
    @Override
    public void onEvent(EndlessListEvent event) {
        if (null != mEventAgent) {
            mEventAgent.onEvent(event);
        } else {
            triggerEvent(event.eventType(), event.getEventStack());
        }
    }

    /**
     * getHelper returns null when the id has no wrapper or the wrapper has no view, leaving
     * auto-hide off; otherwise the bar's height is reserved as extra top padding in the
     * decoration.
     */
    public void setAutoHideTopbar(int topbarId) {
        mTopBarAutoHideHelper = TopBarAutoHideHelper.getHelper((ViewWrapper) getObject(topbarId));
        if (null != mTopBarAutoHideHelper) {
            getDecoration().setExtraPaddingTop(mTopBarAutoHideHelper.getTopBarHeight());
        }
    }

    /**
     * Clearing mHasMoreData first stops the scroll listener from requesting more while the adapter
     * shows the end item.
     */
    public void showNoMoreDataItem(final boolean fetchFail) {
        mHasMoreData = false;
        unwrap().post(new Runnable() {
            @Override
            public void run() {
                if (!mOnDestroy) {
                    mListAdapter.showNoMoreDataItem(fetchFail);
                }
            }
        });
    }


    /**
     * Reports the first and last attached children by child index, with their adapter index and
     * left, top, width and height in pixels relative to the list; with no children the callback
     * receives an empty object.
     */
    public void visiableItemRange(Executor.Callback callback) {

        if (null != callback) {

            int childCount = mRecyclerView.getChildCount();
            ATOMObject eventData = AtomJSON.getATOMObject();
            if (childCount > 0) {
                View firstChild = mRecyclerView.getChildAt(0);
                View lastChild = mRecyclerView.getChildAt(childCount - 1);
                Map<String, Object> first = new HashMap<>();
                first.put("index", mRecyclerView.getChildAdapterPosition(firstChild));
                first.put("left", firstChild.getLeft());
                first.put("top", firstChild.getTop());
                first.put("width", firstChild.getWidth());
                first.put("height", firstChild.getHeight());

                Map<String, Object> last = new HashMap<>();
                last.put("index", mRecyclerView.getChildAdapterPosition(lastChild));
                last.put("left", lastChild.getLeft());
                last.put("top", lastChild.getTop());
                last.put("width", lastChild.getWidth());
                last.put("height", lastChild.getHeight());

                eventData.put("first", first);
                eventData.put("last", last);
            }

            callback.call(eventData);

        }
    }

    /**
     * In "screen" mode scrolls up one list height. Otherwise, example: height 1000 and second
     * child top 120 scroll by -880, moving that child's top to the bottom edge so the first
     * visible item stays on screen.
     */
    public void pageUp(String unit, Executor.Callback callback) {
        if ("screen".equals(unit)) {
            mRecyclerView.smoothScrollBy(0, -mRecyclerView.getHeight());
        } else {
            int childCount = mRecyclerView.getChildCount();
            if (childCount > 1) {
                View secondChild = mRecyclerView.getChildAt(1);
                mRecyclerView.smoothScrollBy(0, -mRecyclerView.getHeight() + secondChild.getTop());
            } else {
                mRecyclerView.smoothScrollBy(0, -mRecyclerView.getHeight());
            }

        }
        // "complete" is read right after the animated scroll starts, so it reflects positions
        // before the scroll moves; true means the first visible position is above 0.
        if (null != callback) {
            ATOMObject eventData = AtomJSON.getATOMObject();
            eventData.put("complete", firstVisibleItemPosition() > 0);
            callback.call(eventData);
        }

    }

    /**
     * In "screen" mode scrolls down one list height; otherwise brings the last attached child's
     * top to the top edge, for example a last child at top 900 scrolls by 900. With no children
     * nothing scrolls.
     */
    public void pageDown(String unit, Executor.Callback callback) {
        if ("screen".equals(unit)) {
            mRecyclerView.smoothScrollBy(0, mRecyclerView.getHeight());
        } else {
            int childCount = mRecyclerView.getChildCount();
            if (childCount > 0) {
                View lastChild = mRecyclerView.getChildAt(childCount - 1);
                mRecyclerView.smoothScrollBy(0, lastChild.getTop());
            }
        }
        // "complete" is true while the last visible position is before the final adapter item.
        if (null != callback) {
            int lastPos = findLastVisibleItemPosition();
            ATOMObject eventData = AtomJSON.getATOMObject();
            eventData.put("complete", lastPos < mListAdapter.getItemCount() - 1);
            callback.call(eventData);
        }


    }

    /**
     * Called for lists nested in another list; the prefetch hint applies only if a linear manager
     * is already installed, and nested scrolling is turned off so the outer list handles the
     * scroll.
     */
    void setEventAgent(EndlessListEventListener eventListener) {
        mEventAgent = eventListener;

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // 直革、横革滚动模式目前只接哄 LinearLayoutManager
            ((LinearLayoutManager) layoutManager).setInitialPrefetchItemCount(4);
        }
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Lets nested lists share one pool of item views.
     */
    void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        mRecyclerView.setRecycledViewPool(recycledViewPool);
    }

    private boolean isInnerView() {
        return mEventAgent != null;
    }

    /**
     * Runs once; the early return keeps a second onAdded from replacing the manager and losing
     * scroll state.
     */
    private void setupRecycleView() {
        if (mListLayoutManager != null) {
            return;
        }
        int orientation = LinearLayoutManager.VERTICAL;
        if (mAttrOrientation != null && mAttrOrientation.equals("horizontal")) {
            orientation = LinearLayoutManager.HORIZONTAL;
        }

        // "grid" and "flow" both use mAttrSpanCount; any layout value not matched here falls back
        // to the linear manager.
        if (mAttrLayout != null && mAttrLayout.equals("grid")) {
            mListLayoutManager = new GridLayoutManager(mContext, mAttrSpanCount, orientation, false);
        } else if (mAttrLayout != null && mAttrLayout.equals("flow")) {
            mListLayoutManager = new StaggeredGridLayoutManager(mAttrSpanCount, orientation);
        } else if (mAttrLayout != null && mAttrLayout.equals("banner")) {
            // banner always scrolls horizontally
            layoutManger = new CarouselLayoutManager(mContext, 0, mLoop);
            // The zoom listener and CenterScrollListener are attached only for the banner layout.
            layoutManger.setPostLayoutListener(new CarouselZoomPostLayoutListener());
            mListLayoutManager = layoutManger;
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addOnScrollListener(new CenterScrollListener());
        } else {
            mListLayoutManager = new EndlessLinearLayoutManager(mContext, orientation, false);
        }
        mRecyclerView.setLayoutManager(mListLayoutManager);

        // A decoration created before this point needs the manager to learn the scroll direction.
        if (mListDecoration != null) {
            mListDecoration.updateOrientation(mListLayoutManager);
        }
        mRecyclerView.setNestedScrollingEnabled(false);
        // This replaces any "offscreen-cache-size" set before the view was added; a value set
        // afterwards stays.
        mRecyclerView.setItemViewCacheSize(8);
    }

    /**
     * For a staggered grid, takes the smallest first position across spans, for example spans [4,
     * 3] give 3. Returns -1 for any other manager type, including before setup.
     */
    private int firstVisibleItemPosition() {
        int firstVisibleItemPosi = -1;
        if (mListLayoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosi = ((LinearLayoutManager) mListLayoutManager).findFirstVisibleItemPosition();
        } else if (mListLayoutManager instanceof GridLayoutManager) {
            firstVisibleItemPosi = ((GridLayoutManager) mListLayoutManager).findFirstVisibleItemPosition();
        } else if (mListLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mListLayoutManager;
            int[] iFirstArr = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(iFirstArr);
            int minValue = Integer.MAX_VALUE;
            for (int value : iFirstArr) {
                if (value < minValue) {
                    minValue = value;
                }
            }
            firstVisibleItemPosi = minValue;
        }
        return firstVisibleItemPosi;
    }

    /**
     * Mirrors firstVisibleItemPosition but takes the largest last position across staggered spans,
     * for example [7, 9] gives 9.
     */
    private int findLastVisibleItemPosition() {
        int lastVisiblePos = -1;
        if (mListLayoutManager instanceof LinearLayoutManager) {
            lastVisiblePos = ((LinearLayoutManager) mListLayoutManager).findLastVisibleItemPosition();
        } else if (mListLayoutManager instanceof GridLayoutManager) {
            lastVisiblePos = ((GridLayoutManager) mListLayoutManager).findLastVisibleItemPosition();
        } else if (mListLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mListLayoutManager;
            int[] iLastArr = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(iLastArr);
            int maxValue = Integer.MIN_VALUE;
            for (int value : iLastArr) {
                if (value > maxValue) {
                    maxValue = value;
                }
            }
            lastVisiblePos = maxValue;
        }
        return lastVisiblePos;
    }

    private int findLastCompletelyVisibleItemPosition() {
        int lastCompletelyVisibleItemPosition = -1;
        if (mListLayoutManager instanceof LinearLayoutManager) {
            lastCompletelyVisibleItemPosition = ((LinearLayoutManager) mListLayoutManager).findLastCompletelyVisibleItemPosition();
        } else if (mListLayoutManager instanceof GridLayoutManager) {
            lastCompletelyVisibleItemPosition = ((GridLayoutManager) mListLayoutManager).findLastCompletelyVisibleItemPosition();
        } else if (mListLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mListLayoutManager;
            int[] iLastArr = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(iLastArr);
            int maxValue = Integer.MIN_VALUE;
            for (int value : iLastArr) {
                if (value > maxValue) {
                    maxValue = value;
                }
            }
            lastCompletelyVisibleItemPosition = maxValue;
        }
        return lastCompletelyVisibleItemPosition;
    }

    /**
     * The flag is set on the calling thread right after posting, so further onScrolled calls
     * before the post runs do not queue more fetching items.
     */
    private void fetchMoreData() {
        if (!mIsFetchingMore) {
            unwrap().post(new Runnable() {
                @Override
                public void run() {
                    if (!mOnDestroy) {
                        mListAdapter.showFetchingStat();
                    }
                }
            });
            mIsFetchingMore = true;
        }
    }

    /**
     * mOnDestroy is set first so runnables already posted see it and skip the fields nulled below.
     */
    @Override
    public void onDestroy() {
        mOnDestroy = true;
        super.onDestroy();
        mRefreshLayout.release();
        mRefreshLayout = null;
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.setAdapter(null);
        mListAdapter.release();
        mListAdapter = null;
        mListDecoration = null;
        mRecyclerView = null;
        mWrapperOperator = null;
        mListLayoutManager = null;
    }

    /**
     * One smooth scroller is reused across calls; snapping to start places the target item at the
     * top instead of the nearest edge.
     */
    private static class EndlessLinearLayoutManager extends LinearLayoutManager {

        private LinearSmoothScroller mScroller = null;

        public EndlessLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            if (null == mScroller) {
                mScroller = new LinearSmoothScroller(
                        recyclerView.getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return SNAP_TO_START;
                    }
                };
            }
            mScroller.setTargetPosition(position);
            startSmoothScroll(mScroller);
        }

        @Override
        public void scrollToPosition(int position) {
            // Offset 0 aligns the target with the start edge, where a plain scroll only makes it
            // visible somewhere.
            scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Holds the runtime and context weakly, so an adapter that keeps this operator does not keep
     * them alive; each method does nothing or returns null once either is gone.
     */
    private static class WrapperOperator implements IItemWrapperOperator {

        private WeakReference<VM> mRuntime;
        private WeakReference<Context> mContext;

        public WrapperOperator(WeakReference<VM> runtime, WeakReference<Context> context) {
            mRuntime = runtime;
            mContext = context;
        }

        @Override
        public List<ViewWrapper> generateViewWrappers(ATOMArray template) throws Exception {
            List<ViewWrapper> children = null;
            if (template != null && template.size() > 0) {
                HashMap<Integer, Object> batchOpsMap = new HashMap<>();
                int cmdArraySize = template.size();
                for (int i = 0; i < cmdArraySize; i++) {
                    ATOMArray command = template.getATOMArray(i);
                    try {
                        if (mRuntime.get() != null) {
                            mRuntime.get().execCommand(command, batchOpsMap);
                        }
                    } catch (IllegalArgumentException e) {
                    }
                }

                children = new ArrayList<>();
                Collection<Object> wrappers = batchOpsMap.values();
                for (Object item : wrappers) {
                    if (item instanceof ViewWrapper) {
                        ViewWrapper wrapper = (ViewWrapper) item;
                        if (wrapper.parent == null && !(wrapper instanceof ExternalBoxWrapper)) {
                            children.add(wrapper);
                        }
                    }
                }
            }

            return children;
        }

        @Override
        public ViewWrapper generateEmptyViewWrapper() {
            ChaosLayoutWrapper virtualWrapper = null;
            if (mContext.get() != null && mRuntime.get() != null) {
                virtualWrapper = new ChaosLayoutWrapper(mContext.get());
                virtualWrapper.onBind(mRuntime.get(), -10);
            }
            return virtualWrapper;
        }

        @Override
        public ViewWrapper packWrappers(List<ViewWrapper> children) {
            // 创建空白容器并设置布局属性
            ViewWrapper virtualWrapper = generateEmptyViewWrapper();

            if (virtualWrapper instanceof ChaosLayoutWrapper) {
                ChaosLayoutWrapper layout = (ChaosLayoutWrapper) virtualWrapper;
                layout.setVirtual(false);

                for (ViewWrapper child : children) {
                    // Children without a view are not added, but a virtual div (a plain view) is:
                    // addView hands its content on to the layout.
                    if (child.unwrap() != null || child instanceof ChaosLayoutWrapper) {
                        layout.addView(child);
                    }
                }
            }

            return virtualWrapper;
        }

        @Override
        public void setAttribute(Wrapper target, String key, Object value) throws Exception {
            if (value != null && mRuntime.get() != null) {
                ArrayList<Object> args = new ArrayList<>();
                args.add(key);
                args.add(value);
                mRuntime.get().invokeMethod(target, "setAttribute", args);
            }
        }

        @Override
        public void batchCommandsExecFinishCallBack() {
            if (mRuntime.get() != null) {
                mRuntime.get().runBatchCommandsExecFinishCallBack();
            }
        }

        @Override
        public ViewWrapper generatePackedViewWrapper(ATOMArray template) throws Exception {
            List<ViewWrapper> children = generateViewWrappers(template);
            return packWrappers(children);
        }

    }

    /**
     * Slides a top bar out of sight by giving its Yoga node a negative top margin, kept within
     * -height to 0, and snaps it open or shut when scrolling stops.
     */
    private static class TopBarAutoHideHelper {
        private View mTopbarView;
        private YogaNode mTopbarNode;
        private int mTopbarHeight;

        private TopBarAutoHideHelper(ViewWrapper topbarDecor) {
            mTopbarView = topbarDecor.unwrap();
            mTopbarNode = topbarDecor.getYogaNode();
            // The height is read from the Yoga node once, so later changes to the bar's size are
            // not seen.
            mTopbarHeight = Math.round(mTopbarNode.getHeight().value);
        }

        static TopBarAutoHideHelper getHelper(ViewWrapper topbarDecor) {
            if (null != topbarDecor && null != topbarDecor.unwrap()) {
                return new TopBarAutoHideHelper(topbarDecor);
            }
            return null;
        }

        /**
         * Example with height 120: -200 becomes -120 (fully hidden) and 30 becomes 0 (fully
         * shown).
         */
        public void setMarginTop(int marginTop) {
            if (marginTop < -mTopbarHeight) {
                marginTop = -mTopbarHeight;
            } else if (marginTop > 0) {
                marginTop = 0;
            }
            mTopbarNode.setMargin(YogaEdge.TOP, marginTop);
            mTopbarView.requestLayout();
        }

        public void setMarginTopByOffset(int oft) {
            // Example: bar top at -40 and a scroll of dy 30 give offset -30, so the new margin is
            // -70.
            setMarginTop(mTopbarView.getTop() + oft);
        }

        /**
         * Only a partly shown bar moves; it goes to whichever end is nearer, animated over 180 ms
         * unless the distance is under 5 pixels.
         */
        public void autoHide() {
            int curTopValue = mTopbarView.getTop();
            if (curTopValue >= 0 || curTopValue <= -mTopbarHeight) { // fully shown or fully hidden
                return;
            }

            int finalMarginTop = 0;
            // Integer half: with height 120, a top of -70 hides the bar to -120, while -50 shows
            // it back to 0.
            if (curTopValue < -(mTopbarHeight / 2)) {
                finalMarginTop = -mTopbarHeight;
            }
            if (Math.abs(finalMarginTop - curTopValue) < 5) {
                setMarginTop(finalMarginTop);
                return;
            }
            final int finalTargetY = finalMarginTop;
            final ValueAnimator anim = ValueAnimator.ofInt(curTopValue, finalMarginTop);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setMarginTop(value);
                }
            });

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel both settle on the target and drop the listeners, so the bar
                    // never stays between positions.
                    setMarginTop(finalTargetY);
                    ValueAnimator va = (ValueAnimator) animation;
                    va.removeAllUpdateListeners();
                    va.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setMarginTop(finalTargetY);
                    ValueAnimator va = (ValueAnimator) animation;
                    va.removeAllUpdateListeners();
                    va.removeAllListeners();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            anim.setDuration(180L).start();
        }

        public int getTopBarHeight() {
            return mTopbarHeight;
        }
    }
}
