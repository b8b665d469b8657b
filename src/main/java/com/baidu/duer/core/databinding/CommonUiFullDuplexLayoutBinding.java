/*
 * Binds the views of the common_ui_full_duplex_layout resource to typed final fields, so callers
 * can use its children without looking them up again. Both inflate overloads inflate the resource
 * and pass the resulting root to bind, and bind can also be called directly on a view that is
 * already inflated. bind checks the required children in a fixed order. It either builds an
 * instance or throws an exception naming the first id it could not find.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.common.gl.GLSurfaceViewAnimation;
import com.baidu.duer.core.R;

/**
 * A view binding for Layout: common_ui_full_duplex_layout.xml
 */
@SuppressWarnings("unused")
public final class CommonUiFullDuplexLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is not looked up by id: bind casts the root view itself to ConstraintLayout, so
   * this field and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView eyeTip;

  @NonNull
  public final GLSurfaceViewAnimation listenView;

  @NonNull
  public final LinearLayout listenViewContainer;

  @NonNull
  public final TextView renderText;

  private CommonUiFullDuplexLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView eyeTip,
      @NonNull GLSurfaceViewAnimation listenView, @NonNull LinearLayout listenViewContainer,
      @NonNull TextView renderText) {
    this.rootView = rootView;
    this.container = container;
    this.eyeTip = eyeTip;
    this.listenView = listenView;
    this.listenViewContainer = listenViewContainer;
    this.renderText = renderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonUiFullDuplexLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonUiFullDuplexLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, which is the view bind needs; parent still supplies layout parameters. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.common_ui_full_duplex_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonUiFullDuplexLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than with the missing-view exception.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // id is set before each lookup so that after a break it still holds the id that was not
      // found; for example, if eyeTip is found but listenView is not, id equals R.id.listenView at
      // the break.
      id = R.id.eyeTip;
      TextView eyeTip = ViewBindings.findChildViewById(rootView, id);
      if (eyeTip == null) {
        break missingId;
      }

      id = R.id.listenView;
      GLSurfaceViewAnimation listenView = ViewBindings.findChildViewById(rootView, id);
      if (listenView == null) {
        break missingId;
      }

      id = R.id.listenViewContainer;
      LinearLayout listenViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (listenViewContainer == null) {
        break missingId;
      }

      id = R.id.renderText;
      TextView renderText = ViewBindings.findChildViewById(rootView, id);
      if (renderText == null) {
        break missingId;
      }

      return new CommonUiFullDuplexLayoutBinding((ConstraintLayout) rootView, container, eyeTip,
          listenView, listenViewContainer, renderText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the layout entry instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
