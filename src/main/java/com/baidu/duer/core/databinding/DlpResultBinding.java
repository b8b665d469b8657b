/*
 * Holds references to the title, description and tips TextViews of the dlp_result layout, under a
 * LinearLayout root. inflate builds the tree and delegates to bind. bind resolves the three
 * children in order and throws on the first one missing. Because the fields are final, a binding
 * always refers to the views it was created with.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

/**
 * A view binding for Layout: dlp_result.xml
 */
@SuppressWarnings("unused")
public final class DlpResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  private DlpResultBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDescription,
      @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvDescription = tvDescription;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlpResultBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload creates a detached view, and the caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlpResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only when attachToParent is true does the new root get added, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.dlp_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlpResultBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each id is stored in id before its lookup so that the code after the labeled block can
      // report exactly which view was absent.
      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only if all three lookups returned non-null views.
      return new DlpResultBinding((LinearLayout) rootView, tvDescription, tvTips, tvTitle);
    }
    // For example, a layout lacking tvTips gives a message ending in that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
