/*
 * Wraps a RootLayout as the root of the wrapper tree and turns raw touches from its force-touch
 * listener into touchstart, touchmove, touchend and touchcancel events on the deepest visible
 * wrapper under the finger. Hit testing walks the tree depth-first from the first child, and it
 * records the touch point relative to the hit wrapper in relx and rely. On ACTION_DOWN, the
 * nearest registered ancestor of the hit wrapper becomes the gesture target for the rest of the
 * stroke. Events are then fed to a GestureDetector whose fling callback reports direction and
 * velocity to that target. The detector and its thread are created on the first
 * addGestureEventEnableWrapper call, and a target can only be chosen from wrappers added that way.
 */
package com.baidu.atomlibrary.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.atomlibrary.customview.RootLayout;
import com.baidu.atomlibrary.customview.ultraviewpager.UltraViewPagerView;
import com.baidu.atomlibrary.util.DensityUtil;
import com.baidu.atomlibrary.util.LogUtils;
import com.facebook.yoga.YogaNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RootLayoutWrapper extends ChaosLayoutWrapper {
    private HandlerThread mGestureThread;
    private Handler mGestureHandler;
    final private static String TAG = "RootLayoutWrapper";
    /**
     * While this is true, the listener drops every event, including the ones it would otherwise
     * feed to the gesture detector.
     */
    public boolean isAnimting = false;
    private boolean mEnableTouchMove = false;

    /**
     * When false, moves are never dispatched as touchmove and only reach the gesture detector.
     * When true, moves are dispatched at most once per moveEventGap.
     */
    public void setTouchMoveEnable(boolean enable) {
        mEnableTouchMove = enable;
    }

    public RootLayoutWrapper(Context context) {
        super(context);
        setName("root");
        // The root view shares this wrapper's Yoga node, so layout computed on mYogaNode applies
        // directly to the RootLayout.
        RootLayout root = new RootLayout(mContext);
        YogaNode rootYoga = mYogaNode;
        root.setYogaNode(rootYoga);
        wrap(root);

        // The list must exist before any add or remove call, and the touch listener reads its size
        // on every down.
        mGestureEnableWrappers = new ArrayList<ViewWrapper>();
        // Marks the root as a real view, so measurements go through the Android view and not
        // through Yoga layout values.
        isVirtual = false;
        root.setOnForceTouchListener(new RootLayout.OnForceTouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                if (isAnimting) return;
                if (getRuntime() == null) return;
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!mEnableTouchMove) {
                        if (mMotionEventTargetWrapper != null) {//有可接收move事件的view
                            mGestureDetector.onTouchEvent(ev);
                        }
                        return;
                    }
                    // Throttle example: a move at t=1000 is dispatched; a move at 1030 is under
                    // the 50 ms gap, so only the detector sees it; a move at 1050 passes, because
                    // 50 is not less than 50, and becomes the new lastMoveTime.
                    long now = System.currentTimeMillis();
                    if (now - lastMoveTime < moveEventGap) {
                        if (mMotionEventTargetWrapper != null) {//有可接收move事件的view
                            mGestureDetector.onTouchEvent(ev);
                        }
                        return;
                    } else {
                        lastMoveTime = now;
                    }
                }
                // The event coordinates are in pixels relative to the root view. They are
                // converted to dp only for the params map below.
                int x = (int) ev.getX();//需要转换成dp
                int y = (int) ev.getY();
                // findView also sets relx and rely as a side effect, so the params built below
                // must be read after this call.
                ViewWrapper touchedWrapper = findView(x, y);
                String eventType;
                if (touchedWrapper != null) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("x", DensityUtil.px2dip(mContext, x, getDensity()));
                    params.put("y", DensityUtil.px2dip(mContext, y, getDensity()));
                    params.put("relx", DensityUtil.px2dip(mContext, relx, getDensity()));
                    params.put("rely", DensityUtil.px2dip(mContext, rely, getDensity()));
                    params.put("timeStamp", System.currentTimeMillis());


                    switch (ev.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            eventType = "touchstart";
                            //找到所有可以消耗事件的view
                            int size = mGestureEnableWrappers.size();
                            // Walks up from the touched wrapper, stopping before the root. The
                            // first wrapper found in the registered list becomes the target, so
                            // the root itself is never a target. When nothing is registered, the
                            // target is cleared so a previous stroke's target does not linger.
                            if (size > 0) {
                                ViewWrapper findOne = null;
                                NodeWrapper tmp = touchedWrapper;
                                while (tmp != null && !(tmp instanceof RootLayoutWrapper)) {
                                    Iterator<ViewWrapper> iterator = mGestureEnableWrappers.iterator();
                                    while (iterator.hasNext()) {//找到了最近的可以接收的view
                                        ViewWrapper vw = iterator.next();
                                        if (vw == tmp) {
                                            findOne = (ViewWrapper) tmp;
                                            break;
                                        }
                                    }
                                    if (findOne != null) {
                                        break;
                                    }
                                    tmp = tmp.parent;
                                }
                                mMotionEventTargetWrapper = findOne;
                            } else {
                                mMotionEventTargetWrapper = null;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            eventType = "touchmove";
                            break;
                        case MotionEvent.ACTION_UP:
                            eventType = "touchend";
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            eventType = "touchcancel";
                            break;
                        // Other actions, such as extra pointers going down or up, are not
                        // dispatched as events, but the detector still sees them.
                        default:
                            if (mMotionEventTargetWrapper != null) {//有可接收move事件的view
                                mGestureDetector.onTouchEvent(ev);
                            }
                            return;//什么也不干
                    }
                    LogUtils.d(TAG, "dispatch " + eventType + " on " + touchedWrapper.toString());
                    // The detector is fed before the event is triggered. On a down the target has
                    // just been chosen, so the detector receives the down that starts a possible
                    // fling.
                    if (mMotionEventTargetWrapper != null) {//有可接收move事件的view
                        mGestureDetector.onTouchEvent(ev);
                    }
                    touchedWrapper.triggerEvent(eventType, params);//通知视图事件
                } else {
                    // A touch that hits no wrapper still clears the target on down, so a fling
                    // outside every wrapper never reaches the previous target. Later events of an
                    // existing stroke keep feeding the detector.
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        mMotionEventTargetWrapper = null;
                    }
                    if (mMotionEventTargetWrapper != null) {//有可接收move事件的view
                        mGestureDetector.onTouchEvent(ev);
                    }
                }
            }
        });
    }

    private String FLING_EVENT = "fling";
    private ArrayList<ViewWrapper> mGestureEnableWrappers;//注册了手势事件的view
    private GestureDetector mGestureDetector;
    /**
     * This is set only on ACTION_DOWN and then holds for the whole stroke.
     */
    private ViewWrapper mMotionEventTargetWrapper;//本次down触发的可消耗move事件的vw 如果为null则没有vw可以触发
    private GestureDetector.SimpleOnGestureListener mAtomGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // The dominant axis decides the direction. For example, velocityX=-300 and velocityY=1200
        // gives "down" with velocity 1200. Equal magnitudes count as horizontal.
        @Override//滑动时候速度的判断
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mMotionEventTargetWrapper != null) {
                int velocity;
                String direction;
                if (Math.abs(velocityY) > Math.abs(velocityX)) {//竖直滑动
                    velocity = (int) Math.abs(velocityY);
                    if (velocityY < 0) {//向上
                        direction = "up";
                    } else {
                        direction = "down";
                    }
                } else {
                    velocity = (int) Math.abs(velocityX);
                    if (velocityX < 0) {//向左
                        direction = "left";
                    } else {
                        direction = "right";
                    }
                }
                mMotionEventTargetWrapper.triggerEvent(FLING_EVENT, "direction", direction, "velocity", velocity);//通知视图事件
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };


    /**
     * 当有move事件需要接受时调用
     */
    public void addGestureEventEnableWrapper(ViewWrapper wrapper) {
        // Created lazily on the first registration. The detector posts its internal timed messages
        // to a Handler on this background HandlerThread, not to the UI thread.
        if (mGestureThread == null) {
            mGestureThread = new HandlerThread("gestureThread");
            mGestureThread.start();
            mGestureHandler = new Handler(mGestureThread.getLooper());
            mGestureDetector = new GestureDetector(mContext, mAtomGestureListener, mGestureHandler);
        }
        // Duplicates are not checked. A wrapper added twice stays registered after one remove,
        // because ArrayList.remove drops only the first match.
        mGestureEnableWrappers.add(wrapper);
    }

    /**
     * move事件不需要的接受时调用
     */
    public void removeGestureEventEnableWrapper(ViewWrapper wrapper) {
        // The removed wrapper can no longer become a target on later downs. A stroke already in
        // progress keeps its current target.
        mGestureEnableWrappers.remove(wrapper);
    }


    /**
     * Set by findViewTraversal for the wrapper it returns.
     */
    private int relx;//相对于期中触摸到的view的x
    private int rely;//相对于期中触摸到的view的y
    private static final long moveEventGap = 50;//毫秒
    private long lastMoveTime;


    /**
     * 根据触点找到该View
     */
    private ViewWrapper findView(int x, int y) {
        // Converts root-relative pixels to window coordinates by adding the root's window
        // position. Traversal starts only at the first child. The rootScreenPos array is reused as
        // the parent-position buffer and is overwritten during the search.
        if (childs == null || childs.size() == 0) {
            return null;
        }
        int rootLayoutAbsX = 0;
        int rootLayoutAbsY = 0;
        int[] rootScreenPos = {rootLayoutAbsX, rootLayoutAbsY};
        unwrap().getLocationInWindow(rootScreenPos);
        int startX = x + rootScreenPos[0];
        int startY = y + rootScreenPos[1];
        return findViewTraversal((ViewWrapper) childs.get(0), startX, startY, rootScreenPos);
    }

    /**
     * 深度优先遍历子节点 根据范围捕获节点
     *
     * @param parent 父亲view的绝对位置
     */
    private ViewWrapper findViewTraversal(ViewWrapper wrapper, int x, int y, int[] parent) {
        // On entry, parent holds the parent's window position. A virtual layout adds its Yoga
        // offsets to it; a real view overwrites it with its own window position. A view that is
        // null or not VISIBLE excludes its whole subtree.
        if (wrapper == null) return null;
        int w;
        int h;
        if (wrapper instanceof ChaosLayoutWrapper && ((ChaosLayoutWrapper) wrapper).isVirtual) {
            YogaNode yogaNode = wrapper.getYogaNode();
            w = (int) yogaNode.getLayoutWidth();
            h = (int) yogaNode.getLayoutHeight();
            parent[0] += yogaNode.getLayoutX();
            parent[1] += yogaNode.getLayoutY();
        } else {
            View view = wrapper.unwrap();
            if (view == null) return null;

            if (view.getVisibility() != View.VISIBLE) return null;

            view.getLocationInWindow(parent);//获取在窗口中的位置
            w = view.getWidth();
            h = view.getHeight();
        }
        int left = parent[0];
        int right = left + w;
        int top = parent[1];
        int bottom = top + h;
        // Left and top edges are inclusive, right and bottom exclusive. With left=100 and width=50, x from 100 to 149 hits.
        if (x < left || x >= right || y < top || y >= bottom) {//超出当前控件范围的
            return null;
        }
        //找到了被触摸到的vw
        if (wrapper instanceof ViewGroupWrapper) {
            // A group containing the point tries its children first, so the deepest hit wins.
            ViewGroupWrapper vgw = (ViewGroupWrapper) wrapper;
            if (vgw.childs != null && vgw.childs.size() > 0) {
                ViewWrapper newWrapper = null;
                int[] newParentRoot;
                // Only the child at the pager's current index is searched. This relies on childs
                // being in page order.
                if (wrapper instanceof ViewPagerWrapper) {//viewpager 取出当前位置的孩子
                    ArrayList<NodeWrapper> subChilds = vgw.childs;
                    UltraViewPagerView pager = (UltraViewPagerView) vgw.unwrap();
                    int currentItem = pager.getCurrentItem();
                    NodeWrapper child = subChilds.get(currentItem);
                    if (child instanceof ViewWrapper) {
                        newParentRoot = new int[]{parent[0], parent[1]};
                        newWrapper = findViewTraversal((ViewWrapper) child, x, y, newParentRoot);
                    }
                } else {
                    // The copy keeps the recursion from changing this wrapper's own position,
                    // which relx and rely still need below.
                    newParentRoot = new int[]{parent[0], parent[1]};
                    //判断是否为scrollview 是坐标系的处理方式与正常view不同
                    if (wrapper instanceof AtomScrollViewWrapper) {
                        // Real child views overwrite the position with getLocationInWindow, so
                        // this scroll shift only affects virtual children placed by adding Yoga
                        // offsets.
                        newParentRoot[1] = parent[1] - vgw.unwrap().getScrollY();//往上滑动产生的scrollY值
                    } else if (wrapper instanceof AtomHorizontalScrollViewWrapper) {
                        newParentRoot[0] = parent[0] - vgw.unwrap().getScrollX();//往左滑动产生的scrollX值
                    }
                    // The search goes from last child to first, so the child added last, which is
                    // drawn on top, wins any overlap. Each child starts from a fresh copy of the
                    // same origin.
                    for (int i = vgw.childs.size() - 1; i >= 0; i--) {
                        int[] tmp = {newParentRoot[0], newParentRoot[1]};
                        NodeWrapper child = vgw.childs.get(i);
                        if (child instanceof ViewWrapper) {
                            newWrapper = findViewTraversal((ViewWrapper) child, x, y, tmp);
                            if (newWrapper != null) {
                                break;
                            }
                        }
                    }
                }
                // If no child contains the point, the group itself is the hit.
                if (newWrapper != null) {
                    return newWrapper;
                }
            }
        }
        // These run only for the wrapper that is returned. Ancestors return early at the check
        // above, so they never overwrite the deepest hit's values.
        relx = x - parent[0];//相对于期中触摸到的view的x
        rely = y - parent[1];//相对于期中触摸到的view的y
        return wrapper;
    }
}
