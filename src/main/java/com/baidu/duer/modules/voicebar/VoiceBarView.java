/*
 * Bottom voice-bar view showing a title, an animated icon and a row of spoken-query hints, at most
 * HINT_COUNT (4) at a time, paging through longer lists. Hint data starts from a built-in default
 * list and is replaced through updateHintData; attaching or updating resets the pager and refills
 * the row. The first fill after construction or detachment lays out a page directly, while later
 * fills slide the row up, swap in the next page and slide it back. When self-animation is on and
 * there are more than four hints, each page change queues the next one ANIM_SELF_TIME later on a
 * main-looper Handler.
 */
package com.baidu.duer.modules.voicebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.core.R;
import com.baidu.duer.core.databinding.VoiceBarItemBinding;
import com.baidu.duer.modules.assistant.InfoVoiceBar;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 底部说说View，显示推荐内容
 */
public class VoiceBarView extends LinearLayout {
    private static final String TAG = "VoiceBarView";

    /**
     * Current hint data, filled with defaults by initDefaultHint until replaced.
     */
    private InfoVoiceBar mInfoVoiceBar = new InfoVoiceBar();
    /**
     * Slide distance in px, read from the layout params height at the first page animation.
     */
    private int mAnimHeight = 0;
    /**
     * Whether pages advance on their own after ANIM_SELF_TIME.
     */
    private boolean mIsAnimSelf = false;
    private Context mContext;

    private VoiceBarItemBinding binding;
    private AnimatorSet hintAnimSet = null;
    private final AnimationDrawable mAnimDuIcon = new AnimationDrawable();

    /**
     * Pools of hint views detached by recycleViews and reused by getHintImg and getHintText.
     */
    private final LinkedList<ImageView> mArrImg = new LinkedList<>();
    private final LinkedList<TextView> mArrTxt = new LinkedList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Start index of the next page in mInfoVoiceBar.hintItems.
     */
    private int mHintItemIndex = 0;
    private static final int HINT_COUNT = 4;
    private static final int ANIM_SELF_TIME = 10000;
    /**
     * True when the next fill should place hints directly instead of sliding; set at init and on
     * detachment.
     */
    private boolean mIsShowFirst = false;


    public VoiceBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VoiceBarView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logs.d(TAG, this + " onAttachedToWindow");
        // After init or detachment mIsShowFirst is true, so the first page appears without a
        // slide.
        reset();
        fillView(mInfoVoiceBar);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logs.d(TAG, this + " onDetachedFromWindow ");
        reset();
        // Set after reset so that reattaching lays out the current page directly.
        mIsShowFirst = true;
    }

    public void updateHintData(InfoVoiceBar pInfoVoiceBar, boolean pIsAnimSelf) {
        Logs.d(TAG, this + " updateHintData");
        mIsAnimSelf = pIsAnimSelf;
        // 只有有值的情况下才覆盖
        if (pInfoVoiceBar != null && pInfoVoiceBar.hintItems != null && pInfoVoiceBar.hintItems.size() > 0) {
            mInfoVoiceBar = pInfoVoiceBar;
        }
        // When detached, the refill waits for onAttachedToWindow; when attached, mIsShowFirst is
        // usually false, so the new data slides in.
        if (isAttachedToWindow()) {
            reset();
            fillView(mInfoVoiceBar);
        }
    }

    public void setLeftPadding(int pLeftPadding) {
        Logs.d(TAG, "setLeftPadding: " + pLeftPadding);
        View voiceBarStatus = binding.voiceBarStatus;
        voiceBarStatus.setPadding(pLeftPadding, voiceBarStatus.getPaddingTop(), voiceBarStatus.getPaddingRight(), voiceBarStatus.getPaddingBottom());
    }

    public void setLogoVisible(boolean visible) {
        binding.voiceBarLogo.setVisibility(visible ? VISIBLE : GONE);
    }

    private void init(Context context) {
        mContext = context;

        binding = VoiceBarItemBinding.inflate(LayoutInflater.from(context), this, true);

        setBackgroundResource(R.drawable.voice_bar_bg);
        // 只加载偶数帧
        for (int i = 0; i <= 24; i += 2) {
            // Builds a one-shot frame animation from drawables looked up by name with a two-digit
            // index (00, 02 … 24, thirteen names), 100 ms per frame; names that do not resolve are
            // skipped by the null check or the catch.
            try {
                String prefix = i < 10 ? "voice_bar_feed_suc_0" : "voice_bar_feed_suc_";
                String icon = prefix + i;
                int resId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (null != drawable) {
                    mAnimDuIcon.addFrame(drawable, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initDefaultHint();

        mHintItemIndex = 0;
        mIsAnimSelf = true;
        mIsShowFirst = true;
    }

    private void initDefaultHint() {
        // 设置默认提示数据
        String[] str = {"今天天气怎么样", "我要看电影", "我要看电视剧", "科幻电影", "美国股价", "我要看综艺节目",
                "讲个笑话", "百度股价", "美国电影"};
        List<InfoVoiceBar.InfoHintItem> arr = new ArrayList<>();
        InfoVoiceBar.InfoHintItem infoHintItem = null;
        // Nine default query hints; the text goes into the hint field.
        for (int i = 0; i < 9; i++) {
            String item = str[i];
            infoHintItem = new InfoVoiceBar.InfoHintItem();
            infoHintItem.type = InfoVoiceBar.TYPE_QUERY;
            infoHintItem.hint = item;
            arr.add(infoHintItem);
        }
        mInfoVoiceBar.hintItems = arr;
        mInfoVoiceBar.title = "试试说: ";
    }

    private void fillView(final InfoVoiceBar pInfoVoiceBar) {
        Logs.d(TAG, this + " fillView, mIsShowFirst: " + mIsShowFirst);
        binding.voiceBarGuide.setText(pInfoVoiceBar.title + " ");
        startAnimIcon();
        // The first fill places one page and, when self-animating with more than four hints,
        // queues the first slide; later fills slide at once.
        if (mIsShowFirst) {
            addHintViews(pInfoVoiceBar);

            if (mIsAnimSelf) {
                if (pInfoVoiceBar.hintItems.size() > HINT_COUNT) {
                    mHandler.postDelayed(() -> {
                        startAnimIcon();
                        startAnimHint(pInfoVoiceBar);
                    }, ANIM_SELF_TIME);
                }
            }
            mIsShowFirst = false;
        } else {
            startAnimHint(pInfoVoiceBar);
        }
    }

    private void addHintViews(List<InfoVoiceBar.InfoHintItem> pItems) {
        if (pItems == null || pItems.size() == 0) {
            return;
        }
        recycleViews();

        // index counts every item, so a text item gets the " | " separator unless it is the last
        // in the list.
        int index = 1;
        View view = null;
        for (InfoVoiceBar.InfoHintItem hintItem : pItems) {
            switch (hintItem.type) {
                case InfoVoiceBar.TYPE_QUERY:
                    view = getHintText(hintItem.hint, index == pItems.size());
                    break;
                case InfoVoiceBar.TYPE_IMG:
                    view = getHintImg(hintItem.hint);
                    break;
            }
            index++;
            if (view == null) {
                continue;
            }
            binding.voiceBarHint.addView(view);
        }
    }

    private void addHintViews(InfoVoiceBar pInfo) {
        // Pages wrap: with 9 items the index goes 0 (items 0–3), 4 (4–7), 8 (item 8 only), then 9
        // exceeds 8 and restarts at 0.
        if (mHintItemIndex > pInfo.hintItems.size() - 1) {
            mHintItemIndex = 0;
        }
        List<InfoVoiceBar.InfoHintItem> arr = new ArrayList<>();
        int size = pInfo.hintItems.size() - mHintItemIndex > HINT_COUNT ? HINT_COUNT : pInfo.hintItems.size() - mHintItemIndex;

        for (int i = mHintItemIndex, len = mHintItemIndex + size; i < len; i++) {
            arr.add(pInfo.hintItems.get(i));
        }
        mHintItemIndex += size;
        addHintViews(arr);
    }

    private TextView getHintText(String pStr, boolean pLastVal) {
        // Only newly created TextViews are styled; pooled ones keep the styling they were given
        // when created.
        TextView tv = mArrTxt.poll();
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.voice_bar_text_size));
        }

        tv.setText(!pLastVal ? pStr + " | " : pStr);
        return tv;
    }

    private ImageView getHintImg(String pUrl) {
        // New ImageViews get a size from dimens and 20 px right padding; Glide loads the URL into
        // the view.
        ImageView img = mArrImg.poll();
        if (img == null) {
            img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(new LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.voice_bar_img_width),
                    mContext.getResources().getDimensionPixelSize(R.dimen.voice_bar_img_height)));
            img.setPadding(0, 0, 20, 0);
        }
        Glide.with(mContext).load(pUrl).into(img);
        return img;
    }

    private void recycleViews() {
        LinearLayout voiceBarHint = binding.voiceBarHint;
        // Children are moved into the pools before removeAllViews so the next page can reuse them.
        if (voiceBarHint.getChildCount() > 0) {
            View view = null;
            for (int i = 0; i < voiceBarHint.getChildCount(); i++) {
                view = voiceBarHint.getChildAt(i);
                if (view == null) {
                    continue;
                }

                if (view instanceof ImageView) {
                    mArrImg.add((ImageView) view);
                } else if (view instanceof TextView) {
                    mArrTxt.add((TextView) view);
                }
            }
            voiceBarHint.removeAllViews();
        }
    }

    private void startAnimHint(final InfoVoiceBar pInfoVoiceBar) {
        Logs.d(TAG, this + " startAnimHint");
        // The height is read only while mAnimHeight is still 0.
        if (mAnimHeight == 0) {
            mAnimHeight = getLayoutParams().height;
        }
        // The set is built once; later calls only restart it, so its listeners read the current
        // mInfoVoiceBar.
        if (hintAnimSet != null) {
            hintAnimSet.start();
            return;
        }
        // Slides the row up by its height; when it ends, the next page replaces the children while
        // they are out of view.
        ObjectAnimator objAnimHideIn = ObjectAnimator.ofFloat(binding.voiceBarHint, "translationY", 0, -mAnimHeight);
        objAnimHideIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                addHintViews(mInfoVoiceBar);
            }
        });

        // Slides the new page up from below back to 0; when it ends, the next slide is queued if
        // self-animating with more than four hints, a cycle that reset breaks.
        ObjectAnimator objAnimHideOut = ObjectAnimator.ofFloat(binding.voiceBarHint, "translationY", mAnimHeight, 0);
        objAnimHideOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mIsAnimSelf && mInfoVoiceBar.hintItems.size() > HINT_COUNT) {
                    mHandler.postDelayed(() -> {
                        startAnimIcon();
                        startAnimHint(mInfoVoiceBar);
                    }, ANIM_SELF_TIME);
                }
            }
        });

        hintAnimSet = new AnimatorSet();
        // The slide-in plays after the slide-out, each lasting 500 ms.
        hintAnimSet.play(objAnimHideOut).after(objAnimHideIn);
        hintAnimSet.setDuration(500);
        hintAnimSet.start();
    }


    private void startAnimIcon() {
        // Stopping before starting makes the one-shot animation replay from its first frame each
        // call.
        binding.voiceBarIcon.setImageDrawable(mAnimDuIcon);
        mAnimDuIcon.setOneShot(true);
        mAnimDuIcon.stop();
        mAnimDuIcon.start();
    }

    private void reset() {
        // Ends a running hintAnimSet, then clears any auto-page callbacks, including one it queued.
        if (hintAnimSet != null) {
            hintAnimSet.end();
        }
        // The next fill starts again from the first hint.
        mHintItemIndex = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

}
