/*
 * Binds the dlp_speaker_item layout, whose LinearLayout root holds three ImageViews and a
 * TextView. inflate creates the item view, optionally adds it to a parent, and passes its root to
 * bind. bind checks each child by id in order, and it builds the binding only when all four exist.
 * The first missing child ends the checks with a NullPointerException carrying its resource name.
 */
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
 * A view binding for Layout: dlp_speaker_item.xml
 */
@SuppressWarnings("unused")
public final class DlpSpeakerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView speakerImage;

  @NonNull
  public final TextView speakerName;

  @NonNull
  public final ImageView speakerSelected;

  @NonNull
  public final ImageView speakerSmallImage;

  private DlpSpeakerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView speakerImage,
      @NonNull TextView speakerName, @NonNull ImageView speakerSelected,
      @NonNull ImageView speakerSmallImage) {
    this.rootView = rootView;
    this.speakerImage = speakerImage;
    this.speakerName = speakerName;
    this.speakerSelected = speakerSelected;
    this.speakerSmallImage = speakerSmallImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlpSpeakerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlpSpeakerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout parameters;
    // the root is added explicitly only when attachToParent is true.
    View root = inflater.inflate(R.layout.dlp_speaker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlpSpeakerItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is updated before each of the four lookups, so after a break it holds the id of the
      // first view found missing.
      id = R.id.speaker_image;
      ImageView speakerImage = ViewBindings.findChildViewById(rootView, id);
      if (speakerImage == null) {
        break missingId;
      }

      id = R.id.speaker_name;
      TextView speakerName = ViewBindings.findChildViewById(rootView, id);
      if (speakerName == null) {
        break missingId;
      }

      id = R.id.speaker_selected;
      // The result is assigned to an ImageView, so a view with this id of another type causes a
      // ClassCastException instead of a null.
      ImageView speakerSelected = ViewBindings.findChildViewById(rootView, id);
      if (speakerSelected == null) {
        break missingId;
      }

      id = R.id.speaker_small_image;
      ImageView speakerSmallImage = ViewBindings.findChildViewById(rootView, id);
      if (speakerSmallImage == null) {
        break missingId;
      }

      // The LinearLayout cast is done last, so it only runs once all four children have been
      // found.
      return new DlpSpeakerItemBinding((LinearLayout) rootView, speakerImage, speakerName,
          speakerSelected, speakerSmallImage);
    }
    // The numeric id is resolved through the root's Resources to a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
