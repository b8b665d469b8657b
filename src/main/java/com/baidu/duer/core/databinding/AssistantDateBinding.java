/*
 * Binds the assistant_date layout. Its RelativeLayout root is exposed both through getRoot and as
 * time, and its date, time and week TextViews are found by ID. Inflating never attaches directly:
 * the root is added to the parent afterwards when requested and then bound. bind throws
 * NullPointerException naming the first of the three IDs it cannot find.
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

public final class AssistantDateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root view itself, not a looked-up child.
   */
  @NonNull
  public final RelativeLayout time;

  @NonNull
  public final TextView timeDate;

  @NonNull
  public final TextView timeTime;

  @NonNull
  public final TextView timeWeek;

  private AssistantDateBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout time,
      @NonNull TextView timeDate, @NonNull TextView timeTime, @NonNull TextView timeWeek) {
    this.rootView = rootView;
    this.time = time;
    this.timeDate = timeDate;
    this.timeTime = timeTime;
    this.timeWeek = timeWeek;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent true with a null parent throws NullPointerException at addView,
    // before any binding happens.
    View root = inflater.inflate(R.layout.assistant_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantDateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Cast without a lookup, so a root that is not a RelativeLayout throws ClassCastException
      // rather than the missing-view error.
      RelativeLayout time = (RelativeLayout) rootView;

      id = R.id.time_date;
      TextView timeDate = ViewBindings.findChildViewById(rootView, id);
      if (timeDate == null) {
        break missingId;
      }

      id = R.id.time_time;
      TextView timeTime = ViewBindings.findChildViewById(rootView, id);
      if (timeTime == null) {
        break missingId;
      }

      id = R.id.time_week;
      TextView timeWeek = ViewBindings.findChildViewById(rootView, id);
      if (timeWeek == null) {
        break missingId;
      }

      return new AssistantDateBinding((RelativeLayout) rootView, time, timeDate, timeTime,
          timeWeek);
    }
    // id holds the failed lookup's ID. If time_date is missing, the message names it even when
    // time_week is absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
