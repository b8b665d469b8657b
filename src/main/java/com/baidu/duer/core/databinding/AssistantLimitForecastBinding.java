/*
 * Binds the two text views of the assistant_limit_forecast layout, either after inflating it or on
 * an existing tree, and AssistantLimitBinding.bind calls this bind on each of its seven forecast_N
 * children. Both views must be present and the root must be a LinearLayout, or bind throws.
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

public final class AssistantLimitForecastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView forecastDay;

  @NonNull
  public final TextView forecastRestriction;

  private AssistantLimitForecastBinding(@NonNull LinearLayout rootView,
      @NonNull TextView forecastDay, @NonNull TextView forecastRestriction) {
    this.rootView = rootView;
    this.forecastDay = forecastDay;
    this.forecastRestriction = forecastRestriction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantLimitForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantLimitForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and parent only lends layout params. The addView below
    // does any attaching, so bind always gets the new layout root.
    View root = inflater.inflate(R.layout.assistant_limit_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantLimitForecastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.forecast_day;
      TextView forecastDay = ViewBindings.findChildViewById(rootView, id);
      if (forecastDay == null) {
        break missingId;
      }

      id = R.id.forecast_restriction;
      TextView forecastRestriction = ViewBindings.findChildViewById(rootView, id);
      if (forecastRestriction == null) {
        break missingId;
      }

      return new AssistantLimitForecastBinding((LinearLayout) rootView, forecastDay,
          forecastRestriction);
    }
    // id still holds whichever of forecast_day or forecast_restriction was set last, so the
    // message names the one that is missing. forecast_day is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
