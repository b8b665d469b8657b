/*
 * Connects the fragment's tvRvSpecialDining field to the view with id tv_rv_special_dining in the
 * inflated layout, and sets it back to null on unbind. The kept target reference lets unbind
 * detect a second call.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleTwoSpecialDiningFragment_ViewBinding implements Unbinder {
    private StyleTwoSpecialDiningFragment target;

    public StyleTwoSpecialDiningFragment_ViewBinding(StyleTwoSpecialDiningFragment target, View source) {
        this.target = target;

        // Fails at bind time if the layout lacks this id or the view there is not a
        // TvRecyclerView.
        target.tvRvSpecialDining = Utils.findRequiredViewAsType(source, R.id.tv_rv_special_dining, "field 'tvRvSpecialDining'", TvRecyclerView.class);
    }

    @Override
    public void unbind() {
        StyleTwoSpecialDiningFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvRvSpecialDining = null;
    }
}
