/*
 * Connects the fragment's tvRvRoomService field to the R.id.tv_rv_room_service view of the
 * inflated layout, and clears that field when unbind is called.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleTwoRoomServiceFragment_ViewBinding implements Unbinder {
    private StyleTwoRoomServiceFragment target;

    @UiThread
    public StyleTwoRoomServiceFragment_ViewBinding(StyleTwoRoomServiceFragment target, View source) {
        this.target = target;

        // Fails right away if the layout lacks this id or the view is not a TvRecyclerView.
        target.tvRvRoomService = Utils.findRequiredViewAsType(source, R.id.tv_rv_room_service, "field 'tvRvRoomService'", TvRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StyleTwoRoomServiceFragment target = this.target;
        // Setting target to null makes a second unbind throw, not silently pass.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRvRoomService = null;
    }
}
