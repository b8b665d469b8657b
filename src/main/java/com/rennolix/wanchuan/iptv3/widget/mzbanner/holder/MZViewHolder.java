package com.rennolix.wanchuan.iptv3.widget.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one banner page.
 */
public interface MZViewHolder<T> {
    /**
     * The page's view; called once for each page the banner builds.
     */
    View createView(Context context);

    /**
     * Shows item data, at position of the banner's list, in the view createView returned.
     */
    void onBind(Context context, int position, T data);
}
