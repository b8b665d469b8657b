/*
 * Binds the assistant_basic layout: a RelativeLayout root holding a title, content text, an image
 * and a scroll view, which are found by ID and kept as final fields. The inflate overloads inflate
 * without attaching, add the root to the parent only on request, and then call bind. bind throws
 * NullPointerException naming the first of the four child IDs it cannot find.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

public final class AssistantBasicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a child lookup: basic is the root view itself, so it and getRoot return the same object.
   */
  @NonNull
  public final RelativeLayout basic;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView title;

  private AssistantBasicBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout basic,
      @NonNull TextView content, @NonNull ImageView image, @NonNull ScrollView scrollview,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.basic = basic;
    this.content = content;
    this.image = image;
    this.scrollview = scrollview;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent true with a null parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.assistant_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantBasicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // A root of any other type fails this cast with ClassCastException before any ID is checked.
      RelativeLayout basic = (RelativeLayout) rootView;

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AssistantBasicBinding((RelativeLayout) rootView, basic, content, image, scrollview,
          title);
    }
    // id still holds the ID of the lookup that broke out, which becomes a resource name in the
    // message. For example, it is R.id.scrollview when only the scroll view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
