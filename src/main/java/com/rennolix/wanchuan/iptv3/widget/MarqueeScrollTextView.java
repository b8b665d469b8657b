package com.rennolix.wanchuan.iptv3.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One line of text that scrolls once from the right edge until it has left on the left, then
 * calls the OnCompleteListener. Each setText starts a new run.
 */
public class MarqueeScrollTextView extends AppCompatTextView {

    private static final long FRAME_MS = 16;

    /** Pixels moved per frame. */
    private int mSpeed = 1;
    /** When the current run started; 0 before it has. */
    private long mStartTime;
    /** Scroll position at the start: the text just off the right edge. */
    private int mStartX;
    private OnCompleteListener mOnCompleteListener;

    private final Runnable mScroller = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (mStartTime == 0) {
                // The run starts at the right edge, so it waits for the first layout.
                if (getWidth() == 0) {
                    postDelayed(this, FRAME_MS);
                    return;
                }
                mStartTime = now;
                mStartX = -getWidth();
            }
            // The position follows the clock, so a late frame does not slow the text down.
            int x = mStartX + (int) ((now - mStartTime) / FRAME_MS + 1) * mSpeed;
            scrollTo(x, 0);
            if (x < getPaint().measureText(getText().toString())) {
                postDelayed(this, FRAME_MS);
            } else if (mOnCompleteListener != null) {
                mOnCompleteListener.onComplete();
            }
        }
    };

    public MarqueeScrollTextView(Context context) {
        this(context, null);
    }

    public MarqueeScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // TextView's constructor sets the text before this class's fields exist.
        if (mScroller != null) {
            removeCallbacks(mScroller);
            mStartTime = 0;
            post(mScroller);
        }
    }

    public void setTextSpeed(int speed) {
        mSpeed = speed;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mScroller);
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
