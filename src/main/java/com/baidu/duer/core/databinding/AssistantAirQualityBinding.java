/*
 * Binds the assistant_air_quality layout: it either inflates the layout or accepts an existing
 * root, then looks up every required child by ID and keeps each as a final field. The root itself
 * is also exposed as airQualityRel. Both inflate overloads end in bind, so the same lookup and the
 * same failure apply whichever entry point is used. bind succeeds only when all twelve child IDs
 * are found; otherwise it throws NullPointerException naming the first missing one.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

public final class AssistantAirQualityBinding implements ViewBinding {
  /**
   * Same object as airQualityRel, since bind casts the one root view for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView airDay;

  @NonNull
  public final LinearLayout airHelper;

  @NonNull
  public final TextView airLocCity;

  @NonNull
  public final ImageView airLocIcon;

  @NonNull
  public final TextView airQuality;

  @NonNull
  public final TextView airQualityGrade;

  @NonNull
  public final RelativeLayout airQualityRel;

  @NonNull
  public final LinearLayout airTime;

  @NonNull
  public final TextView airTimeCurrent;

  @NonNull
  public final TextView airTimeDate;

  @NonNull
  public final LinearLayout airTips;

  @NonNull
  public final TextView airTipsContent;

  @NonNull
  public final TextView airTipsLabel;

  private AssistantAirQualityBinding(@NonNull RelativeLayout rootView, @NonNull TextView airDay,
      @NonNull LinearLayout airHelper, @NonNull TextView airLocCity, @NonNull ImageView airLocIcon,
      @NonNull TextView airQuality, @NonNull TextView airQualityGrade,
      @NonNull RelativeLayout airQualityRel, @NonNull LinearLayout airTime,
      @NonNull TextView airTimeCurrent, @NonNull TextView airTimeDate,
      @NonNull LinearLayout airTips, @NonNull TextView airTipsContent,
      @NonNull TextView airTipsLabel) {
    this.rootView = rootView;
    this.airDay = airDay;
    this.airHelper = airHelper;
    this.airLocCity = airLocCity;
    this.airLocIcon = airLocIcon;
    this.airQuality = airQuality;
    this.airQualityGrade = airQualityGrade;
    this.airQualityRel = airQualityRel;
    this.airTime = airTime;
    this.airTimeCurrent = airTimeCurrent;
    this.airTimeDate = airTimeDate;
    this.airTips = airTips;
    this.airTipsContent = airTipsContent;
    this.airTipsLabel = airTipsLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantAirQualityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into LayoutParams, so its
    // size is set by whatever container it later joins.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantAirQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and calling addView separately keeps root as the inflated layout
    // rather than the parent, while the parent still supplies LayoutParams. Passing attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.assistant_air_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if an ID is missing the exception comes after the view is
    // already in the parent.
    return bind(root);
  }

  @NonNull
  public static AssistantAirQualityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup writes its ID into id before searching, so a break leaves id naming the failed
    // lookup. The block is left normally only by break, since success returns inside it.
    missingId: {
      id = R.id.air_day;
      TextView airDay = ViewBindings.findChildViewById(rootView, id);
      if (airDay == null) {
        break missingId;
      }

      id = R.id.air_helper;
      LinearLayout airHelper = ViewBindings.findChildViewById(rootView, id);
      if (airHelper == null) {
        break missingId;
      }

      id = R.id.air_loc_city;
      TextView airLocCity = ViewBindings.findChildViewById(rootView, id);
      if (airLocCity == null) {
        break missingId;
      }

      id = R.id.air_loc_icon;
      ImageView airLocIcon = ViewBindings.findChildViewById(rootView, id);
      if (airLocIcon == null) {
        break missingId;
      }

      id = R.id.air_quality;
      TextView airQuality = ViewBindings.findChildViewById(rootView, id);
      if (airQuality == null) {
        break missingId;
      }

      id = R.id.air_quality_grade;
      TextView airQualityGrade = ViewBindings.findChildViewById(rootView, id);
      if (airQualityGrade == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast, so a root that is not a RelativeLayout throws
      // ClassCastException instead of the missing-view error.
      RelativeLayout airQualityRel = (RelativeLayout) rootView;

      id = R.id.air_time;
      LinearLayout airTime = ViewBindings.findChildViewById(rootView, id);
      if (airTime == null) {
        break missingId;
      }

      id = R.id.air_time_current;
      TextView airTimeCurrent = ViewBindings.findChildViewById(rootView, id);
      if (airTimeCurrent == null) {
        break missingId;
      }

      id = R.id.air_time_date;
      TextView airTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (airTimeDate == null) {
        break missingId;
      }

      id = R.id.air_tips;
      LinearLayout airTips = ViewBindings.findChildViewById(rootView, id);
      if (airTips == null) {
        break missingId;
      }

      id = R.id.air_tips_content;
      TextView airTipsContent = ViewBindings.findChildViewById(rootView, id);
      if (airTipsContent == null) {
        break missingId;
      }

      id = R.id.air_tips_label;
      TextView airTipsLabel = ViewBindings.findChildViewById(rootView, id);
      if (airTipsLabel == null) {
        break missingId;
      }

      return new AssistantAirQualityBinding((RelativeLayout) rootView, airDay, airHelper,
          airLocCity, airLocIcon, airQuality, airQualityGrade, airQualityRel, airTime,
          airTimeCurrent, airTimeDate, airTips, airTipsContent, airTipsLabel);
    }
    // Checks run in the order written, so the first missing ID wins. With air_time and air_tips
    // both absent, the message names air_time, in the form package:id/air_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
