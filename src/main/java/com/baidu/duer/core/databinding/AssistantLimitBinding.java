/*
 * Gives typed access to the views of the assistant_limit layout. inflate builds the view tree and
 * hands its root to bind, which looks up each required child by id, binds the seven forecast_N
 * children through AssistantLimitForecastBinding, and passes all of them to the private
 * constructor. An instance only holds references and shares no state with other instances. Callers
 * either inflate a new tree or call bind on a tree inflated elsewhere, and both paths throw if a
 * required view is absent.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

public final class AssistantLimitBinding implements ViewBinding {
  /**
   * This is the same object as trafficLimit, because bind passes the cast root for both, and
   * getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Space center;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView firstAnd;

  @NonNull
  public final TextView firstDate;

  @NonNull
  public final TextView firstFirst;

  @NonNull
  public final TextView firstNoLimit;

  @NonNull
  public final TextView firstSecond;

  /**
   * Each forecastN wraps one child view of this tree in its own binding. The inner views are
   * reached through it, as in forecast0.forecastDay, not through fields of this class.
   */
  @NonNull
  public final AssistantLimitForecastBinding forecast0;

  @NonNull
  public final AssistantLimitForecastBinding forecast1;

  @NonNull
  public final AssistantLimitForecastBinding forecast2;

  @NonNull
  public final AssistantLimitForecastBinding forecast3;

  @NonNull
  public final AssistantLimitForecastBinding forecast4;

  @NonNull
  public final AssistantLimitForecastBinding forecast5;

  @NonNull
  public final AssistantLimitForecastBinding forecast6;

  @NonNull
  public final TextView secondAnd;

  @NonNull
  public final TextView secondDate;

  @NonNull
  public final TextView secondFirst;

  @NonNull
  public final TextView secondNoLimit;

  @NonNull
  public final TextView secondSecond;

  @NonNull
  public final RelativeLayout trafficLimit;

  @NonNull
  public final TextView tvCity;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private AssistantLimitBinding(@NonNull RelativeLayout rootView, @NonNull Space center,
      @NonNull View divider, @NonNull TextView firstAnd, @NonNull TextView firstDate,
      @NonNull TextView firstFirst, @NonNull TextView firstNoLimit,
      @NonNull TextView firstSecond, @NonNull AssistantLimitForecastBinding forecast0,
      @NonNull AssistantLimitForecastBinding forecast1,
      @NonNull AssistantLimitForecastBinding forecast2,
      @NonNull AssistantLimitForecastBinding forecast3,
      @NonNull AssistantLimitForecastBinding forecast4,
      @NonNull AssistantLimitForecastBinding forecast5,
      @NonNull AssistantLimitForecastBinding forecast6, @NonNull TextView secondAnd,
      @NonNull TextView secondDate, @NonNull TextView secondFirst,
      @NonNull TextView secondNoLimit, @NonNull TextView secondSecond,
      @NonNull RelativeLayout trafficLimit, @NonNull TextView tvCity) {
    this.rootView = rootView;
    this.center = center;
    this.divider = divider;
    this.firstAnd = firstAnd;
    this.firstDate = firstDate;
    this.firstFirst = firstFirst;
    this.firstNoLimit = firstNoLimit;
    this.firstSecond = firstSecond;
    this.forecast0 = forecast0;
    this.forecast1 = forecast1;
    this.forecast2 = forecast2;
    this.forecast3 = forecast3;
    this.forecast4 = forecast4;
    this.forecast5 = forecast5;
    this.forecast6 = forecast6;
    this.secondAnd = secondAnd;
    this.secondDate = secondDate;
    this.secondFirst = secondFirst;
    this.secondNoLimit = secondNoLimit;
    this.secondSecond = secondSecond;
    this.trafficLimit = trafficLimit;
    this.tvCity = tvCity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantLimitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes from the XML are not turned into layout
    // params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is always the layout's own root,
    // never parent. When parent is given, it only supplies the layout params for that root.
    View root = inflater.inflate(R.layout.assistant_limit, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException, so parent
    // is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantLimitBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a lookup fails and the block is left early it still
    // holds the id of the missing view.
    int id;
    // Every successful path returns from inside this labeled block, so reaching its end means a
    // break fired.
    missingId: {
      id = R.id.center;
      Space center = ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.first_and;
      TextView firstAnd = ViewBindings.findChildViewById(rootView, id);
      if (firstAnd == null) {
        break missingId;
      }

      id = R.id.first_date;
      TextView firstDate = ViewBindings.findChildViewById(rootView, id);
      if (firstDate == null) {
        break missingId;
      }

      id = R.id.first_first;
      TextView firstFirst = ViewBindings.findChildViewById(rootView, id);
      if (firstFirst == null) {
        break missingId;
      }

      id = R.id.first_no_limit;
      TextView firstNoLimit = ViewBindings.findChildViewById(rootView, id);
      if (firstNoLimit == null) {
        break missingId;
      }

      id = R.id.first_second;
      TextView firstSecond = ViewBindings.findChildViewById(rootView, id);
      if (firstSecond == null) {
        break missingId;
      }

      // The included layout's root is found here and then bound on its own.
      // AssistantLimitForecastBinding.bind throws its own exception, naming forecast_day or
      // forecast_restriction, if that child is incomplete, and it does so before the remaining ids
      // here are checked.
      id = R.id.forecast_0;
      View forecast0 = ViewBindings.findChildViewById(rootView, id);
      if (forecast0 == null) {
        break missingId;
      }
      AssistantLimitForecastBinding binding_forecast0 = AssistantLimitForecastBinding.bind(forecast0);

      id = R.id.forecast_1;
      View forecast1 = ViewBindings.findChildViewById(rootView, id);
      if (forecast1 == null) {
        break missingId;
      }
      AssistantLimitForecastBinding binding_forecast1 = AssistantLimitForecastBinding.bind(forecast1);

      id = R.id.forecast_2;
      View forecast2 = ViewBindings.findChildViewById(rootView, id);
      if (forecast2 == null) {
        break missingId;
      }
      AssistantLimitForecastBinding binding_forecast2 = AssistantLimitForecastBinding.bind(forecast2);

      id = R.id.forecast_3;
      View forecast3 = ViewBindings.findChildViewById(rootView, id);
      if (forecast3 == null) {
        break missingId;
      }
      AssistantLimitForecastBinding binding_forecast3 = AssistantLimitForecastBinding.bind(forecast3);

      id = R.id.forecast_4;
      View forecast4 = ViewBindings.findChildViewById(rootView, id);
      if (forecast4 == null) {
        break missingId;
      }
      AssistantLimitForecastBinding binding_forecast4 = AssistantLimitForecastBinding.bind(forecast4);

      id = R.id.forecast_5;
      View forecast5 = ViewBindings.findChildViewById(rootView, id);
      if (forecast5 == null) {
        break missingId;
      }
      AssistantLimitForecastBinding binding_forecast5 = AssistantLimitForecastBinding.bind(forecast5);

      id = R.id.forecast_6;
      View forecast6 = ViewBindings.findChildViewById(rootView, id);
      if (forecast6 == null) {
        break missingId;
      }
      AssistantLimitForecastBinding binding_forecast6 = AssistantLimitForecastBinding.bind(forecast6);

      id = R.id.second_and;
      TextView secondAnd = ViewBindings.findChildViewById(rootView, id);
      if (secondAnd == null) {
        break missingId;
      }

      id = R.id.second_date;
      TextView secondDate = ViewBindings.findChildViewById(rootView, id);
      if (secondDate == null) {
        break missingId;
      }

      id = R.id.second_first;
      TextView secondFirst = ViewBindings.findChildViewById(rootView, id);
      if (secondFirst == null) {
        break missingId;
      }

      id = R.id.second_no_limit;
      TextView secondNoLimit = ViewBindings.findChildViewById(rootView, id);
      if (secondNoLimit == null) {
        break missingId;
      }

      id = R.id.second_second;
      TextView secondSecond = ViewBindings.findChildViewById(rootView, id);
      if (secondSecond == null) {
        break missingId;
      }

      // The root is used directly, with no lookup, so id is not changed and no null check is
      // needed. A root that is not a RelativeLayout throws ClassCastException here rather than the
      // missing-view message.
      RelativeLayout trafficLimit = (RelativeLayout) rootView;

      id = R.id.tvCity;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      return new AssistantLimitBinding((RelativeLayout) rootView, center, divider, firstAnd,
          firstDate, firstFirst, firstNoLimit, firstSecond, binding_forecast0, binding_forecast1,
          binding_forecast2, binding_forecast3, binding_forecast4, binding_forecast5,
          binding_forecast6, secondAnd, secondDate, secondFirst, secondNoLimit, secondSecond,
          trafficLimit, tvCity);
    }
    // Example: if first_date is absent, the checks for center, divider and first_and pass, id is
    // left at R.id.first_date, the break lands here, and the message ends with the full resource
    // name in package:id/first_date form. Only the first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
