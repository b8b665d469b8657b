/*
 * Binds the assistant_captcha layout under a RelativeLayout root that also serves as captchaRel.
 * The required children, found by ID, are six TextViews captchaNum1 to captchaNum6, a baseline
 * view, a countdown and a description. The inflate overloads build the view without attaching it,
 * add it to the parent themselves when asked, then hand it to bind. bind either returns a fully
 * populated binding or throws NullPointerException naming the first ID not found.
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

public final class AssistantCaptchaBinding implements ViewBinding {
  /**
   * Shares its object with captchaRel; both come from the same cast of the bound root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView captchaNum1;

  @NonNull
  public final TextView captchaNum2;

  @NonNull
  public final TextView captchaNum3;

  @NonNull
  public final TextView captchaNum4;

  @NonNull
  public final TextView captchaNum5;

  @NonNull
  public final TextView captchaNum6;

  /**
   * Not looked up by ID; it is the root itself.
   */
  @NonNull
  public final RelativeLayout captchaRel;

  @NonNull
  public final TextView centerBaseLine;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final TextView tvDescription;

  private AssistantCaptchaBinding(@NonNull RelativeLayout rootView, @NonNull TextView captchaNum1,
      @NonNull TextView captchaNum2, @NonNull TextView captchaNum3, @NonNull TextView captchaNum4,
      @NonNull TextView captchaNum5, @NonNull TextView captchaNum6,
      @NonNull RelativeLayout captchaRel, @NonNull TextView centerBaseLine,
      @NonNull TextView countdown, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.captchaNum1 = captchaNum1;
    this.captchaNum2 = captchaNum2;
    this.captchaNum3 = captchaNum3;
    this.captchaNum4 = captchaNum4;
    this.captchaNum5 = captchaNum5;
    this.captchaNum6 = captchaNum6;
    this.captchaRel = captchaRel;
    this.centerBaseLine = centerBaseLine;
    this.countdown = countdown;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes yield no LayoutParams until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantCaptchaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to derive LayoutParams, and attach stays false so the returned
    // root is the inflated layout. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.assistant_captcha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantCaptchaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run from digit 1 to 6, then baseline, countdown and description. id always holds the
    // ID being tried, which is what the failure message reports.
    missingId: {
      id = R.id.captcha_num_1;
      TextView captchaNum1 = ViewBindings.findChildViewById(rootView, id);
      if (captchaNum1 == null) {
        break missingId;
      }

      id = R.id.captcha_num_2;
      TextView captchaNum2 = ViewBindings.findChildViewById(rootView, id);
      if (captchaNum2 == null) {
        break missingId;
      }

      id = R.id.captcha_num_3;
      TextView captchaNum3 = ViewBindings.findChildViewById(rootView, id);
      if (captchaNum3 == null) {
        break missingId;
      }

      id = R.id.captcha_num_4;
      TextView captchaNum4 = ViewBindings.findChildViewById(rootView, id);
      if (captchaNum4 == null) {
        break missingId;
      }

      id = R.id.captcha_num_5;
      TextView captchaNum5 = ViewBindings.findChildViewById(rootView, id);
      if (captchaNum5 == null) {
        break missingId;
      }

      id = R.id.captcha_num_6;
      TextView captchaNum6 = ViewBindings.findChildViewById(rootView, id);
      if (captchaNum6 == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after the six digit
      // views were already found.
      RelativeLayout captchaRel = (RelativeLayout) rootView;

      id = R.id.center_base_line;
      TextView centerBaseLine = ViewBindings.findChildViewById(rootView, id);
      if (centerBaseLine == null) {
        break missingId;
      }

      id = R.id.countdown;
      TextView countdown = ViewBindings.findChildViewById(rootView, id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      return new AssistantCaptchaBinding((RelativeLayout) rootView, captchaNum1, captchaNum2,
          captchaNum3, captchaNum4, captchaNum5, captchaNum6, captchaRel, centerBaseLine, countdown,
          tvDescription);
    }
    // Example: if captcha_num_4 and countdown are both absent, the break happens at captcha_num_4,
    // so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
