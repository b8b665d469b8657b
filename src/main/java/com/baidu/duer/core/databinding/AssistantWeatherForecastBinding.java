/*
 * Binds the assistant_weather_forecast layout, one forecast row holding a spacer, an icon and four
 * text views, to typed fields. The row can be inflated on its own through inflate, but
 * AssistantWeatherBinding instead calls bind on each of its five row subviews. Bind looks up six
 * required views in a fixed order and returns the binding only if all of them exist.
 */
package com.baidu.duer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.duer.core.R;

public final class AssistantWeatherForecastBinding implements ViewBinding {
    /**
     * Root RelativeLayout. The cast in bind is the only check on it, so a root of another type
     * fails with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Space center;

    @NonNull
    public final TextView currentTemperature1;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView weatherForecastDay;

    @NonNull
    public final TextView weatherForecastTemp;

    @NonNull
    public final TextView weatherForecastWind;

    private AssistantWeatherForecastBinding(@NonNull RelativeLayout rootView,
            @NonNull Space center, @NonNull TextView currentTemperature1, @NonNull ImageView icon,
            @NonNull TextView weatherForecastDay, @NonNull TextView weatherForecastTemp,
            @NonNull TextView weatherForecastWind) {
        this.rootView = rootView;
        this.center = center;
        this.currentTemperature1 = currentTemperature1;
        this.icon = icon;
        this.weatherForecastDay = weatherForecastDay;
        this.weatherForecastTemp = weatherForecastTemp;
        this.weatherForecastWind = weatherForecastWind;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AssistantWeatherForecastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AssistantWeatherForecastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters. Attaching happens below through
        // addView, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.assistant_weather_forecast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike the other bindings here, this class exposes no public field for the root, and no
     * lookup uses it. The cast therefore happens only at construction, after all six views are
     * found. A non-RelativeLayout root with every view present throws ClassCastException at that
     * point.
     */
    @NonNull
    public static AssistantWeatherForecastBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The order is center, currentTemperature1, icon, then the three weather_forecast views.
        // So if icon and weather_forecast_wind are both absent, the message names icon.
        missingId: {
            id = R.id.center;
            Space center = ViewBindings.findChildViewById(rootView, id);
            if (center == null) {
                break missingId;
            }

            id = R.id.currentTemperature1;
            TextView currentTemperature1 = ViewBindings.findChildViewById(rootView, id);
            if (currentTemperature1 == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.weather_forecast_day;
            TextView weatherForecastDay = ViewBindings.findChildViewById(rootView, id);
            if (weatherForecastDay == null) {
                break missingId;
            }

            id = R.id.weather_forecast_temp;
            TextView weatherForecastTemp = ViewBindings.findChildViewById(rootView, id);
            if (weatherForecastTemp == null) {
                break missingId;
            }

            id = R.id.weather_forecast_wind;
            TextView weatherForecastWind = ViewBindings.findChildViewById(rootView, id);
            if (weatherForecastWind == null) {
                break missingId;
            }

            return new AssistantWeatherForecastBinding((RelativeLayout) rootView, center, currentTemperature1, icon, weatherForecastDay, weatherForecastTemp, weatherForecastWind);
        }
        // Runs only after a break. The numeric id becomes its full resource name, and the error is
        // raised as a NullPointerException rather than leaving a null field.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
