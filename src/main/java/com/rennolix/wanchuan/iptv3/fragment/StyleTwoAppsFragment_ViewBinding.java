/*
 * Binds the apps fragment's recycler view and loading bar by ID when ButterKnife.bind is called
 * with the inflated view. findRequiredViewAsType fails if either view is missing or has the wrong
 * type. unbind clears both fields and can run only once.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleTwoAppsFragment_ViewBinding implements Unbinder {
  private StyleTwoAppsFragment target;

  public StyleTwoAppsFragment_ViewBinding(StyleTwoAppsFragment target, View source) {
    this.target = target;

    target.tvRvApps = Utils.findRequiredViewAsType(source, R.id.tv_rv_apps, "field 'tvRvApps'", TvRecyclerView.class);
    target.pbAppsLoading = Utils.findRequiredViewAsType(source, R.id.pb_apps_loading, "field 'pbAppsLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    StyleTwoAppsFragment target = this.target;
    // A second unbind call throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRvApps = null;
    target.pbAppsLoading = null;
  }
}
