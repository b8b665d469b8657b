/*
 * Connects the fragment's movie list field to its view in a layout, and clears that field again on
 * unbind. The binding keeps a reference to the fragment only until the first unbind call.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleOneMovieVodFragment_ViewBinding implements Unbinder {
  private StyleOneMovieVodFragment target;

  @UiThread
  public StyleOneMovieVodFragment_ViewBinding(StyleOneMovieVodFragment target, View source) {
    this.target = target;

    // If the source view has no view with this id, or the view is of another type, the lookup
    // fails with an exception that names the field.
    target.tvRvMovieVod = Utils.findRequiredViewAsType(source, R.id.tv_rv_movie_vod, "field 'tvRvMovieVod'", TvRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StyleOneMovieVodFragment target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRvMovieVod = null;
  }
}
