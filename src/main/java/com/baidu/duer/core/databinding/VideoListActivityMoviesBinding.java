/*
 * Binds the video_list_activity_movies layout, a RelativeLayout root with seven required children.
 * These are a background image, two guide texts, a page switcher, a clock, a vertical pager and a
 * signal view. inflate builds the tree and passes the root to bind. bind looks up each child by id
 * in declaration order and stops at the first absent one. It builds the binding only when all
 * seven are present. Three of the child types come from the videolist view package, so their ids
 * must refer to views of exactly those types.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;
import com.baidu.duer.modules.videolist.view.SignalView;
import com.baidu.duer.modules.videolist.view.VerticalViewPager;
import com.baidu.duer.modules.videolist.view.VideoListSwitchPages;

/**
 * A view binding for Layout: video_list_activity_movies.xml
 */
@SuppressWarnings("unused")
public final class VideoListActivityMoviesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * All seven fields are final and set only by the private constructor, so a binding keeps the
   * same view references for its whole life.
   */
  @NonNull
  public final ImageView gridBg;

  @NonNull
  public final TextView moviesGuideA;

  @NonNull
  public final TextView moviesGuideB;

  @NonNull
  public final VideoListSwitchPages switchPage;

  @NonNull
  public final TextClock tvClock;

  @NonNull
  public final VerticalViewPager verticalViewpager;

  @NonNull
  public final SignalView wifiSignal;

  private VideoListActivityMoviesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView gridBg, @NonNull TextView moviesGuideA, @NonNull TextView moviesGuideB,
      @NonNull VideoListSwitchPages switchPage, @NonNull TextClock tvClock,
      @NonNull VerticalViewPager verticalViewpager, @NonNull SignalView wifiSignal) {
    this.rootView = rootView;
    this.gridBg = gridBg;
    this.moviesGuideA = moviesGuideA;
    this.moviesGuideB = moviesGuideB;
    this.switchPage = switchPage;
    this.tvClock = tvClock;
    this.verticalViewpager = verticalViewpager;
    this.wifiSignal = wifiSignal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoListActivityMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, leaving attachment and layout parameters to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoListActivityMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's RelativeLayout. parent only
    // supplies layout parameters unless attachToParent asks for addView, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.video_list_activity_movies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoListActivityMoviesBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is reassigned before each of the seven lookups, so after a break it names the first
      // missing child in this order.
      id = R.id.grid_bg;
      ImageView gridBg = ViewBindings.findChildViewById(rootView, id);
      if (gridBg == null) {
        break missingId;
      }

      id = R.id.movies_guide_a;
      TextView moviesGuideA = ViewBindings.findChildViewById(rootView, id);
      if (moviesGuideA == null) {
        break missingId;
      }

      id = R.id.movies_guide_b;
      TextView moviesGuideB = ViewBindings.findChildViewById(rootView, id);
      if (moviesGuideB == null) {
        break missingId;
      }

      id = R.id.switch_page;
      // The result is typed as VideoListSwitchPages; a view with this id of another class causes a
      // ClassCastException instead of a break.
      VideoListSwitchPages switchPage = ViewBindings.findChildViewById(rootView, id);
      if (switchPage == null) {
        break missingId;
      }

      id = R.id.tv_clock;
      TextClock tvClock = ViewBindings.findChildViewById(rootView, id);
      if (tvClock == null) {
        break missingId;
      }

      id = R.id.vertical_viewpager;
      // If all views before this one are found but vertical_viewpager is missing, id equals
      // R.id.vertical_viewpager at the break, and wifi_signal is never looked up.
      VerticalViewPager verticalViewpager = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewpager == null) {
        break missingId;
      }

      id = R.id.wifi_signal;
      SignalView wifiSignal = ViewBindings.findChildViewById(rootView, id);
      if (wifiSignal == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root must also be a RelativeLayout or
      // the cast throws.
      return new VideoListActivityMoviesBinding((RelativeLayout) rootView, gridBg, moviesGuideA,
          moviesGuideB, switchPage, tvClock, verticalViewpager, wifiSignal);
    }
    // getResourceName gives the package:type/entry form of the id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
