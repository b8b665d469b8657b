/*
 * Image view whose background shows connection state: a wired drawable while a cable link is
 * reported, otherwise a drawable picked by Wi-Fi signal level. onAttachedToWindow sets the initial
 * state. After register(), the two listeners keep it current until unregister() removes them. The
 * shared wire flag makes signal-level changes be ignored while wired.
 */
package com.baidu.duer.modules.videolist.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.baidu.duer.core.R;
import com.baidu.duer.modules.videolist.utils.VeraWifiUtil;
import com.baidu.duer.modules.videolist.utils.VeraWireNetworkUtils;

public class SignalView extends AppCompatImageView {
    /**
     * Set by the attach check and by the wire listener; read by the signal listener.
     */
    private boolean isWireAvailable = false;
    VeraWifiUtil.OnVeraRssiChangedListener listener = level -> {
        // Wired state wins, so signal updates never overwrite the wire icon.
        if (!isWireAvailable) {
            setBackground(level);
        }
    };
    VeraWireNetworkUtils.OnWireChangedListener wireListener = isWireAvailable -> {
        SignalView.this.isWireAvailable = isWireAvailable;
        if (isWireAvailable) {
            SignalView.this.setBackgroundResource(R.drawable.signal_wire);
        } else {
            // Back on wireless, the current level is read at once rather than waiting for the next
            // change.
            setBackground(VeraWifiUtil.getSignalLevel(SignalView.this.getContext()));
        }
    };
    private final Context mContext;

    public SignalView(Context context) {
        this(context, null);
    }

    public SignalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignalView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout editor preview skips network queries.
        if (isInEditMode()) {
            return;
        }
        if (VeraWireNetworkUtils.isWiredNetworkAvailable(getContext())) {
            isWireAvailable = true;
            setBackgroundResource(R.drawable.signal_wire);
        } else {
            isWireAvailable = false;
            setBackground(VeraWifiUtil.getSignalLevel(getContext()));
        }
    }

    private void setBackground(int level) {
        // Level 1 shares the level-2 drawable, so levels 1 and 2 both resolve to "signal_2".
        if (level == 1) {
            level = 2;
        }

        // Resolves the drawable by name at runtime, e.g. level 3 gives "signal_3" in the app
        // package. getIdentifier returns 0 when no such drawable exists.
        int background = getResources().getIdentifier("signal_" + level, "drawable", getContext().getPackageName());
        setBackgroundResource(background);
    }

    public void unregister() {
        VeraWireNetworkUtils.removeWireChangedListener(mContext, wireListener);
        VeraWifiUtil.removeRssiChangedListener(mContext, listener);
    }

    /**
     * The view never calls this or unregister() itself, so callers must pair them.
     */
    public void register() {
        VeraWireNetworkUtils.addWireChangedListener(mContext, wireListener);
        VeraWifiUtil.addRssiChangedListener(mContext, listener);
    }
}
