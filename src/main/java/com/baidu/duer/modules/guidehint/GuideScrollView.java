/*
 * Draws a vertically scrolling list of guide phrases under a fixed title, with one highlighted row
 * and a slanted tag badge beside the highlighted row and the incoming row. setGuideResources hands
 * the list to GuideUtil, which returns a six-slot GuideText window for the current index, and slot
 * 1 of that window is the highlighted row. start() waits three seconds, then a 400 ms animator
 * drives mCurFraction from 0 to 1. While it runs, onDraw moves every row up one step and blends
 * each row's size and alpha toward the style of the row it replaces. When an animation ends past
 * the halfway fraction, the index advances and the next scroll is posted on the main-thread
 * handler, until the list is used up and the listener is told.
 */
package com.baidu.duer.modules.guidehint;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.guidehint.GuideResource;
import com.baidu.duer.core.R;

import java.util.List;

/**
 * Paints are shared between rows and changed on every frame, so each draw path sets its own size,
 * color and alpha before it draws and must not rely on values left by another path.
 */
public class GuideScrollView extends View {
    public static final String TAG = "GuideScrollView";
    // 每条引导展示时长，单位ms
    private static final int DURATION_SHOWING_TIME = 4000;
    // 滚动动画时长，单位ms
    private static final int DURATION_FOR_SCROLL = 400;
    private int defaultHightLightTextSize = 24;
    private int defaultNormalTextSize = 18;
    private int defaultTagSmallTextSize = 10;
    private int defaultTagBigTextSize = 14;
    // 高亮区文字颜色#ffffff
    private Paint mHightLightPaint;
    /**
     * Tag center x of the highlighted row, written by refreshPos and read only when the helper
     * lines are drawn.
     */
    private int mXPos;
    private int mCenterY;
    /**
     * Baseline of the highlighted row at fraction 0, set in onSizeChanged so that the highlight
     * font is centered at half the view height; every row position and both suppress rectangles
     * are offsets from it.
     */
    private int mBaseYPos;
    private Paint mNormalPaint;
    // 标签文字画笔
    private Paint mTagPaint;
    // 引导标签背景
    private Paint mTagBackPaint;
    private Path mPath;
    private Paint.FontMetrics mHightLightFont;
    private Paint.FontMetrics mNormalFont;
    private Paint.FontMetrics mTagFont;
    private RectF mLayerRect;
    private Handler mUIHandler;
    private Xfermode mXfermode;
    private RectF mTopSuppressRect;
    private RectF mBottomSuppressRect;
    // 标题
    private Paint mTitlePaint;
    private int defaultTitleHeight = 140;
    // 告知接口动画执行完毕
    private ScrollEventListener mScrollEventListener;
    private ScrollRunnable mScrollRunnable;
    /**
     * Row step in pixels: the highlight font's text height plus the guide_text_gap dimension.
     * mDistance2 is the same value for the normal font.
     */
    private int mDistance1;
    private int mDistance2;
    private Rect mDstRectCenter;
    private int mTagDistanceX;
    private int mTagCenterDistance;
    private int mTagBorderDistance;
    /**
     * Scratch values that each tag draw overwrites; they carry nothing from one frame to the next.
     */
    private int mTempCenterX;
    private int mTempCenterY;
    private int mTempTextWidth;
    private int mTempTagWidth;
    private int mTempBaseY;
    private float mFilletPx;
    private ValueAnimator mAnimator;
    public static final float TEXT_CHANGE_FINISHE_RATIO = 1.0f;
    public static final float FADE_FACTOR = 5f;
    public static final float MIN_SCALING_FACTOR = 0.5f;
    /**
     * Animation progress from 0 to 1. The animator's update listener writes it, every draw method
     * reads it, and start() and updateScroll() reset it to 0.
     */
    private float mCurFraction = 0;
    private boolean mUpdatingFlag = false;

    private GuideUtil mGuideUtil;
    int mGuideIndex = 0;
    private GuideText[] mGuideTexts;
    private List<GuideResource> mGuideResources;
    private static final String DEFAULT_TEXT = "暂时没有引导内容";
    private final String defaultColor = "#ffffff";

    public GuideScrollView(Context context) {
        super(context);
        init(context);
    }

    public GuideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // All slots start null and the draw methods skip null slots, so only the title is drawn
        // until setGuideResources supplies real texts.
        mGuideTexts = new GuideText[6];
        mUIHandler = new Handler(Looper.getMainLooper());
        mScrollRunnable = new ScrollRunnable();
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        initValues();
        initTagBackground();
        initAnimator();
        float scale = context.getResources().getDisplayMetrics().density;
        // 圆角
        float radius = 4;
        // The density cancels out, so the result is always 4; for example, with density 2.0 it is
        // 2.0 * (4 / 2.0) = 4.
        mFilletPx = scale * (radius / scale);
    }

    private void initValues() {
        mHightLightPaint = new Paint();
        mHightLightPaint.setColor(Color.parseColor(defaultColor));
        defaultHightLightTextSize = (int) getResources().getDimension(R.dimen.guide_default_hight_light_text_size);
        mHightLightPaint.setTextSize(defaultHightLightTextSize);
        mHightLightPaint.setAntiAlias(true);
        mHightLightPaint.setTextAlign(Paint.Align.CENTER);
        // These metrics are captured at the default sizes, so the size changes made later in
        // drawText do not alter the row distances computed from them.
        mHightLightFont = mHightLightPaint.getFontMetrics();

        mNormalPaint = new Paint();
        mNormalPaint.setColor(Color.parseColor(defaultColor));
        defaultNormalTextSize = (int) getResources().getDimension(R.dimen.guide_default_norma_text_size);
        mNormalPaint.setTextSize(defaultNormalTextSize);
        mNormalPaint.setAntiAlias(true);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mNormalFont = mNormalPaint.getFontMetrics();

        mTagPaint = new Paint();
        mTagPaint.setColor(Color.parseColor(defaultColor));
        defaultTagBigTextSize = (int) getResources().getDimension(R.dimen.guide_default_tag_big_text_size);
        defaultTagSmallTextSize = (int) getResources().getDimension(R.dimen.guide_default_tag_big_text_size);
        mTagPaint.setTextSize(defaultTagBigTextSize);
        mTagPaint.setAntiAlias(true);
        mTagPaint.setTextAlign(Paint.Align.CENTER);
        mTagFont = mNormalPaint.getFontMetrics();

        mTitlePaint = new Paint();
        mTitlePaint.setColor(Color.parseColor(defaultColor));
        mTitlePaint.setTextSize(getResources().getDimension(R.dimen.guide_default_title_size));
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        defaultTitleHeight = (int) getResources().getDimension(R.dimen.guide_default_title_height);


        // GuideUtil is built with the three text paints and produces the GuideText windows that
        // onDraw reads.
        mGuideUtil = new GuideUtil.Builder().setContext(getContext())
                .setPaintLevel1(mHightLightPaint)
                .setPaintLevel2(mNormalPaint)
                .setPaintTag(mTagPaint)
                .build();

        // Both distances need the font metrics above, so this must run after the paints are set
        // up.
        mDistance1 = calcDistance(mHightLightFont);
        mDistance2 = calcDistance(mNormalFont);
        mLayerRect = new RectF();
        mTopSuppressRect = new RectF();
        mBottomSuppressRect = new RectF();
    }

    private void initTagBackground() {
        mTagBackPaint = new Paint();
        mTagBackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTagBackPaint.setColor(Color.parseColor("#1d385e"));
        mTagBackPaint.setAntiAlias(true);
        mPath = new Path();

        mTagDistanceX = getResources().getDimensionPixelOffset(R.dimen.guide_tag_distance_x);
        mTagCenterDistance = getResources().getDimensionPixelOffset(R.dimen.guide_tag_distance_center);
        mTagBorderDistance = getResources().getDimensionPixelOffset(R.dimen.guide_tag_distance_border);
    }

    private void initAnimator() {
        // With a single value, ValueAnimator animates from 0 to that value, so each run sweeps the
        // fraction from 0 to 1.0.
        mAnimator = ValueAnimator.ofFloat(TEXT_CHANGE_FINISHE_RATIO);
        mAnimator.setDuration(DURATION_FOR_SCROLL);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        //回调的监听
        mAnimator.addUpdateListener(valueAnimator -> {
            float current = (float) valueAnimator.getAnimatedValue();
            mCurFraction = current;
            Logs.i("Fraction", "mCurFraction :" + mCurFraction);
            invalidate();
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logs.i(TAG, "onAnimationStart :");
                mUpdatingFlag = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logs.i(TAG, "onAnimationEnd :");
                mUpdatingFlag = false;
                // Android calls onAnimationEnd after onAnimationCancel as well, so a cancel that
                // happens past a fraction of 0.5 still advances the index, while a cancel before
                // the halfway point leaves the index where it was.
                if (mCurFraction > TEXT_CHANGE_FINISHE_RATIO / 2) {
                    updateScroll();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logs.i(TAG, "onAnimationCancel :");
                mUpdatingFlag = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void startAnimator() {
        // Cancelling first makes start() restart the sweep from 0 instead of being ignored while
        // an earlier run is still going.
        cancelAnimator();
        mAnimator.start();
    }

    private void endAnimator() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
    }

    private void cancelAnimator() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * 设置引导栏资源
     */
    public void setGuideResources(List<GuideResource> guideResources) {
        // Resets to the first window and keeps GuideUtil's resource list rather than the argument.
        // It neither redraws nor schedules anything, so the caller must still call start().
        Logs.i(TAG, "setGuideResources");
        mGuideUtil.setGuideInfos(guideResources);
        mGuideIndex = 0;
        mGuideTexts = mGuideUtil.getGuideTexts(mGuideIndex);
        mGuideResources = mGuideUtil.getGuideResources();

    }

    private void printResources() {
        if (mGuideResources == null || mGuideResources.size() == 0) return;
        for (GuideResource guideResource : mGuideResources) {
            Logs.i(TAG, "guideResource :" + guideResource);
        }
    }

    /**
     * 设置动画回调监听
     */
    public void setEventListener(ScrollEventListener eventListener) {
        mScrollEventListener = eventListener;
    }

    private void printGuideTexts() {
        if (mGuideTexts == null || mGuideTexts.length == 0) return;
        int length = mGuideTexts.length;
        for (int i = 0; i < length; i++) {
            Logs.i(TAG, "guideText :" + mGuideTexts[i]);
        }
    }

    private int getBaseY() {
        // Half the height is treated as the visual center of the highlight font, and calcBaseY
        // turns that center into a baseline.
        int centerPosY = getHeight() / 2;
        return calcBaseY(centerPosY, mHightLightFont);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logs.i(TAG, "onFinishInflate");
    }

    /**
     * 开始动画
     */
    public void start() {
        // Clears the fraction and any running animation so that the first scroll always begins
        // from the rest layout.
        mCurFraction = 0;
        cancelAnimator();
        if (mUIHandler != null) {
            mUIHandler.removeCallbacks(mScrollRunnable);
            // This also drops the delayed finish callback that onSizeChanged posts when there are
            // no resources, as well as any pending scroll.
            mUIHandler.removeCallbacksAndMessages(null);
            //延时启动动画
            mUIHandler.postDelayed(mScrollRunnable, 3000);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no resources, the listener is told it is finished after six seconds. Each size
        // change while the list is empty posts another such callback.
        if (mGuideResources == null || mGuideResources.size() == 0) {
            if (mUIHandler != null) {
                mUIHandler.postDelayed(() -> animtionEnd(), 6000);
            }
        }
        mBaseYPos = getBaseY();
        Logs.i(TAG, "onSizeChanged " + mBaseYPos);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitle(canvas);
        // An empty list shows only the title and the default message, and skips the layer and the
        // scroll drawing.
        if (drawDefaultText(canvas)) return;
        if (drawSingleText(canvas)) return;

        mLayerRect.set(0, 0, getWidth(), getHeight());
        // The rows are drawn into an offscreen layer so that the DST_OUT rectangles in
        // drawSupressZone erase only this text, not whatever lies behind the view.
        int saveTag = canvas.saveLayer(mLayerRect, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        //1.画高亮文字
        drawHightLight(canvas);
        //2.画普通文字
        drawNormalText(canvas);
        //3.画过渡区抵消部分
        drawSupressZone(canvas);
        canvas.restoreToCount(saveTag);
    }

    public boolean drawDefaultText(Canvas canvas) {
        if (mGuideResources == null || mGuideResources.size() == 0) {
            canvas.drawText(DEFAULT_TEXT, getWidth() / 2f, getHeight() / 2f, mHightLightPaint);
            return true;
        }
        return false;
    }

    private boolean drawSingleText(Canvas canvas) {
        return false;
    }

    private void drawHightLight(Canvas canvas) {
        drawHightLight(canvas, mGuideTexts[1]);
    }

    private void drawHightLight(Canvas canvas, GuideText guideText) {
        if (mGuideTexts == null || guideText == null || guideText.queryWidth <= 0) return;
        // The highlight moves up by one large step over the sweep; for example, with a base of
        // 200, a step of 40 and a fraction of 0.5, it is drawn at 180.
        int baseY = (int) (mBaseYPos - mDistance1 * mCurFraction);
        drawText(canvas, guideText, baseY);
    }

    private void drawTagBack(Canvas canvas, int centerX, int centerY, int textWidth, int TextHeight, boolean isAlphaInc) {
        //init path
        mPath.rewind();
        // Builds a parallelogram: the top edge runs from the left border offset to the right
        // center offset, and the bottom edge from the left center offset to the right border
        // offset, which slants the badge.
        mPath.moveTo(centerX - textWidth / 2 - mTagBorderDistance,
                centerY - TextHeight / 2f);
        mPath.lineTo(centerX + textWidth / 2 + mTagCenterDistance,
                centerY - TextHeight / 2f);
        mPath.lineTo(centerX + textWidth / 2 + mTagBorderDistance,
                centerY + TextHeight / 2f);
        mPath.lineTo(centerX - textWidth / 2 - mTagCenterDistance,
                centerY + TextHeight / 2f);
        mPath.close();
        // The incoming row's badge fades in with the fraction and the outgoing row's badge fades
        // out, so at 0.5 both have alpha 127.
        if (isAlphaInc) {
            int alpha = (int) ((mCurFraction) * 255);
            mTagBackPaint.setAlpha(alpha);
        } else {
            int alpha = (int) ((1 - mCurFraction) * 255);
            mTagBackPaint.setAlpha(alpha);
        }

        canvas.drawPath(mPath, mTagBackPaint);
    }

    private void drawHelperLine(Canvas canvas) {
        //helper line
        int distance = 3;
        //中心对齐线
        canvas.drawLine(0, mCenterY, getWidth(), mCenterY + distance, mHightLightPaint);
        //左对齐线
        canvas.drawLine(mXPos, 0, mXPos + distance, getHeight(), mHightLightPaint);

        // Vertical marks at the left and right edges of slot 1's centered text; each line ends 3
        // px to the side of where it starts.
        canvas.drawLine(getWidth() / 2f - mGuideTexts[1].queryWidth / 2, 0, getWidth() / 2f - mGuideTexts[1].queryWidth / 2 + distance, getHeight(), mHightLightPaint);
        //右对齐线
        canvas.drawLine(getWidth() / 2f + mGuideTexts[1].queryWidth / 2, 0, getWidth() / 2f + mGuideTexts[1].queryWidth / 2 + distance, getHeight(), mHightLightPaint);
    }

    private void refreshPos() {
        //init pos
        //高亮文字和标签
        mHightLightPaint.setTextSize(defaultHightLightTextSize);
        if (mGuideTexts[1] != null) {
            // Slot 1's width is re-measured at the default highlight size, because drawText
            // changes that paint's size during the animation.
            mGuideTexts[1].queryWidth = mHightLightPaint.measureText(mGuideTexts[1].queryText);
            mCenterY = calcCenterY(mBaseYPos, mHightLightFont);
            mXPos = calcTagCenerX((int) mGuideTexts[1].queryWidth, 100);
            int mYPos = calcBaseY(mCenterY, mTagFont);
            mDstRectCenter = getDstRect(mXPos, mCenterY, (int) (mGuideTexts[1].tagWidth + mTagCenterDistance), calcTextHeight(mHightLightFont));
            Logs.i(TAG, "half_width: " + getWidth() / 2 + "mCenterY :" + mCenterY + " mXPos:" + mXPos + " mYPos :" + mYPos + " mDstRectCenter:" + mDstRectCenter);
        }
    }

    private void drawNormalText(Canvas canvas) {
        for (int i = 0; i < mGuideTexts.length; i++) {
            if (i == 0) {
                // Slot 0 sits one large step above the highlight and rises a further large step,
                // so at the end it is two large steps above the base.
                int baseY = (int) (mBaseYPos + (i - 1) * mDistance1 - mDistance1 * mCurFraction);
                drawText(canvas, mGuideTexts[i], baseY);
            } else if (i != 1) {
                // Slots 2 to 5 sit (i - 1) normal steps below the base and each rises one normal
                // step; for slot 2 that is base + mDistance2 * (1 - fraction), which reaches the
                // base when the sweep completes.
                int baseY = (int) (mBaseYPos + (i - 1) * mDistance2 - mDistance2 * mCurFraction);
                drawText(canvas, mGuideTexts[i], baseY);
            }
        }
    }

    private void drawText(Canvas canvas, GuideText guideText, int BaseY) {
        if (guideText == null || guideText.queryWidth <= 0
                || TextUtils.isEmpty(guideText.queryText)) return;
        // Each priority interpolates toward the style of the row it moves into, so when the texts
        // are swapped at fraction 1 the picture matches the new window at fraction 0.
        switch (guideText.priority) {
            case PAINT_LEVEL1:
                // Alpha falls from 255 to 51 and the size shrinks from the highlight size to the
                // normal size; at a fraction of 0.5 the alpha is 153.
                mHightLightPaint.setAlpha((int) (255 - mCurFraction * 204));
                mHightLightPaint.setTextSize((int) (defaultHightLightTextSize - (defaultHightLightTextSize - defaultNormalTextSize) * mCurFraction));
                canvas.drawText(guideText.queryText, getWidth() / 2f, BaseY, mHightLightPaint);
                drawHightLightTagText(canvas, BaseY, guideText, mTagPaint, mHightLightPaint);
                break;
            case PAINT_LEVEL2:
                // setColor also sets alpha to 255, so setAlpha must come after it. The color is
                // reset here because drawSupressZone leaves this paint's color as white.
                mNormalPaint.setColor(Color.parseColor("#ffffff"));
                mNormalPaint.setTextSize(defaultNormalTextSize);
                mNormalPaint.setAlpha(76);
                canvas.drawText(guideText.queryText, getWidth() / 2f, BaseY, mNormalPaint);
                break;
            case PAINT_LEVEL3:
                mNormalPaint.setColor(Color.parseColor("#ffffff"));
                mNormalPaint.setTextSize(defaultNormalTextSize);
                mNormalPaint.setAlpha(51);
                canvas.drawText(guideText.queryText, getWidth() / 2f, BaseY, mNormalPaint);
                break;
            case PAINT_LEVEL_GRADUAL_BIGEST:
                mNormalPaint.setColor(Color.parseColor("#ffffff"));
                // Alpha goes from 76, the second-level value, to 255, the highlight value, and the
                // size grows to the highlight size, so this row becomes the highlight.
                mNormalPaint.setAlpha((int) (mCurFraction * 179 + 76));
                mNormalPaint.setTextSize(defaultNormalTextSize + (defaultHightLightTextSize - defaultNormalTextSize) * mCurFraction);
                drawNextTagText(canvas, BaseY, guideText, mTagPaint, mNormalPaint);
                canvas.drawText(guideText.queryText, getWidth() / 2f, BaseY, mNormalPaint);
                break;
            case PAINT_LEVEL_GRADUAL_BIGGER:
                mNormalPaint.setColor(Color.parseColor("#ffffff"));
                // Alpha goes from 51, the third-level value, to 76, the second-level value, at the
                // normal size.
                mNormalPaint.setAlpha((int) (mCurFraction * 25 + 51));
                mNormalPaint.setTextSize(defaultNormalTextSize);
                canvas.drawText(guideText.queryText, getWidth() / 2f, BaseY, mNormalPaint);
                break;
            default:
                // Uses mNormalPaint with whatever size and alpha the previous draw left on it.
                canvas.drawText(guideText.queryText, getWidth() / 2f, BaseY, mNormalPaint);
                break;
        }
    }

    private void drawHightLightTagText(Canvas canvas, int BaseY, GuideText guideText, Paint tagPaint, Paint textPaint) {
        if (guideText == null || TextUtils.isEmpty(guideText.tagText)) return;
        // The outgoing badge text fades and shrinks from the big tag size toward the small one in
        // step with the highlight text shrinking.
        tagPaint.setAlpha((int) ((1 - mCurFraction) * 255));
        tagPaint.setTextSize(defaultTagBigTextSize - (defaultTagBigTextSize - defaultTagSmallTextSize) * mCurFraction);
        mTempCenterY = calcCenterY(BaseY, textPaint.getFontMetrics());
        mTempBaseY = calcBaseY(mTempCenterY, tagPaint.getFontMetrics());
        mTempTextWidth = (int) textPaint.measureText(guideText.queryText);
        mTempTagWidth = (int) tagPaint.measureText(guideText.tagText);
        mTempCenterX = calcTagCenerX(mTempTextWidth, mTempTagWidth);
        // The tag is vertically centered on the text's center and placed left of the text; its
        // background is the text height less 10 px.
        drawTagBack(canvas, mTempCenterX, mTempCenterY, mTempTagWidth, calcTextHeight(textPaint.getFontMetrics()) - 10, false);
        canvas.drawText(guideText.tagText, mTempCenterX, mTempBaseY, tagPaint);
    }

    private void drawNextTagText(Canvas canvas, int BaseY, GuideText guideText, Paint tagPaint, Paint textPaint) {
        if (guideText == null || TextUtils.isEmpty(guideText.tagText)) return;
        tagPaint.setAlpha((int) ((mCurFraction) * 255));
        tagPaint.setTextSize(defaultTagSmallTextSize + (defaultTagBigTextSize - defaultTagSmallTextSize) * mCurFraction);
        mTempCenterY = calcCenterY(BaseY, textPaint.getFontMetrics());
        mTempBaseY = calcBaseY(mTempCenterY, tagPaint.getFontMetrics());
        mTempTextWidth = (int) textPaint.measureText(guideText.queryText);
        mTempTagWidth = (int) tagPaint.measureText(guideText.tagText);
        mTempCenterX = calcTagCenerX(mTempTextWidth, mTempTagWidth);
        drawTagBack(canvas, mTempCenterX, mTempCenterY, mTempTagWidth, calcTextHeight(textPaint.getFontMetrics()) - 10, true);
        canvas.drawText(guideText.tagText, mTempCenterX, mTempBaseY, tagPaint);
    }

    private void drawSupressZone(Canvas canvas) {
        //使用消除模式
        mNormalPaint.setXfermode(mXfermode);
        mNormalPaint.setColor(Color.WHITE);
        //mLayerRect坐标系上的矩形
        mTopSuppressRect.set(0, 0, getWidth(), mBaseYPos - mDistance1 - calcTextHeight(mNormalFont));
        // Erases everything below three normal steps plus 20 px under the base, so slot 5, which
        // starts four steps down, stays hidden until it slides into view.
        mBottomSuppressRect.set(0, mBaseYPos + mDistance2 * 3 + 20, getWidth(), getHeight());
        canvas.drawRect(mTopSuppressRect, mNormalPaint);
        canvas.drawRect(mBottomSuppressRect, mNormalPaint);
        // The erase mode must be cleared, or the next frame's text drawn with this paint would
        // erase instead of paint.
        mNormalPaint.setXfermode(null);
    }

    private void drawTitle(Canvas canvas) {
        // Drawn outside the layer, so the suppress rectangles never erase the title.
        canvas.drawText("你可以这么问电视", getWidth() / 2f, defaultTitleHeight, mTitlePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logs.i(TAG, "onDetachedFromWindow");
        if (mUIHandler != null) {
            // Once detached, the handler and runnable are gone, so start() and updateScroll(int)
            // schedule nothing and no further scroll runs.
            mScrollRunnable = null;
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
            mXfermode = null;
        }
    }

    @Override
    public void computeScroll() {

    }

    private int calcTagCenerX(int textWidth, int TagWidth) {
        // Text is centered at half the width, so its left edge is (width - textWidth) / 2. With a
        // width of 1000, text 300, gap 10 and tag 60, the tag center is 350 - 10 - 30 = 310.
        return (getWidth() - textWidth) / 2 - mTagDistanceX - TagWidth / 2;
    }

    private int calcCenterY(int BaseY, Paint.FontMetrics font) {
        if (font == null) return 0;
        // Ascent is negative and descent positive. With ascent -28 and descent 7, a baseline of
        // 100 gives a center of (int) 89.5 = 89, and calcBaseY below reverses it.
        return (int) (BaseY + font.descent / 2 + font.ascent / 2);
    }

    private int calcBaseY(int CenterY, Paint.FontMetrics font) {
        if (font == null) return 0;
        return (int) (CenterY - font.descent / 2 - font.ascent / 2);
    }

    private int calcTextHeight(Paint.FontMetrics font) {
        if (font == null) return 0;
        // Full line height; with the metrics above it is 7 - (-28) = 35.
        return (int) (font.descent - font.ascent);
    }

    private int calcDistance(Paint.FontMetrics font) {
        return (int) (calcTextHeight(font) + getResources().getDimension(R.dimen.guide_text_gap));
    }

    // 以(centerX, centerY)为中心的矩形，负值按0处理
    private Rect getDstRect(int centerX, int centerY, int width, int height) {
        Logs.i(TAG, " getDstRect:  centerX : " + centerX + " centerY: " + centerY + " width: " + width + " height: " + height);
        // Negative inputs become 0. Integer halving drops a pixel on odd sizes, so a width of 5
        // yields a rectangle 4 wide.
        centerX = Math.max(centerX, 0);
        centerY = Math.max(centerY, 0);
        width = Math.max(width, 0);
        height = Math.max(height, 0);
        if (mDstRectCenter == null) {
            mDstRectCenter = new Rect();
        }
        mDstRectCenter.left = centerX - width / 2;
        mDstRectCenter.top = centerY - height / 2;
        mDstRectCenter.right = centerX + width / 2;
        mDstRectCenter.bottom = centerY + height / 2;
        return mDstRectCenter;
    }

    public interface ScrollEventListener {
        /**
         * 动画执行完毕回调
         */
        void onAnimationFinished();
    }

    private class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            Logs.i(TAG, "mScrollRunnable run start");
            // Each run is one 400 ms scroll; its end listener decides whether another one is
            // scheduled.
            startAnimator();
        }
    }

    private void animtionEnd() {
        if (mScrollEventListener != null) mScrollEventListener.onAnimationFinished();
    }

    private void updateScroll() {
        mGuideIndex++;
        Logs.i(TAG, "updateScroll :" + mGuideResources.size() + " mGuideIndex :" + mGuideIndex);
        // The finish check comes before loading new texts. With five resources, scrolls advance at
        // indexes 1, 2 and 3, and reaching index 4 reports finished without loading another
        // window.
        if (mGuideIndex >= mGuideResources.size() - 1) {
            animtionEnd();
            return;
        }
        mCurFraction = 0;
        mUpdatingFlag = false;
        Logs.i(TAG, "computeScroll mBaseYPos :" + mBaseYPos);
        mGuideTexts = mGuideUtil.getGuideTexts(mGuideIndex);
        // An empty highlight text is skipped by scheduling the next scroll after only 10 ms
        // instead of the usual 4 s pause.
        if (mGuideTexts != null && mGuideTexts[1] != null &&
                TextUtils.isEmpty(mGuideTexts[1].queryText)) {
            updateScroll(10);
        } else {
            updateScroll(DURATION_SHOWING_TIME);
        }
        invalidate();
    }

    private void updateScroll(int time) {
        // Both are null after detach, which makes scheduling a no-op there.
        if (mUIHandler != null && mScrollRunnable != null) {
            mUIHandler.postDelayed(mScrollRunnable, time);
        }
    }

}
