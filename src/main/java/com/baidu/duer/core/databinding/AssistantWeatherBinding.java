/*
 * Binds the assistant_weather layout to typed fields covering current conditions, location, date,
 * air quality, wind, and five nested forecast rows. Each forecast row is wrapped in an
 * AssistantWeatherForecastBinding. The inflate methods create the tree and pass it to bind, and
 * bind can also be called on a tree inflated elsewhere. Bind checks views in a fixed order and
 * binds each forecast row as soon as it is found. It builds the instance only when every view is
 * present; otherwise it throws with the first missing id. The fields are final, so a different
 * view tree needs a new binding.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

public final class AssistantWeatherBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView airQuality;

    @NonNull
    public final TextView airQualityLabel;

    /**
     * First of five forecast row bindings, assistWeatherInfo1 to assistWeatherInfo5, each holding
     * the views inside its own row subtree.
     */
    @NonNull
    public final AssistantWeatherForecastBinding assistWeatherInfo1;

    @NonNull
    public final AssistantWeatherForecastBinding assistWeatherInfo2;

    @NonNull
    public final AssistantWeatherForecastBinding assistWeatherInfo3;

    @NonNull
    public final AssistantWeatherForecastBinding assistWeatherInfo4;

    @NonNull
    public final AssistantWeatherForecastBinding assistWeatherInfo5;

    @NonNull
    public final Space center;

    @NonNull
    public final TextView currentTemperature;

    @NonNull
    public final LinearLayout currentWeather;

    @NonNull
    public final ImageView currentWeatherIcon;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView locCity;

    @NonNull
    public final ImageView locIcon;

    /**
     * The root RelativeLayout under its own id name, the same object that getRoot returns.
     */
    @NonNull
    public final RelativeLayout weather;

    @NonNull
    public final TextView weatherCondition;

    @NonNull
    public final TextView wind;

    /**
     * Private; bind is the only caller and passes only references it has already null-checked.
     */
    private AssistantWeatherBinding(@NonNull RelativeLayout rootView, @NonNull TextView airQuality,
            @NonNull TextView airQualityLabel,
            @NonNull AssistantWeatherForecastBinding assistWeatherInfo1,
            @NonNull AssistantWeatherForecastBinding assistWeatherInfo2,
            @NonNull AssistantWeatherForecastBinding assistWeatherInfo3,
            @NonNull AssistantWeatherForecastBinding assistWeatherInfo4,
            @NonNull AssistantWeatherForecastBinding assistWeatherInfo5, @NonNull Space center,
            @NonNull TextView currentTemperature, @NonNull LinearLayout currentWeather,
            @NonNull ImageView currentWeatherIcon, @NonNull TextView date,
            @NonNull TextView locCity, @NonNull ImageView locIcon, @NonNull RelativeLayout weather,
            @NonNull TextView weatherCondition, @NonNull TextView wind) {
        this.rootView = rootView;
        this.airQuality = airQuality;
        this.airQualityLabel = airQualityLabel;
        this.assistWeatherInfo1 = assistWeatherInfo1;
        this.assistWeatherInfo2 = assistWeatherInfo2;
        this.assistWeatherInfo3 = assistWeatherInfo3;
        this.assistWeatherInfo4 = assistWeatherInfo4;
        this.assistWeatherInfo5 = assistWeatherInfo5;
        this.center = center;
        this.currentTemperature = currentTemperature;
        this.currentWeather = currentWeather;
        this.currentWeatherIcon = currentWeatherIcon;
        this.date = date;
        this.locCity = locCity;
        this.locIcon = locIcon;
        this.weather = weather;
        this.weatherCondition = weatherCondition;
        this.wind = wind;
    }

    /**
     * The declared return type narrows ViewBinding's View to RelativeLayout, so callers need no
     * cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AssistantWeatherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With a parent given and attach set to false, the inflater can derive the root's layout
     * parameters from the parent. addView runs only for a true attachToParent, which therefore
     * needs a non-null parent. The one-argument inflate leaves the root detached.
     */
    @NonNull
    public static AssistantWeatherBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.assistant_weather, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks run in this order: the two air quality views, the five forecast rows, center, the
     * three current weather views, date, location, then weatherCondition and wind. For example, if
     * both date and wind are absent, the message names date.
     */
    @NonNull
    public static AssistantWeatherBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.air_quality;
            TextView airQuality = ViewBindings.findChildViewById(rootView, id);
            if (airQuality == null) {
                break missingId;
            }

            id = R.id.air_quality_label;
            TextView airQualityLabel = ViewBindings.findChildViewById(rootView, id);
            if (airQualityLabel == null) {
                break missingId;
            }

            id = R.id.assist_weather_info1;
            View assistWeatherInfo1 = ViewBindings.findChildViewById(rootView, id);
            if (assistWeatherInfo1 == null) {
                break missingId;
            }
            // The row is bound at once, so a view missing inside assist_weather_info1 throws from
            // the nested bind, naming the inner id, before assist_weather_info2 is looked up.
            AssistantWeatherForecastBinding binding_assistWeatherInfo1 = AssistantWeatherForecastBinding.bind(assistWeatherInfo1);

            id = R.id.assist_weather_info2;
            View assistWeatherInfo2 = ViewBindings.findChildViewById(rootView, id);
            if (assistWeatherInfo2 == null) {
                break missingId;
            }
            AssistantWeatherForecastBinding binding_assistWeatherInfo2 = AssistantWeatherForecastBinding.bind(assistWeatherInfo2);

            id = R.id.assist_weather_info3;
            View assistWeatherInfo3 = ViewBindings.findChildViewById(rootView, id);
            if (assistWeatherInfo3 == null) {
                break missingId;
            }
            AssistantWeatherForecastBinding binding_assistWeatherInfo3 = AssistantWeatherForecastBinding.bind(assistWeatherInfo3);

            id = R.id.assist_weather_info4;
            View assistWeatherInfo4 = ViewBindings.findChildViewById(rootView, id);
            if (assistWeatherInfo4 == null) {
                break missingId;
            }
            AssistantWeatherForecastBinding binding_assistWeatherInfo4 = AssistantWeatherForecastBinding.bind(assistWeatherInfo4);

            id = R.id.assist_weather_info5;
            View assistWeatherInfo5 = ViewBindings.findChildViewById(rootView, id);
            if (assistWeatherInfo5 == null) {
                break missingId;
            }
            AssistantWeatherForecastBinding binding_assistWeatherInfo5 = AssistantWeatherForecastBinding.bind(assistWeatherInfo5);

            // The same id is also required inside each forecast row. This search runs under the
            // whole root and returns the first center view it reaches, whichever subtree holds it.
            id = R.id.center;
            Space center = ViewBindings.findChildViewById(rootView, id);
            if (center == null) {
                break missingId;
            }

            id = R.id.currentTemperature;
            TextView currentTemperature = ViewBindings.findChildViewById(rootView, id);
            if (currentTemperature == null) {
                break missingId;
            }

            id = R.id.currentWeather;
            LinearLayout currentWeather = ViewBindings.findChildViewById(rootView, id);
            if (currentWeather == null) {
                break missingId;
            }

            id = R.id.currentWeatherIcon;
            ImageView currentWeatherIcon = ViewBindings.findChildViewById(rootView, id);
            if (currentWeatherIcon == null) {
                break missingId;
            }

            id = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.loc_city;
            TextView locCity = ViewBindings.findChildViewById(rootView, id);
            if (locCity == null) {
                break missingId;
            }

            id = R.id.loc_icon;
            ImageView locIcon = ViewBindings.findChildViewById(rootView, id);
            if (locIcon == null) {
                break missingId;
            }

            // The root itself needs no lookup. Casting it here means a non-RelativeLayout root
            // throws ClassCastException, but only after every earlier lookup has succeeded.
            RelativeLayout weather = (RelativeLayout) rootView;

            id = R.id.weatherCondition;
            TextView weatherCondition = ViewBindings.findChildViewById(rootView, id);
            if (weatherCondition == null) {
                break missingId;
            }

            id = R.id.wind;
            TextView wind = ViewBindings.findChildViewById(rootView, id);
            if (wind == null) {
                break missingId;
            }

            return new AssistantWeatherBinding((RelativeLayout) rootView, airQuality, airQualityLabel, binding_assistWeatherInfo1, binding_assistWeatherInfo2, binding_assistWeatherInfo3, binding_assistWeatherInfo4, binding_assistWeatherInfo5, center, currentTemperature, currentWeather, currentWeatherIcon, date, locCity, locIcon, weather, weatherCondition, wind);
        }
        // getResourceName turns the saved numeric id into its full resource name, and the failure
        // is thrown as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
