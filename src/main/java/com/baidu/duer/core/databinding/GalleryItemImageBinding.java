/*
 * Binds the gallery_item_image layout, a LinearLayout root around a single ImageView. inflate
 * builds the view tree and calls bind. bind looks up that one child, returns a binding for it, or
 * throws naming its id.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

/**
 * A view binding for Layout: gallery_item_image.xml
 */
@SuppressWarnings("unused")
public final class GalleryItemImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView galleryItem;

  private GalleryItemImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView galleryItem) {
    this.rootView = rootView;
    this.galleryItem = galleryItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root; adding to parent is done
    // separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.gallery_item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // This is the only lookup, so any exception from this method names gallery_item.
      id = R.id.gallery_item;
      ImageView galleryItem = ViewBindings.findChildViewById(rootView, id);
      if (galleryItem == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after the lookup, so a root of another type passes
      // the lookup and fails here.
      return new GalleryItemImageBinding((LinearLayout) rootView, galleryItem);
    }
    // Converts the id to its resource name so the error shows the entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
