/*
 * Binds the assistant_slide_image_text layout: a FrameLayout root holding sildeGroup, slideImg and
 * slideText. inflate and bind follow one path, with bind looking up each child in that order and
 * stopping at the first one that is missing.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

public final class AssistantSlideImageTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout sildeGroup;

  @NonNull
  public final ImageView slideImg;

  @NonNull
  public final TextView slideText;

  private AssistantSlideImageTextBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout sildeGroup, @NonNull ImageView slideImg, @NonNull TextView slideText) {
    this.rootView = rootView;
    this.sildeGroup = sildeGroup;
    this.slideImg = slideImg;
    this.slideText = slideText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantSlideImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantSlideImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it only supplies layout params for the root here. The root is added to
    // parent afterwards, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.assistant_slide_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantSlideImageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the view with this id is not a LinearLayout, the implicit cast on the generic lookup's
      // result throws ClassCastException instead of the missing-view exception.
      id = R.id.silde_group;
      LinearLayout sildeGroup = ViewBindings.findChildViewById(rootView, id);
      if (sildeGroup == null) {
        break missingId;
      }

      id = R.id.slide_img;
      ImageView slideImg = ViewBindings.findChildViewById(rootView, id);
      if (slideImg == null) {
        break missingId;
      }

      id = R.id.slide_text;
      TextView slideText = ViewBindings.findChildViewById(rootView, id);
      if (slideText == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws.
      return new AssistantSlideImageTextBinding((FrameLayout) rootView, sildeGroup, slideImg,
          slideText);
    }
    // Example: if silde_group and slide_img are present but slide_text is absent, id ends at
    // R.id.slide_text and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
