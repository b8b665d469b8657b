/*
 * Shows one tip at a time in a TextSwitcher whose two TextViews come from makeView, animating each
 * change of text. New text fades in while sliding vertically into place, and old text fades out
 * while sliding away. Both slides come from the inner Rotate3dAnimation, which moves a Camera
 * along y by the switcher's height.
 */
package com.baidu.duer.modules.voicebar;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.duer.common.util.DensityUtil;
import com.baidu.duer.core.R;

/**
 * VoiceSingleHintView
 * 用来显示VoiceBar的提示区域单个Tips文案。
 */
public class VoiceSingleHintView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public static final String TAG = "VoiceSingleHintView";

    /**
     * Set on the whole AnimationSet, and therefore applied to its children as well.
     */
    private static final int DURATION_IN = 500;
    private static final int DURATION_OUT = 500;


    public VoiceSingleHintView(Context context) {
        this(context,null);
    }

    public VoiceSingleHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setFactory(this);

        setInAnimation(showTextAnimation());
        setOutAnimation(dismissTextAnimation());
    }

    private Rotate3dAnimation createAnim(boolean turnIn) {
        Rotate3dAnimation rotation = new Rotate3dAnimation(turnIn,true);
        // Superseded by the set's duration in showTextAnimation and dismissTextAnimation, so it
        // does not decide the timing.
        rotation.setDuration(1000);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());

        return rotation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        // Converts 38 px to a dp value and passes it to setTextSize, which reads the number as sp.
        textView.setTextSize(DensityUtil.px2dip(getContext(), 38));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.voice_hint_background_new);
        // Padding is in raw pixels, not density-scaled.
        textView.setPadding(28,25,25,25);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }


    public AnimationSet showTextAnimation() {
        Rotate3dAnimation rotationAnimation = createAnim(true);
        // With shareInterpolator true, the set's own interpolator drives both the fade and the
        // slide.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new AlphaAnimation(0, 1));
        animationSet.addAnimation(rotationAnimation);
        animationSet.setDuration(DURATION_IN);
        return animationSet;
    }


    public AnimationSet dismissTextAnimation() {
        Rotate3dAnimation rotationAnimation = createAnim(false);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new AlphaAnimation(1, 0));
        animationSet.addAnimation(rotationAnimation);
        animationSet.setDuration(DURATION_OUT);
        return animationSet;
    }

    /**
     * turnIn chooses between entering and leaving, and turnUp sets the sign of the slide; both
     * callers pass turnUp true.
     */
    private final class Rotate3dAnimation extends Animation {

        private final boolean mTurnIn;
        private final boolean mTurnUp;
        private Camera mCamera;
        private float mCenterX;
        private float mCenterY;

        public Rotate3dAnimation(boolean turnIn, boolean turnUp) {
            this.mTurnIn = turnIn;
            this.mTurnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            // These hold the switcher's full height and width as read at initialisation, not half
            // of them.
            mCenterY = VoiceSingleHintView.this.getHeight();
            mCenterX = VoiceSingleHintView.this.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            final float centerX = this.mCenterX;
            final float centerY = this.mCenterY;
            final Camera camera = this.mCamera;
            int rotUpDown = mTurnUp ? +1 : -1 ;

            final Matrix matrix = transformation.getMatrix();
            camera.save();

            // With height 100 and turnUp true, the entering view moves 100 * (t - 1): -100 at t =
            // 0, -50 at t = 0.5, 0 at t = 1. The leaving view moves 100 * t, from 0 to 100.
            if (mTurnIn) {
                camera.translate(0, rotUpDown * mCenterY
                        * (interpolatedTime - 1.f), 0);
            } else {
                camera.translate(0, rotUpDown * mCenterY
                        * (interpolatedTime), 0);
            }
            camera.getMatrix(matrix);
            camera.restore();

            // Applies the camera matrix relative to the point (width, height) instead of the
            // view's origin.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
