package com.rennolix.wanchuan.iptv3.widget.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rennolix.wanchuan.iptv3.widget.mzbanner.holder.MZHolderCreator;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages, one per item of its list, that turns to the next page every delay once
 * started. With looping on (the default) the pages run on endlessly, the first after the last;
 * with it off, playing stops at the last page. A row of dots at the bottom shows the current page.
 */
public class MZBannerView<T> extends FrameLayout {

    /**
     * Rounds of the pages a looping banner holds; it starts in the middle so it can run far either
     * way. Not near Integer.MAX_VALUE: ViewPager walks every position between the old page and the new.
     */
    private static final int LOOP_ROUNDS = 1000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<T> mDatas = new ArrayList<>();
    private MZHolderCreator mHolderCreator;
    private BannerPageScrollListener mPageScrollListener;
    private boolean mCanLoop = true;
    private int mDelayedTime = 3000;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int next = mViewPager.getCurrentItem() + 1;
            if (isLooping() && next >= mAdapter.getCount()) {
                // Back to the middle page showing the same item, so the loop runs on.
                int middle = LOOP_ROUNDS / 2 * mDatas.size() + (next - 1) % mDatas.size();
                mViewPager.setCurrentItem(middle, false);
                next = middle + 1;
            }
            if (next < mAdapter.getCount()) {
                mViewPager.setCurrentItem(next, true);
                postDelayed(this, mDelayedTime);
            }
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return isLooping() ? LOOP_ROUNDS * mDatas.size() : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int realPosition = position % mDatas.size();
            MZViewHolder<T> holder = mHolderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, mDatas.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // The pages turn by themselves; the banner never takes the remote's focus.
        mViewPager.setFocusable(false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int realPosition = position % mDatas.size();
                showIndicator(realPosition);
                if (mPageScrollListener != null) {
                    mPageScrollListener.onPageSelected(realPosition);
                }
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(16);
        addView(mIndicator, indicatorParams);
    }

    /**
     * Shows one page per item, each made by a holder from the creator, starting at the first.
     */
    public void setPages(List<T> datas, MZHolderCreator mzHolderCreator) {
        mDatas.clear();
        mDatas.addAll(datas);
        mHolderCreator = mzHolderCreator;
        mIndicator.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotParams.setMargins(dp(4), 0, dp(4), 0);
            mIndicator.addView(dot, dotParams);
        }
        resetPages();
    }

    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        if (mHolderCreator != null) {
            resetPages();
        }
    }

    public void setDelayedTime(int delayedTime) {
        mDelayedTime = delayedTime;
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBannerPageScrollListener(BannerPageScrollListener listener) {
        mPageScrollListener = listener;
    }

    /**
     * Starts turning the pages, the first turn one delay from now.
     */
    public void start() {
        pause();
        if (mHolderCreator == null || mDatas.size() < 2) {
            return;
        }
        postDelayed(mLoopRunnable, mDelayedTime);
    }

    public void pause() {
        removeCallbacks(mLoopRunnable);
    }

    private boolean isLooping() {
        return mCanLoop && mDatas.size() > 1;
    }

    private void resetPages() {
        mViewPager.setAdapter(null);
        mViewPager.setAdapter(mAdapter);
        int first = 0;
        if (isLooping()) {
            // The middle page that shows the first item.
            first = LOOP_ROUNDS / 2 * mDatas.size();
        }
        mViewPager.setCurrentItem(first, false);
        showIndicator(0);
    }

    private void showIndicator(int realPosition) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == realPosition ? Color.WHITE : Color.GRAY);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface BannerPageScrollListener {
        void onPageSelected(int position);
    }
}
