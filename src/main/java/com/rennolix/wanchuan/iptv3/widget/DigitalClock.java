package com.rennolix.wanchuan.iptv3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rennolix.wanchuan.iptv3.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's clock. As a view it shows the current time and refreshes itself each second while it
 * is on screen, in the pattern of its clockFormat attribute ("HH:mm" when none is given). The
 * static methods are the time source the screens read instead of the system clock directly.
 */
public class DigitalClock extends AppCompatTextView {

    private static final long TICK_MS = 1000;

    private final String mFormat;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            setText(getDateString(mFormat));
            long now = currentTimeMillis();
            // The next refresh falls on the next whole second.
            postDelayed(this, TICK_MS - now % TICK_MS);
        }
    };

    public DigitalClock(Context context) {
        this(context, null);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DigitalClock);
        String format = a.getString(R.styleable.DigitalClock_clockFormat);
        a.recycle();
        mFormat = format == null ? "HH:mm" : format;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The current time in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(currentTimeMillis()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTicker);
    }
}
