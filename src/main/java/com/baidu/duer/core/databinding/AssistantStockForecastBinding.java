/*
 * Binds the assistant_stock_forecast layout, one row inside the stock card, to typed fields. The
 * inflate methods create the row and pass it to bind. AssistantStockBinding also calls bind
 * directly on each of its seven forecast subviews. Bind requires a title and a value text view and
 * throws if either is absent.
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

public final class AssistantStockForecastBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The root RelativeLayout itself, under its id name; it is the same object that getRoot
     * returns.
     */
    @NonNull
    public final RelativeLayout helper;

    @NonNull
    public final TextView stockForecastTitle;

    @NonNull
    public final TextView stockForecastValue;

    private AssistantStockForecastBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout helper, @NonNull TextView stockForecastTitle,
            @NonNull TextView stockForecastValue) {
        this.rootView = rootView;
        this.helper = helper;
        this.stockForecastTitle = stockForecastTitle;
        this.stockForecastValue = stockForecastValue;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AssistantStockForecastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AssistantStockForecastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the layout parameters here. Attaching is done below with addView,
        // so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.assistant_stock_forecast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root is cast before any lookup, so a non-RelativeLayout root fails with
     * ClassCastException rather than the missing-view message. After that, stock_forecast_title is
     * checked before stock_forecast_value, and the first absent one is named in the thrown
     * exception.
     */
    @NonNull
    public static AssistantStockForecastBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            RelativeLayout helper = (RelativeLayout) rootView;

            id = R.id.stock_forecast_title;
            TextView stockForecastTitle = ViewBindings.findChildViewById(rootView, id);
            if (stockForecastTitle == null) {
                break missingId;
            }

            id = R.id.stock_forecast_value;
            TextView stockForecastValue = ViewBindings.findChildViewById(rootView, id);
            if (stockForecastValue == null) {
                break missingId;
            }

            return new AssistantStockForecastBinding((RelativeLayout) rootView, helper, stockForecastTitle, stockForecastValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
