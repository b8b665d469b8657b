/*
 * Sets the fragment's four @BindView fields from the inflated layout and clears them again on
 * unbind. ButterKnife.bind in onCreateView creates it and returns it as the Unbinder that
 * onDestroyView calls.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleTwoTvLiveFragment_ViewBinding implements Unbinder {
  private StyleTwoTvLiveFragment target;

  public StyleTwoTvLiveFragment_ViewBinding(StyleTwoTvLiveFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.tvRvProgramList = Utils.findRequiredViewAsType(source, R.id.tv_rv_program_list, "field 'tvRvProgramList'", TvRecyclerView.class);
    target.loadingPrgLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingPrgLayout'", LinearLayout.class);
    target.loadingPrgName = Utils.findRequiredViewAsType(source, R.id.loading_text_view, "field 'loadingPrgName'", TextView.class);
    target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.ijk_video_view, "field 'ijkVideoView'", IjkVideoView.class);
  }

  @Override
  public void unbind() {
    StyleTwoTvLiveFragment target = this.target;
    // A second unbind throws instead of running again silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what postToView in the fragment uses to tell that the views are
    // gone.
    target.tvRvProgramList = null;
    target.loadingPrgLayout = null;
    target.loadingPrgName = null;
    target.ijkVideoView = null;
  }
}
