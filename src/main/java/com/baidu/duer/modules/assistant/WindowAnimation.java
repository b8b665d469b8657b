/*
 * Resizes a cover view's height frame by frame and fades in its second child, with one of two
 * motions chosen by AnimType. setAnimView must run before the animation starts: it stores the
 * views and derives the base height and height change from the result window dimension.
 * applyTransformation then passes each new interpolated value to the card or voice-input routine,
 * which writes a new layout height and switches the content's visibility and alpha. Negative
 * interpolated values, which WindowInterpolator's curves give early on, push the height past the
 * base in the opposite direction and keep the content hidden.
 */
package com.baidu.duer.modules.assistant;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.core.R;
import com.baidu.duer.modules.assistant.WindowInterpolator.AnimType;

/**
 * 卡片显示
 */
public class WindowAnimation extends Animation {
    private static final String TAG = "WindowAnimation";
    /**
     * Height at interpolated value 0; the routines add or subtract mDeltaHeight scaled by the
     * interpolated value.
     */
    private int mBaseHeight;
    private int mDeltaHeight;
    private ViewGroup mCoverView;
    private ViewGroup mContentView;
    private AnimType mAnimType;
    /**
     * -1 marks that no frame has been applied since the last setup, so the next frame is not
     * skipped as a repeat.
     */
    private float mLastInterpolatedTime;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Run when the voice-input content goes from invisible to visible.
     */
    private Runnable onVoiceInputContentVisible;

    /**
     * Must be called before the animation runs, since applyTransformation reads the type, views
     * and heights stored here.
     */
    public void setAnimView(ViewGroup coverView, AnimType animType, Runnable runnable) {
        this.mAnimType = animType;
        mCoverView = coverView;
        onVoiceInputContentVisible = runnable;
        if (mCoverView != null && mCoverView.getChildCount() > 0) {
            // The second child is the content that gets hidden and faded; it is only fetched when
            // the cover has children.
            mContentView = (ViewGroup) mCoverView.getChildAt(1);
        }
        if (mCoverView != null) {
            int resultCardHeight = mCoverView.getContext().getResources().
                    getDimensionPixelSize(R.dimen.AssistantWindowHelper_resultWindowHeight);
            int halfHeight = resultCardHeight / 2;
            // Integer halving puts the odd pixel into the delta: a 401 px card gives half 200 and
            // delta 201, so base plus delta always reaches the full 401.
            mDeltaHeight = resultCardHeight - halfHeight;
            // Voice input shrinks from full height and card grows from half height; for
            // IqiyiCardAnim mBaseHeight keeps its previous value.
            if (mAnimType == AnimType.VoiceInputAnim) {
                mBaseHeight = resultCardHeight;
            } else if (mAnimType == AnimType.CardAnim) {
                mBaseHeight = halfHeight;
            }
            Logs.d(TAG, "mBaseHeight:" + mBaseHeight + "，mDeltaHeight：" + mDeltaHeight);
        }
        mLastInterpolatedTime = -1;
    }

    /**
     * Replaces only the starting height; mDeltaHeight from setAnimView is kept.
     */
    public void setHeight(int baseHeight) {
        mBaseHeight = baseHeight;
        mLastInterpolatedTime = -1;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation transformation) {
        Logs.d(TAG, "interpolatedTime:" + interpolatedTime);
        super.applyTransformation(interpolatedTime, transformation);
        // The same interpolated value can arrive on consecutive frames, and skipping it avoids a
        // needless relayout.
        if (mLastInterpolatedTime == interpolatedTime) {
            return;
        }
        mLastInterpolatedTime = interpolatedTime;
        // IqiyiCardAnim matches neither branch, so it changes nothing here.
        if (mAnimType == AnimType.VoiceInputAnim) {
            applyToVoiceInputTransformation(interpolatedTime);
        } else if (mAnimType == AnimType.CardAnim) {
            applyToCardTransformation(interpolatedTime);
        }
    }

    /**
     * 结果卡片的动画
     */
    private void applyToCardTransformation(float interpolatedTime) {
        if (mCoverView != null) {
            layoutParams = mCoverView.getLayoutParams();
            // With base 200 and delta 200, interpolated 0.5 gives 300 px, 1 gives 400 px, and -0.1
            // gives 180 px.
            layoutParams.height = (int) (mBaseHeight + mDeltaHeight * interpolatedTime);
            Logs.d(TAG, "Card,height:" + layoutParams.height + ",Time:" + interpolatedTime + " visible:" + mContentView.getVisibility());
            // 显示控上拉高度为卡片一半高度
            if (interpolatedTime < 0) {
                // A negative value is the dip below the start, during which the content stays
                // hidden.
                mContentView.setVisibility(View.INVISIBLE);
                Logs.d(TAG, "set invisible");
            } else if (interpolatedTime > 0.6) {
                // 动画前60%不渲染
                if (mContentView.getVisibility() == View.INVISIBLE) {
                    mContentView.setVisibility(View.VISIBLE);
                    Logs.d(TAG, "set visible");
                }
                // Alpha runs from 0.8 at 0.6 up to 1.0 at 1; between 0 and 0.6 only the height
                // changes and visibility is left as it is.
                mContentView.setAlpha((float) (0.5 + 0.5 * interpolatedTime));
            }
            // Writing the params back is what makes the view lay out at the new height.
            mCoverView.setLayoutParams(layoutParams);
        }
    }

    /**
     * VoiceInput上拉动画
     */
    private void applyToVoiceInputTransformation(float interpolatedTime) {
        if (mCoverView != null) {
            layoutParams = mCoverView.getLayoutParams();
            Logs.d(TAG, " layoutParams.height:" + layoutParams.height);
            // Subtracting shrinks the cover: with base 400 and delta 200, interpolated 1 gives 200
            // px and -0.1 gives 420 px.
            layoutParams.height = (int) (mBaseHeight - mDeltaHeight * interpolatedTime);
            Logs.d(TAG, "Input,height:" + layoutParams.height + ",Time:" + interpolatedTime);
            // 显示控上拉高度为卡片一半高度
            if (interpolatedTime < 0) {
                mContentView.setVisibility(View.INVISIBLE);
                Logs.d(TAG, "set invisible");
            } else if (interpolatedTime > 0) {
                // Checking for INVISIBLE first makes the callback fire once per hide-to-show
                // change rather than on every frame.
                if (mContentView.getVisibility() == View.INVISIBLE) {
                    mContentView.setVisibility(View.VISIBLE);
                    if (onVoiceInputContentVisible != null) {
                        onVoiceInputContentVisible.run();
                    }
                    Logs.d(TAG, "set visible");
                }
                // Alpha starts just above 0.5 once the value turns positive and reaches 1.0 at 1.
                mContentView.setAlpha((float) (0.5 + 0.5 * interpolatedTime));
            }
            mCoverView.setLayoutParams(layoutParams);
        }
    }
}
