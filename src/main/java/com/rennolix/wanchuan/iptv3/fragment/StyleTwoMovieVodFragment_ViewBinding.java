/*
 * Connects StyleTwoMovieVodFragment to its inflated view. The constructor finds the required
 * recycler view by id and stores it in the fragment's field. unbind, allowed only once, drops the
 * fragment reference and clears that field, and a second call throws IllegalStateException.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleTwoMovieVodFragment_ViewBinding implements Unbinder {
  private StyleTwoMovieVodFragment target;

  public StyleTwoMovieVodFragment_ViewBinding(StyleTwoMovieVodFragment target, View source) {
    this.target = target;

    target.tvRvMovieVod = Utils.findRequiredViewAsType(source, R.id.tv_rv_movie_vod, "field 'tvRvMovieVod'", TvRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StyleTwoMovieVodFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRvMovieVod = null;
  }
}
