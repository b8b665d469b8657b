/*
 * Holds typed references to the views of the assistant_stock layout, so callers can fill a stock
 * card without repeated id lookups. Callers either inflate the layout through one of the inflate
 * methods or pass an existing root to bind. Both paths end in bind, which finds every required
 * view, wraps each of the seven forecast subviews in an AssistantStockForecastBinding, and builds
 * the instance. All fields are final and set once, so an instance always reflects the view tree it
 * was bound against. If any required view is absent, bind throws instead of returning a partial
 * binding.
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

public final class AssistantStockBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * First of seven nested forecast row bindings, forecast0 through forecast6. Each wraps its own
     * subtree, and bind checks them in index order, so forecast0 is checked first.
     */
    @NonNull
    public final AssistantStockForecastBinding forecast0;

    @NonNull
    public final AssistantStockForecastBinding forecast1;

    @NonNull
    public final AssistantStockForecastBinding forecast2;

    @NonNull
    public final AssistantStockForecastBinding forecast3;

    @NonNull
    public final AssistantStockForecastBinding forecast4;

    @NonNull
    public final AssistantStockForecastBinding forecast5;

    @NonNull
    public final AssistantStockForecastBinding forecast6;

    /**
     * The same RelativeLayout object as the private root, exposed under the root's own id name;
     * bind assigns both from the one cast.
     */
    @NonNull
    public final RelativeLayout stock;

    /**
     * Container looked up by its own id. Bind only checks that it exists and does not tie the
     * seven forecast bindings to it.
     */
    @NonNull
    public final LinearLayout stockForecasts;

    @NonNull
    public final TextView stockName;

    @NonNull
    public final ImageView stockTrendDirect;

    @NonNull
    public final TextView stockTrendRatio;

    @NonNull
    public final TextView stockTrendTime;

    @NonNull
    public final TextView stockTrendValue;

    @NonNull
    public final TextView stockType;

    @NonNull
    public final TextView stockValue;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument.
     */
    private AssistantStockBinding(@NonNull RelativeLayout rootView,
            @NonNull AssistantStockForecastBinding forecast0,
            @NonNull AssistantStockForecastBinding forecast1,
            @NonNull AssistantStockForecastBinding forecast2,
            @NonNull AssistantStockForecastBinding forecast3,
            @NonNull AssistantStockForecastBinding forecast4,
            @NonNull AssistantStockForecastBinding forecast5,
            @NonNull AssistantStockForecastBinding forecast6, @NonNull RelativeLayout stock,
            @NonNull LinearLayout stockForecasts, @NonNull TextView stockName,
            @NonNull ImageView stockTrendDirect, @NonNull TextView stockTrendRatio,
            @NonNull TextView stockTrendTime, @NonNull TextView stockTrendValue,
            @NonNull TextView stockType, @NonNull TextView stockValue) {
        this.rootView = rootView;
        this.forecast0 = forecast0;
        this.forecast1 = forecast1;
        this.forecast2 = forecast2;
        this.forecast3 = forecast3;
        this.forecast4 = forecast4;
        this.forecast5 = forecast5;
        this.forecast6 = forecast6;
        this.stock = stock;
        this.stockForecasts = stockForecasts;
        this.stockName = stockName;
        this.stockTrendDirect = stockTrendDirect;
        this.stockTrendRatio = stockTrendRatio;
        this.stockTrendTime = stockTrendTime;
        this.stockTrendValue = stockTrendValue;
        this.stockType = stockType;
        this.stockValue = stockValue;
    }

    /**
     * Returns the root view, the same object as the stock field.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AssistantStockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed with attach set to false, so the inflater can build the root's layout
     * parameters from it without adding the view. The view is added with addView only when
     * attachToParent is true, so a true flag needs a non-null parent. The one-argument inflate
     * passes a null parent and false, which leaves the root detached and without parent-derived
     * layout parameters.
     */
    @NonNull
    public static AssistantStockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.assistant_stock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a RelativeLayout, because it is cast both for the stock field and for the
     * constructor. Views are checked in a fixed order: the seven forecasts, then stock_forecasts,
     * then the name, trend, type and value views. For example, if stock_name and stock_value are
     * both absent, the message names stock_name, because it is checked earlier.
     */
    @NonNull
    public static AssistantStockBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.forecast0;
            View forecast0 = ViewBindings.findChildViewById(rootView, id);
            if (forecast0 == null) {
                break missingId;
            }
            // The nested row is bound as soon as it is found. A view missing inside forecast0
            // therefore throws from AssistantStockForecastBinding.bind, naming the inner id,
            // before forecast1 is looked up.
            AssistantStockForecastBinding binding_forecast0 = AssistantStockForecastBinding.bind(forecast0);

            id = R.id.forecast1;
            View forecast1 = ViewBindings.findChildViewById(rootView, id);
            if (forecast1 == null) {
                break missingId;
            }
            AssistantStockForecastBinding binding_forecast1 = AssistantStockForecastBinding.bind(forecast1);

            id = R.id.forecast2;
            View forecast2 = ViewBindings.findChildViewById(rootView, id);
            if (forecast2 == null) {
                break missingId;
            }
            AssistantStockForecastBinding binding_forecast2 = AssistantStockForecastBinding.bind(forecast2);

            id = R.id.forecast3;
            View forecast3 = ViewBindings.findChildViewById(rootView, id);
            if (forecast3 == null) {
                break missingId;
            }
            AssistantStockForecastBinding binding_forecast3 = AssistantStockForecastBinding.bind(forecast3);

            id = R.id.forecast4;
            View forecast4 = ViewBindings.findChildViewById(rootView, id);
            if (forecast4 == null) {
                break missingId;
            }
            AssistantStockForecastBinding binding_forecast4 = AssistantStockForecastBinding.bind(forecast4);

            id = R.id.forecast5;
            View forecast5 = ViewBindings.findChildViewById(rootView, id);
            if (forecast5 == null) {
                break missingId;
            }
            AssistantStockForecastBinding binding_forecast5 = AssistantStockForecastBinding.bind(forecast5);

            id = R.id.forecast6;
            View forecast6 = ViewBindings.findChildViewById(rootView, id);
            if (forecast6 == null) {
                break missingId;
            }
            AssistantStockForecastBinding binding_forecast6 = AssistantStockForecastBinding.bind(forecast6);

            // No lookup here, because the root itself is the stock view. This cast cannot report a
            // missing id; it can only throw ClassCastException for a non-RelativeLayout root.
            RelativeLayout stock = (RelativeLayout) rootView;

            id = R.id.stock_forecasts;
            LinearLayout stockForecasts = ViewBindings.findChildViewById(rootView, id);
            if (stockForecasts == null) {
                break missingId;
            }

            id = R.id.stock_name;
            TextView stockName = ViewBindings.findChildViewById(rootView, id);
            if (stockName == null) {
                break missingId;
            }

            id = R.id.stock_trend_direct;
            ImageView stockTrendDirect = ViewBindings.findChildViewById(rootView, id);
            if (stockTrendDirect == null) {
                break missingId;
            }

            id = R.id.stock_trend_ratio;
            TextView stockTrendRatio = ViewBindings.findChildViewById(rootView, id);
            if (stockTrendRatio == null) {
                break missingId;
            }

            id = R.id.stock_trend_time;
            TextView stockTrendTime = ViewBindings.findChildViewById(rootView, id);
            if (stockTrendTime == null) {
                break missingId;
            }

            id = R.id.stock_trend_value;
            TextView stockTrendValue = ViewBindings.findChildViewById(rootView, id);
            if (stockTrendValue == null) {
                break missingId;
            }

            id = R.id.stock_type;
            TextView stockType = ViewBindings.findChildViewById(rootView, id);
            if (stockType == null) {
                break missingId;
            }

            id = R.id.stock_value;
            TextView stockValue = ViewBindings.findChildViewById(rootView, id);
            if (stockValue == null) {
                break missingId;
            }

            return new AssistantStockBinding((RelativeLayout) rootView, binding_forecast0,
                    binding_forecast1, binding_forecast2, binding_forecast3, binding_forecast4,
                    binding_forecast5, binding_forecast6, stock, stockForecasts, stockName,
                    stockTrendDirect, stockTrendRatio, stockTrendTime, stockTrendValue, stockType,
                    stockValue);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // resource name for the message, and the failure is signalled as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
