/*
 * Gives typed access to the title and the four hint item TextViews of the
 * common_ui_voice_hint_view layout, whose root is a LinearLayout. The inflate overloads create the
 * view tree and then call bind. bind looks each child up by id and stops at the first one that is
 * absent. A successful bind wraps the root and all five children in one immutable instance that
 * callers keep for later updates.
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
 * A view binding for Layout: common_ui_voice_hint_view.xml
 */
@SuppressWarnings("unused")
public final class CommonUiVoiceHintViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five TextView fields are final and set only through the private constructor, which bind
   * alone calls after every lookup succeeds.
   */
  @NonNull
  public final TextView voiceHintItemFour;

  @NonNull
  public final TextView voiceHintItemOne;

  @NonNull
  public final TextView voiceHintItemThree;

  @NonNull
  public final TextView voiceHintItemTwo;

  @NonNull
  public final TextView voiceHintTitle;

  private CommonUiVoiceHintViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView voiceHintItemFour, @NonNull TextView voiceHintItemOne,
      @NonNull TextView voiceHintItemThree, @NonNull TextView voiceHintItemTwo,
      @NonNull TextView voiceHintTitle) {
    this.rootView = rootView;
    this.voiceHintItemFour = voiceHintItemFour;
    this.voiceHintItemOne = voiceHintItemOne;
    this.voiceHintItemThree = voiceHintItemThree;
    this.voiceHintItemTwo = voiceHintItemTwo;
    this.voiceHintTitle = voiceHintTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonUiVoiceHintViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonUiVoiceHintViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that the returned root is this layout's LinearLayout, and
    // it is added to parent afterwards only if asked; a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.common_ui_voice_hint_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonUiVoiceHintViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in the order four, one, three, two, title rather than in numeric order. If
      // both item one and item two are missing, item one is reported because it is checked first.
      id = R.id.voice_hint_item_four;
      TextView voiceHintItemFour = ViewBindings.findChildViewById(rootView, id);
      if (voiceHintItemFour == null) {
        break missingId;
      }

      id = R.id.voice_hint_item_one;
      TextView voiceHintItemOne = ViewBindings.findChildViewById(rootView, id);
      if (voiceHintItemOne == null) {
        break missingId;
      }

      id = R.id.voice_hint_item_three;
      TextView voiceHintItemThree = ViewBindings.findChildViewById(rootView, id);
      if (voiceHintItemThree == null) {
        break missingId;
      }

      id = R.id.voice_hint_item_two;
      TextView voiceHintItemTwo = ViewBindings.findChildViewById(rootView, id);
      if (voiceHintItemTwo == null) {
        break missingId;
      }

      id = R.id.voice_hint_title;
      TextView voiceHintTitle = ViewBindings.findChildViewById(rootView, id);
      if (voiceHintTitle == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a non-LinearLayout root passes every
      // check and then fails here with ClassCastException.
      return new CommonUiVoiceHintViewBinding((LinearLayout) rootView, voiceHintItemFour,
          voiceHintItemOne, voiceHintItemThree, voiceHintItemTwo, voiceHintTitle);
    }
    // Reached only through a break, when id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
