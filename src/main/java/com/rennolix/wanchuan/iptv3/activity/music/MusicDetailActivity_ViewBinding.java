/*
 * Attaches the views of a MusicDetailActivity layout to the activity's fields and sends five
 * button clicks to its onViewClicked method, then undoes both in unbind. The constructor looks up
 * each view by id under a source view, casts it to the field's type and stores it on the target.
 * Each clickable view is also kept in one of the view7f fields so that unbind can later remove its
 * listener. unbind may run only once: it clears target first, so a second call throws
 * IllegalStateException.
 */
package com.rennolix.wanchuan.iptv3.activity.music;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.com.tvrecyclerview.TvRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennolix.wanchuan.iptv3.R;

public class MusicDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Null here means the bindings were already
   * released.
   */
  private MusicDetailActivity target;

  /**
   * These buttons got a click listener and are held only so unbind can remove it. The first two
   * also fill fields on the target, while the other three are bound for clicks alone.
   */
  private View view7f09022a;
  private View view7f09022c;
  private View view7f09022d;
  private View view7f09022e;
  private View view7f09022b;

  public MusicDetailActivity_ViewBinding(MusicDetailActivity target) {
    // The activity's whole window is the search root, so the activity must have set its content
    // view before this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MusicDetailActivity_ViewBinding(final MusicDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the field name in its message when the id is missing or the
    // view has another type. A layout that drops one of these ids therefore breaks binding at
    // once.
    target.musicTvPoster = Utils.findRequiredViewAsType(source, R.id.music_tv_poster, "field 'musicTvPoster'", ImageView.class);
    target.musicTvName = Utils.findRequiredViewAsType(source, R.id.music_tv_name, "field 'musicTvName'", TextView.class);
    target.musicTvCurAlbum = Utils.findRequiredViewAsType(source, R.id.music_tv_cur_album, "field 'musicTvCurAlbum'", TextView.class);
    target.musicTvSchools = Utils.findRequiredViewAsType(source, R.id.music_tv_schools, "field 'musicTvSchools'", TextView.class);
    target.musicTvLyrics = Utils.findRequiredViewAsType(source, R.id.music_tv_lyrics, "field 'musicTvLyrics'", TextView.class);
    target.musicTvComposition = Utils.findRequiredViewAsType(source, R.id.music_tv_composition, "field 'musicTvComposition'", TextView.class);
    target.musicTvSingers = Utils.findRequiredViewAsType(source, R.id.music_tv_singers, "field 'musicTvSingers'", TextView.class);
    target.musicTvYear = Utils.findRequiredViewAsType(source, R.id.music_tv_year, "field 'musicTvYear'", TextView.class);
    target.musicTvPlayName = Utils.findRequiredViewAsType(source, R.id.music_tv_play_name, "field 'musicTvPlayName'", TextView.class);
    // This view is both a field and a click target, so it is found once as a plain View, cast for
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.play_music_tv_model_btn, "field 'playMusicTvModelBtn' and method 'onViewClicked'");
    target.playMusicTvModelBtn = Utils.castView(view, R.id.play_music_tv_model_btn, "field 'playMusicTvModelBtn'", ImageButton.class);
    view7f09022a = view;
    // The debouncing listener ignores clicks that arrive while an earlier one is still being
    // handled, so a quick double press reaches onViewClicked once. All five buttons share that one
    // method, which must tell them apart by the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_music_tv_play_btn, "field 'playMusicTvPlayBtn' and method 'onViewClicked'");
    target.playMusicTvPlayBtn = Utils.castView(view, R.id.play_music_tv_play_btn, "field 'playMusicTvPlayBtn'", ImageButton.class);
    view7f09022c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", LinearLayout.class);
    target.currentTimeView = Utils.findRequiredViewAsType(source, R.id.current_time_view, "field 'currentTimeView'", TextView.class);
    target.totalTimeView = Utils.findRequiredViewAsType(source, R.id.total_time_view, "field 'totalTimeView'", TextView.class);
    target.musicPlaySeekView = Utils.findRequiredViewAsType(source, R.id.music_play_seek_view, "field 'musicPlaySeekView'", SeekBar.class);
    target.musicProgressLayout = Utils.findRequiredViewAsType(source, R.id.music_progress_layout, "field 'musicProgressLayout'", RelativeLayout.class);
    target.tvRvAlbumList = Utils.findRequiredViewAsType(source, R.id.tv_rv_album_list, "field 'tvRvAlbumList'", TvRecyclerView.class);
    // Previous, stop and next have no field on the target; only the listener and the stored
    // reference are set.
    view = Utils.findRequiredView(source, R.id.play_music_tv_previous_btn, "method 'onViewClicked'");
    view7f09022d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_music_tv_stop_btn, "method 'onViewClicked'");
    view7f09022e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_music_tv_next_btn, "method 'onViewClicked'");
    view7f09022b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the lines below can still
    // reach the activity.
    MusicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the layout's views.
    target.musicTvPoster = null;
    target.musicTvName = null;
    target.musicTvCurAlbum = null;
    target.musicTvSchools = null;
    target.musicTvLyrics = null;
    target.musicTvComposition = null;
    target.musicTvSingers = null;
    target.musicTvYear = null;
    target.musicTvPlayName = null;
    target.playMusicTvModelBtn = null;
    target.playMusicTvPlayBtn = null;
    target.mediaController = null;
    target.currentTimeView = null;
    target.totalTimeView = null;
    target.musicPlaySeekView = null;
    target.musicProgressLayout = null;
    target.tvRvAlbumList = null;

    // Each listener is removed through the stored view, which breaks the link from the view back
    // to the activity held by the anonymous listener.
    view7f09022a.setOnClickListener(null);
    view7f09022a = null;
    view7f09022c.setOnClickListener(null);
    view7f09022c = null;
    view7f09022d.setOnClickListener(null);
    view7f09022d = null;
    view7f09022e.setOnClickListener(null);
    view7f09022e = null;
    view7f09022b.setOnClickListener(null);
    view7f09022b = null;
  }
}
