/*
 * Binds the guide_video_layout layout, a RelativeLayout root with a loading image, a VideoView and
 * two Buttons. inflate creates the views and hands the root to bind. bind resolves the four
 * children in a fixed order and builds an immutable binding only if all of them exist. It throws
 * on the first one that is missing.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

/**
 * A view binding for Layout: guide_video_layout.xml
 */
@SuppressWarnings("unused")
public final class GuideVideoLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView loadingImg;

  /**
   * The binding only holds this VideoView; nothing here sets a source or starts playback.
   */
  @NonNull
  public final VideoView video;

  @NonNull
  public final Button videoPlay;

  @NonNull
  public final Button videoStop;

  private GuideVideoLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView loadingImg,
      @NonNull VideoView video, @NonNull Button videoPlay, @NonNull Button videoStop) {
    this.rootView = rootView;
    this.loadingImg = loadingImg;
    this.video = video;
    this.videoPlay = videoPlay;
    this.videoStop = videoStop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached to any parent, and getRoot() must be added to a hierarchy by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the RelativeLayout root needed by bind; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.guide_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideVideoLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Order of checks: loading_img, video, video_play, video_stop. id always holds the one being
      // checked.
      id = R.id.loading_img;
      ImageView loadingImg = ViewBindings.findChildViewById(rootView, id);
      if (loadingImg == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_play;
      // Assigning to Button means a view with this id of an unrelated type fails with
      // ClassCastException.
      Button videoPlay = ViewBindings.findChildViewById(rootView, id);
      if (videoPlay == null) {
        break missingId;
      }

      id = R.id.video_stop;
      Button videoStop = ViewBindings.findChildViewById(rootView, id);
      if (videoStop == null) {
        break missingId;
      }

      // Every child is non-null here, and the root cast to RelativeLayout is the last check.
      return new GuideVideoLayoutBinding((RelativeLayout) rootView, loadingImg, video, videoPlay,
          videoStop);
    }
    // For example, if loading_img and video exist but video_play does not, the message names
    // video_play and video_stop is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
