/*
 * Gives typed access to the assistant_qr_code layout: an AssistantBindQrCodeView child, two text
 * views, and the root itself exposed as tips. inflate creates the tree and delegates to bind,
 * which checks each required child in turn and throws naming the first one that is absent.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;
import com.baidu.duer.framework.bind.AssistantBindQrCodeView;

public final class AssistantQrCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This view is found by id and returned as the custom view type. If the view with that id is
   * some other class, the implicit cast on the generic lookup's result throws ClassCastException.
   */
  @NonNull
  public final AssistantBindQrCodeView image;

  @NonNull
  public final RelativeLayout tips;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private AssistantQrCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull AssistantBindQrCodeView image, @NonNull RelativeLayout tips,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.image = image;
    this.tips = tips;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.assistant_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantQrCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      AssistantBindQrCodeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // tips is the root itself, so it needs no null check and leaves id untouched. The next step
      // sets id before its own lookup.
      RelativeLayout tips = (RelativeLayout) rootView;

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AssistantQrCodeBinding((RelativeLayout) rootView, image, tips, tvContent, tvTitle);
    }
    // Example: if image is present but tvTitle is absent, id was last set to R.id.tvTitle, so that
    // resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
