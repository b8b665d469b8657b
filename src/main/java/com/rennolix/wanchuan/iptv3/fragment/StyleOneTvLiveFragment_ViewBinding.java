/*
 * Connects StyleOneTvLiveFragment's four @BindView fields to views in its inflated layout, and
 * clears them again. The constructor looks up each id in the source view and casts it to the
 * field's type; a missing view makes the lookup fail with the field's name. unbind nulls the same
 * four fields and then the stored target.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * <p>
 * StyleOneTvLiveFragment 绑定
 * </p>
 */
public class StyleOneTvLiveFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private StyleOneTvLiveFragment target;

  @UiThread
  public StyleOneTvLiveFragment_ViewBinding(StyleOneTvLiveFragment target, View source) {
    this.target = target;

    target.tvRvProgramList = Utils.findRequiredViewAsType(source, R.id.tv_rv_program_list, "field 'tvRvProgramList'", TvRecyclerView.class);
    target.loadingPrgLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingPrgLayout'", LinearLayout.class);
    target.loadingPrgName = Utils.findRequiredViewAsType(source, R.id.loading_text_view, "field 'loadingPrgName'", TextView.class);
    target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.ijk_video_view, "field 'ijkVideoView'", IjkVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StyleOneTvLiveFragment target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRvProgramList = null;
    target.loadingPrgLayout = null;
    target.loadingPrgName = null;
    target.ijkVideoView = null;

  }
}
