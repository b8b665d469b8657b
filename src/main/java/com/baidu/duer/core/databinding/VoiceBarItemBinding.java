package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

/**
 * A view binding for Layout: voice_bar_item.xml
 */
@SuppressWarnings("unused")
public final class VoiceBarItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts it to LinearLayout, so a different root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView voiceBarGuide;

  @NonNull
  public final LinearLayout voiceBarHint;

  @NonNull
  public final ImageView voiceBarIcon;

  @NonNull
  public final TextView voiceBarLogo;

  @NonNull
  public final LinearLayout voiceBarStatus;

  /**
   * Private, so instances exist only after bind found all five children, and every field is
   * non-null.
   */
  private VoiceBarItemBinding(@NonNull LinearLayout rootView, @NonNull TextView voiceBarGuide,
      @NonNull LinearLayout voiceBarHint, @NonNull ImageView voiceBarIcon,
      @NonNull TextView voiceBarLogo, @NonNull LinearLayout voiceBarStatus) {
    this.rootView = rootView;
    this.voiceBarGuide = voiceBarGuide;
    this.voiceBarHint = voiceBarHint;
    this.voiceBarIcon = voiceBarIcon;
    this.voiceBarLogo = voiceBarLogo;
    this.voiceBarStatus = voiceBarStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent. The root is left unattached and gets no parent-derived layout
   * params.
   */
  @NonNull
  public static VoiceBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by addView after inflation, so the inflater returns the layout root that
   * bind expects. VoiceBarView passes itself with attachToParent true; a null parent then throws
   * NullPointerException.
   */
  @NonNull
  public static VoiceBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.voice_bar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceBarItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Checked as guide, hint, icon, logo, status. Only the first missing view in that order
    // appears in the exception.
    missingId: {
      id = R.id.voice_bar_guide;
      TextView voiceBarGuide = ViewBindings.findChildViewById(rootView, id);
      if (voiceBarGuide == null) {
        break missingId;
      }

      id = R.id.voice_bar_hint;
      LinearLayout voiceBarHint = ViewBindings.findChildViewById(rootView, id);
      if (voiceBarHint == null) {
        break missingId;
      }

      id = R.id.voice_bar_icon;
      ImageView voiceBarIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceBarIcon == null) {
        break missingId;
      }

      id = R.id.voice_bar_logo;
      TextView voiceBarLogo = ViewBindings.findChildViewById(rootView, id);
      if (voiceBarLogo == null) {
        break missingId;
      }

      id = R.id.voice_bar_status;
      LinearLayout voiceBarStatus = ViewBindings.findChildViewById(rootView, id);
      if (voiceBarStatus == null) {
        break missingId;
      }

      return new VoiceBarItemBinding((LinearLayout) rootView, voiceBarGuide, voiceBarHint,
          voiceBarIcon, voiceBarLogo, voiceBarStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
