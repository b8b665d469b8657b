package com.rennolix.wanchuan.iptv3.widget.tvrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's TV list: the app.com TvRecyclerView (focus moves item to item with the remote, its
 * OnItemStateListener hears focus changes and clicks), under the name the live and recording screens
 * use, with their setSelectPosition.
 */
public class TvRecyclerView extends app.com.tvrecyclerview.TvRecyclerView {

    public TvRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls to the item at position and makes it the one that takes the focus next. */
    public void setSelectPosition(int position) {
        setItemSelected(position);
    }
}
