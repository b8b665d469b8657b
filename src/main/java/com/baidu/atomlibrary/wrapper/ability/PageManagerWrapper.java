/*
 * Keeps a stack of pages shown one at a time inside a container view and slides them sideways as
 * they are pushed or popped. init must run before any page opens, because it stores the container
 * and measures the screen width that both layout transitions use. openPage wraps a page view in a
 * RootLayoutWrapper and pushes it. The previous top leaves the container at once, or after the
 * open transition ends when animated, through the shared wrapperAboutToRemove field. popPage
 * removes one or more pages and puts the page beneath them back into the container, and onDestroy
 * tears down every remaining page.
 */
package com.baidu.atomlibrary.wrapper.ability;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.wrapper.RootLayoutWrapper;
import com.baidu.atomlibrary.wrapper.ViewWrapper;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.util.Stack;

public class PageManagerWrapper extends Wrapper{

    static String TAG = "PageManagerWrapper";

    private ViewGroup mContainer;

    //page stack
    private Stack<RootLayoutWrapper> mPageRootViewStack;

    private Context mContext;

    private int screenHeight;
    private int screenWidth;
    /**
     * Previous top page that stays in the container during an animated open; the open transition's
     * listener removes it and clears this field.
     */
    private RootLayoutWrapper wrapperAboutToRemove = null;


    private LayoutTransition mOpenTransition;
    private LayoutTransition mPopTransition;

    public PageManagerWrapper(Context context){

        mPageRootViewStack = new Stack<RootLayoutWrapper>();
        this.mContext = context;

    }

    public void init(ViewGroup container) {
        mContainer = container;

        // The screen size is read before the transitions are built because their animators capture
        // screenWidth as fixed values; on a 1080-pixel-wide screen the open transition moves a new
        // page from 1080 to 0 and the old one from 0 to -1080.
        WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;


        mOpenTransition = initOpenLayoutTransition();
        mPopTransition = initPopLayoutTransition();
    }

    public ViewGroup getContainer(){
        return mContainer;
    }

    /**
     * Returns the RootLayoutWrapper around the top page, not the page view passed to openPage, or
     * null when nothing has been opened.
     */
    public ViewWrapper getTopViewWrapper(){
        if(mPageRootViewStack != null && !mPageRootViewStack.empty()){
            return mPageRootViewStack.peek();
        }

        return null;
    }

    public void openPage(int pageId, ATOMObject velocityData){
        // The id is resolved to the page's root view; anything that is not a ViewWrapper aborts
        // the open without changing the stack.
        Object target = getObject(pageId);

        if(null == target || !( target instanceof ViewWrapper)){
            LogUtils.e(TAG, "RootView of new page didn't init correctly!!");
            return;
        }

        ViewWrapper topPageVw = (ViewWrapper)target;
        // A view can have only one parent, so a page that is already attached is rejected before
        // it is wrapped.
        if(topPageVw.parent != null){
            LogUtils.e(TAG, "RootView of new page already have parent!!");
            return;
        }

        boolean withAnimate = velocityData.getBooleanValue("withAnimate");


        // With animation the old top stays attached so both pages slide together, and it is
        // removed in the open transition's endTransition. Without animation it is removed here.
        // Either way it stays on the stack so popPage can show it again.
        if(withAnimate){
            mContainer.setLayoutTransition(mOpenTransition);
            if(!mPageRootViewStack.isEmpty()) {
                wrapperAboutToRemove = mPageRootViewStack.peek();
                wrapperAboutToRemove.isAnimting = true;
            }
        }else{
            mContainer.setLayoutTransition(null);
            if(!mPageRootViewStack.isEmpty()) {
                //if not with animate and stack is not empty,
                //remove the top page immediately
                ViewWrapper removeWrapper = mPageRootViewStack.peek();
                mContainer.removeView(removeWrapper.unwrap());
            }
        }

        //wrapper the root view
        RootLayoutWrapper rootLayoutWrapper = new RootLayoutWrapper(this.mContext.getApplicationContext());
        rootLayoutWrapper.addView(topPageVw);
        // Binds the new root wrapper to this wrapper's runtime before it is attached.
        rootLayoutWrapper.onBind(this.getRuntime(), Integer.MIN_VALUE);

        // Width and height of -1 are MATCH_PARENT, so each page fills the container.
        mContainer.addView(rootLayoutWrapper.unwrap(), -1, -1);

        mPageRootViewStack.push(rootLayoutWrapper);

    }

    public boolean popPage(int count, ATOMObject velocityData){
        if(count <= 0){
            LogUtils.e(TAG, "Can not pop - or 0 page.");
            return false;
        }
        // At least one page must remain: with four pages, count 3 is allowed and count 4 is
        // rejected.
        if((mPageRootViewStack.size() - count) < 1){
            LogUtils.e(TAG, "Can not pop page with less than 1 page left in stack.");
            return false;
        }

        boolean withAnimate = velocityData.getBooleanValue("withAnimate");
        if(withAnimate){
            mContainer.setLayoutTransition(mPopTransition);
        }else{
            mContainer.setLayoutTransition(null);
        }

        // The current top is kept aside so it can be removed last, under the pop transition; the
        // count minus one pages beneath it are destroyed straight away without any animation.
        ViewWrapper removeWrapper = mPageRootViewStack.pop();

        while (count-- > 1){
            mPageRootViewStack.pop().destroy();
        }

        // The page now on top was detached when the next page opened, so it is added back; with
        // animation it slides in from the left while the popped page slides out to the right.
        ViewWrapper nextWrapper = mPageRootViewStack.peek();
        if(nextWrapper.unwrap() != null) {
            mContainer.addView(nextWrapper.unwrap(), -1, -1);
        }

        removeWrapper.removeView();
        removeWrapper.destroy();
        return true;
    }

    private LayoutTransition initOpenLayoutTransition(){
        LayoutTransition transition = new LayoutTransition();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationX",
                screenWidth, 0f);
        transition.setAnimator(LayoutTransition.APPEARING, objectAnimator);
        transition.setDuration(LayoutTransition.APPEARING, 200);

        objectAnimator = ObjectAnimator.ofFloat(null, "translationX",
                0f, -screenWidth);
        transition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator);
        transition.setDuration(LayoutTransition.DISAPPEARING, 200);

        transition.setStartDelay(LayoutTransition.APPEARING, 0);

        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                if (wrapperAboutToRemove != null) {
                    // The transition is cleared first so this removal happens at once instead of
                    // starting another disappearing animation.
                    mContainer.setLayoutTransition(null);
                    RootLayoutWrapper lastWrapper = wrapperAboutToRemove;
                    mContainer.removeView(wrapperAboutToRemove.unwrap());
                    wrapperAboutToRemove = null;
                    lastWrapper.isAnimting = false;
                }
            }
        });

        return transition;
    }

    private LayoutTransition initPopLayoutTransition(){
        LayoutTransition transition = new LayoutTransition();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationX",
                -screenWidth, 0f);
        transition.setAnimator(LayoutTransition.APPEARING, objectAnimator);
        transition.setDuration(LayoutTransition.APPEARING, 200);

        objectAnimator = ObjectAnimator.ofFloat(null, "translationX",
                0f, screenWidth);
        transition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator);
        transition.setDuration(LayoutTransition.DISAPPEARING, 200);

        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);

        return transition;
    }

    @Override
    public void onDestroy() {
        // A page still waiting on its open animation is destroyed first, then every page on the
        // stack is detached from whatever parent holds it and destroyed; a null entry ends the
        // loop.
        if (wrapperAboutToRemove != null) {
            wrapperAboutToRemove.destroy();
            wrapperAboutToRemove = null;
        }
        while (!mPageRootViewStack.empty()) {
            RootLayoutWrapper rootLayoutWrapper = mPageRootViewStack.pop();
            if (rootLayoutWrapper == null) {
                break;
            }

            if(rootLayoutWrapper.unwrap() != null && rootLayoutWrapper.unwrap().getParent() != null) {
                ((ViewGroup) rootLayoutWrapper.unwrap().getParent()).removeView(rootLayoutWrapper.unwrap());
            }
            rootLayoutWrapper.destroy();
        }
        super.onDestroy();
    }
}
