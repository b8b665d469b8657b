/*
 * Binds the assistant_guide layout. The RelativeLayout root is kept both as getRoot and as guide,
 * and a guide image, guide text and logo image are found by ID as required children. Inflation
 * never attaches directly: the inflate overloads add the root to the parent themselves when asked
 * and then bind. bind throws NullPointerException naming the first of the three IDs that is
 * missing.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

public final class AssistantGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root; bind casts rootView rather than searching for it.
   */
  @NonNull
  public final RelativeLayout guide;

  @NonNull
  public final ImageView guideImg;

  @NonNull
  public final TextView guideText;

  @NonNull
  public final ImageView logoImg;

  private AssistantGuideBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout guide,
      @NonNull ImageView guideImg, @NonNull TextView guideText, @NonNull ImageView logoImg) {
    this.rootView = rootView;
    this.guide = guide;
    this.guideImg = guideImg;
    this.guideText = guideText;
    this.logoImg = logoImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes produce no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.assistant_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // A root that is not a RelativeLayout fails this cast with ClassCastException before
      // guide_img is checked.
      RelativeLayout guide = (RelativeLayout) rootView;

      id = R.id.guide_img;
      ImageView guideImg = ViewBindings.findChildViewById(rootView, id);
      if (guideImg == null) {
        break missingId;
      }

      id = R.id.guide_text;
      TextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }

      id = R.id.logo_img;
      ImageView logoImg = ViewBindings.findChildViewById(rootView, id);
      if (logoImg == null) {
        break missingId;
      }

      return new AssistantGuideBinding((RelativeLayout) rootView, guide, guideImg, guideText,
          logoImg);
    }
    // The checks run in the order guide_img, guide_text, logo_img. With guide_text and logo_img
    // both missing, the message names guide_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
