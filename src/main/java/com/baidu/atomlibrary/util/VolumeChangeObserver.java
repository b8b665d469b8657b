/*
 * Listens for the system's volume-changed broadcast and passes each broadcast's stream type and
 * new volume to a listener. registerReceiver stores the receiver, and unregisterReceiver later
 * removes it from the same context.
 */
package com.baidu.atomlibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells of each change of a stream's volume, from the system's volume broadcast.
 */
public class VolumeChangeObserver {
    private static final String ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_STREAM = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String EXTRA_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

    public interface VolumeChangeListener {
        void onVolumeChanged(int streamType, int volume);
    }

    private final Context mContext;
    private BroadcastReceiver mReceiver;

    public VolumeChangeObserver(Context context) {
        mContext = context;
    }

    public void registerReceiver(final VolumeChangeListener listener) {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as -1, so the listener can receive -1 for the stream or
                // the volume.
                listener.onVolumeChanged(intent.getIntExtra(EXTRA_STREAM, -1), intent.getIntExtra(EXTRA_VALUE, -1));
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ACTION));
    }

    public void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Clearing the field makes a second unregister call do nothing, since
            // Context.unregisterReceiver throws for a receiver that is not registered.
            mReceiver = null;
        }
    }
}
