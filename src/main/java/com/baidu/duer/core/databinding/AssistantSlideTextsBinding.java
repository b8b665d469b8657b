/*
 * Binds the assistant_slide_texts layout: a FrameLayout root with a RelativeLayout helperLayout
 * and two text views, slideText1 and slideText2. bind checks them in that order and either returns
 * a binding holding all three or throws naming the first one that is absent.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

public final class AssistantSlideTextsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout helperLayout;

  @NonNull
  public final TextView slideText1;

  @NonNull
  public final TextView slideText2;

  private AssistantSlideTextsBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout helperLayout, @NonNull TextView slideText1,
      @NonNull TextView slideText2) {
    this.rootView = rootView;
    this.helperLayout = helperLayout;
    this.slideText1 = slideText1;
    this.slideText2 = slideText2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantSlideTextsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantSlideTextsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the layout root as the returned view even when parent is given. The
    // manual addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.assistant_slide_texts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantSlideTextsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run helperLayout, then slide_text1, then slide_text2, and that is the order in
      // which a missing view gets reported.
      id = R.id.helper_layout;
      RelativeLayout helperLayout = ViewBindings.findChildViewById(rootView, id);
      if (helperLayout == null) {
        break missingId;
      }

      id = R.id.slide_text1;
      TextView slideText1 = ViewBindings.findChildViewById(rootView, id);
      if (slideText1 == null) {
        break missingId;
      }

      id = R.id.slide_text2;
      TextView slideText2 = ViewBindings.findChildViewById(rootView, id);
      if (slideText2 == null) {
        break missingId;
      }

      return new AssistantSlideTextsBinding((FrameLayout) rootView, helperLayout, slideText1,
          slideText2);
    }
    // id holds the last id set before the failing lookup, for example R.id.slide_text2 when only
    // that text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
