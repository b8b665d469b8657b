/*
 * Binds the guide_home_page_layout layout, whose RelativeLayout root contains one GuideScrollView.
 * The inflate overloads inflate the resource and pass the root to bind. bind either finds the
 * scroll view and builds the binding, or throws with the missing id's name.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;
import com.baidu.duer.modules.guidehint.GuideScrollView;

/**
 * A view binding for Layout: guide_home_page_layout.xml
 */
@SuppressWarnings("unused")
public final class GuideHomePageLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GuideScrollView guideScrollView;

  private GuideHomePageLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull GuideScrollView guideScrollView) {
    this.rootView = rootView;
    this.guideScrollView = guideScrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideHomePageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root has no parent and no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideHomePageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached by inflate itself, so the root returned here is the
    // RelativeLayout; addView attaches it only on request.
    View root = inflater.inflate(R.layout.guide_home_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideHomePageLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The lookup is assigned to GuideScrollView, so a view with this id of another type fails
      // with ClassCastException rather than the missing-view error.
      id = R.id.guide_scroll_view;
      GuideScrollView guideScrollView = ViewBindings.findChildViewById(rootView, id);
      if (guideScrollView == null) {
        break missingId;
      }

      // Reached only when the scroll view was found; the RelativeLayout cast is checked here.
      return new GuideHomePageLayoutBinding((RelativeLayout) rootView, guideScrollView);
    }
    // Only this one id can be missing here, so the message always names guide_scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
