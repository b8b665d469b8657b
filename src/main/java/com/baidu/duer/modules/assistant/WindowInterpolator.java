/*
 * Maps the elapsed fraction of the assistant window animations to progress through piecewise
 * curves that first dip below zero and then rise to 1. The constructor or setType picks the curve:
 * VoiceInputAnim has its own, and every other type, IqiyiCardAnim included, uses the card curve.
 */
package com.baidu.duer.modules.assistant;

import android.view.animation.Interpolator;

/**
 * 自定义AssistantWindowHelper的动画插值器
 */
public class WindowInterpolator implements Interpolator {
    private AnimType mAnimType = AnimType.CardAnim;
    /**
     * Holds only the last computed value; nothing else reads it.
     */
    private float result;

    public WindowInterpolator() {
    }

    public WindowInterpolator(AnimType animType) {
        mAnimType = animType;
    }

    public void setType(AnimType animType) {
        mAnimType = animType;
    }

    @Override
    public float getInterpolation(float x) {
        if (mAnimType == AnimType.VoiceInputAnim) {
            return getVoiceInputInpterplation(x);
        } else {
            return getCardInterpolation(x);
        }
    }

    /**
     * The pieces join up: 0 at x 0, -0.1 at 0.5, 100·0.1³−0.1 = 0 at 0.6, then a cubic ease-out to
     * 1 at x 1.
     */
    private float getCardInterpolation(float x) {
        if (x < 0.5) {
            result = (float) (-2.0 / 5 * Math.pow(x, 2));
        } else if (x >= 0.5 && x < 0.6) { // 60%时间渲染
            result = (float) (100.0 * Math.pow((x - 0.5), 3) - 0.1);
        } else {
            result = (float) (78.0 / 5 * Math.pow((x - 1), 3) + 1);
        }
        return result;
    }

    /**
     * Continuous at each joint: -0.05 at 0.25 from both sides, lowest at -0.1 at 0.5, 0.4 at 0.75
     * from both sides, 1 at x 1.
     */
    private float getVoiceInputInpterplation(float x) {
        if (x < 0.25) {
            // f(x) = -4/5 * x^2
            result = (float) (-4.0 / 5 * Math.pow(x, 2));
        } else if (x >= 0.25 && x < 0.5) {
            // f(x) = 4/5 * (x-0.5) * (x-0.5) - 0.1
            result = (float) (4.0 / 5 * (x - 0.50) * (x - 0.50) - 0.1);
        } else if (x >= 0.5 && x < 0.75) {
            // f(x) = 8 * (x-0.5) * (x-0.5) - 0.1
            result = (float) ((x - 0.5) * 8.0 * (x - 0.5) - 0.1);
        } else {
            // f(x) = -48/5 * (x-1)^2 + 1
            result = (float) (-48.0 / 5 * Math.pow((x - 1), 2) + 1);
        }
        return result;
    }

    public enum AnimType {
        /**
         * 卡片动画
         */
        CardAnim,
        /**
         * 上拉
         */
        VoiceInputAnim,
        /**
         * 爱奇艺卡片
         */
        IqiyiCardAnim
    }
}
