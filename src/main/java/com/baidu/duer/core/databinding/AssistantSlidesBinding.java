/*
 * Wraps the assistant_slides layout, whose root is itself a SlidesRecyclerView with no required
 * children. bind only checks for null and casts.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baidu.duer.core.R;
import com.baidu.duer.modules.assistant.view.SlidesRecyclerView;

public final class AssistantSlidesBinding implements ViewBinding {
  @NonNull
  private final SlidesRecyclerView rootView;

  /**
   * This is the same object as rootView, so getRoot() and slides can be used interchangeably.
   */
  @NonNull
  public final SlidesRecyclerView slides;

  private AssistantSlidesBinding(@NonNull SlidesRecyclerView rootView,
      @NonNull SlidesRecyclerView slides) {
    this.rootView = rootView;
    this.slides = slides;
  }

  @Override
  @NonNull
  public SlidesRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantSlidesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantSlidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.assistant_slides, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantSlidesBinding bind(@NonNull View rootView) {
    // Unlike the other bindings, nothing is looked up by id here, so a null root is rejected
    // explicitly with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view class throws ClassCastException here.
    SlidesRecyclerView slides = (SlidesRecyclerView) rootView;

    return new AssistantSlidesBinding((SlidesRecyclerView) rootView, slides);
  }
}
