/*
 * Binds eight views of the music screen's layout into the activity's fields, and clears them
 * again. The one-argument constructor passes the window's decor view to the two-argument one,
 * which looks up each view by id and checks its type. The unbind method nulls those same fields
 * and can succeed only once per binding.
 */
package com.rennolix.wanchuan.iptv3.activity.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class StyleThreeMusicActivity_ViewBinding implements Unbinder {
  private StyleThreeMusicActivity target;

  /**
   * Searches from the decor view, so the activity's content view must already be set when this
   * runs.
   */
  public StyleThreeMusicActivity_ViewBinding(StyleThreeMusicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StyleThreeMusicActivity_ViewBinding(StyleThreeMusicActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // text names the field in that error.
    target.tvStyleThreeMusicType = Utils.findRequiredViewAsType(source, R.id.tv_style_three_music_type, "field 'tvStyleThreeMusicType'", TextView.class);
    target.ivMusicPoster = Utils.findRequiredViewAsType(source, R.id.iv_music_poster, "field 'ivMusicPoster'", ImageView.class);
    target.tvRvMusicMenu = Utils.findRequiredViewAsType(source, R.id.tv_rv_music_menu, "field 'tvRvMusicMenu'", TvRecyclerView.class);
    target.tvCurMusicPosition = Utils.findRequiredViewAsType(source, R.id.tv_cur_music_position, "field 'tvCurMusicPosition'", TextView.class);
    target.tvCurMusicDuration = Utils.findRequiredViewAsType(source, R.id.tv_cur_music_duration, "field 'tvCurMusicDuration'", TextView.class);
    target.pbMusicProgress = Utils.findRequiredViewAsType(source, R.id.pb_music_progress, "field 'pbMusicProgress'", ProgressBar.class);
    target.ivStyleThreeLoopMode = Utils.findRequiredViewAsType(source, R.id.iv_style_three_loop_mode, "field 'ivStyleThreeLoopMode'", ImageView.class);
    target.ivStyleThreePlayPause = Utils.findRequiredViewAsType(source, R.id.iv_style_three_play_pause, "field 'ivStyleThreePlayPause'", ImageView.class);
  }

  @Override
  public void unbind() {
    StyleThreeMusicActivity target = this.target;
    // A second call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the activity's references to the old views.
    target.tvStyleThreeMusicType = null;
    target.ivMusicPoster = null;
    target.tvRvMusicMenu = null;
    target.tvCurMusicPosition = null;
    target.tvCurMusicDuration = null;
    target.pbMusicProgress = null;
    target.ivStyleThreeLoopMode = null;
    target.ivStyleThreePlayPause = null;
  }
}
