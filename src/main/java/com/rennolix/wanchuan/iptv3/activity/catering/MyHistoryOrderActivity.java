/*
 * Shows the device's past food orders. On load it requests the order list from the configured
 * GetFoodOrder endpoint, keyed by the device MAC address. It then flattens every order's items
 * into one list, feeds that list to a two-column grid adapter and shows the grand total. initView
 * has to run first, because it resolves the currency symbol and creates the adapter that the
 * network callback later fills on the UI thread. The symbol sets the format of both the total and
 * each row: with VND a formatted number comes before the symbol, and with any other symbol the
 * symbol comes first.
 */
package com.rennolix.wanchuan.iptv3.activity.catering;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.FoodHistoryOrderBean;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyHistoryOrderActivity extends BaseActivity {

    @BindView(R.id.rv_food_to_submit)
    RecyclerView mRvFoodToSubmit;
    @BindString(R.string.count)
    String mCountStr;
    @BindString(R.string.price)
    String mPriceStr;
    @BindString(R.string.total)
    String mTotalStr;
    @BindString(R.string.status)
    String mStatusStr;
    @BindView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    private OrderFoodAdapter mOrderFoodAdapter;
    private List<FoodHistoryOrderBean> mFoodBeanList;
    /**
     * Currency prefix with a trailing space. It is set once in initView and read both by the total
     * and by each adapter row.
     */
    private String priceSymbol = "";

    public static Intent createIntent(Context context) {
        return new Intent(context, MyHistoryOrderActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_history_order);
        ButterKnife.bind(this);
        TextView name = findViewById(R.id.activity_title_name);
        name.setText(getResources().getString(R.string.my_history_order));
        try {
            priceSymbol = BaseApplication.getInstance().getSettings().getSymbol();
            // A null or empty symbol becomes "¥", so later concatenation never sees null; the
            // space added next separates the symbol from the amount.
            if (priceSymbol == null || priceSymbol.contentEquals("")) {
                priceSymbol = "¥";
            }
            priceSymbol += " ";
        } catch (Exception e) {
            // Any failure while reading settings falls back to the same value a missing symbol
            // gets.
            priceSymbol = "¥ ";
            e.printStackTrace();
        }
        initOrderFoodView();
    }

    @Override
    protected void initData() {
        getHistoryFoodOrder();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void refreshUI(Message msg) {

    }

    /**
     * 查詢订单
     */
    private void getHistoryFoodOrder() {
        // The response arrives on an OkHttp worker thread, so views are only touched inside
        // runOnUiThread. A failure is only logged, and the grid and total stay as they were.
        HttpUtil.sendOkHttpRequest(new IptvSP(this).getUrl("GetFoodOrder") + "?mac=" + IptvUtil.getMacAddress(this), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // Parsing happens off the UI thread. A null body or malformed JSON falls into
                    // the outer catch and is only logged.
                    mFoodBeanList = new Gson().fromJson(response.body().string(), new TypeToken<List<FoodHistoryOrderBean>>() {
                    }.getType());
                    // A null or empty list changes nothing on screen, so the total keeps its
                    // layout text.
                    if (mFoodBeanList != null && mFoodBeanList.size() > 0) {
                        runOnUiThread(() -> {
                            // For VND the sum is kept in BigDecimal so it stays exact, and the
                            // number comes before the symbol. Other currencies also sum in
                            // BigDecimal with the symbol first, for example 3 × "12.50" gives
                            // "¥ 37.5".
                            if (priceSymbol.contains("VND")) {
                                BigDecimal totalPrice = BigDecimal.valueOf(0);
                                try {

                                    List<FoodHistoryOrderBean.ListBean> data = new ArrayList<>();
                                    data.clear();
                                    for (FoodHistoryOrderBean foodHistoryOrderBean : mFoodBeanList) {
                                        // Items are flattened across all orders, and each item
                                        // takes its parent order's status, because the adapter
                                        // shows items and needs a status for each row.
                                        for (FoodHistoryOrderBean.ListBean listFood : foodHistoryOrderBean.getList()) {
                                            // Exact product: for example, count 2 and price
                                            // "15000" add 30000 to the total.
                                            totalPrice = totalPrice.add(new BigDecimal(listFood.getCount()).multiply(new BigDecimal(listFood.getFood().getPrice())));
                                            listFood.setStatus(foodHistoryOrderBean.getStatus());
                                            data.add(listFood);
                                        }
                                    }
                                    mOrderFoodAdapter.replaceData(data);
                                } catch (NumberFormatException e) {
                                    // If any count or price is not a number, the loop stops before
                                    // replaceData and the method returns, so neither the grid nor
                                    // the total is updated.
                                    e.printStackTrace();
                                    return;
                                }
                                // The number comes first, then the symbol, which carries its own
                                // trailing space.
                                mTvTotalPrice.setText(WebTag.numberOfFormatShow(String.valueOf(totalPrice)) + " " + priceSymbol);
                            } else {
                                // Same flattening and status copying as the VND branch; only the
                                // final text format differs.
                                BigDecimal totalPrice = BigDecimal.valueOf(0);
                                try {

                                    List<FoodHistoryOrderBean.ListBean> data = new ArrayList<>();
                                    data.clear();
                                    for (FoodHistoryOrderBean foodHistoryOrderBean : mFoodBeanList) {
                                        for (FoodHistoryOrderBean.ListBean listFood : foodHistoryOrderBean.getList()) {
                                            totalPrice = totalPrice.add(new BigDecimal(listFood.getCount()).multiply(new BigDecimal(listFood.getFood().getPrice())));
                                            listFood.setStatus(foodHistoryOrderBean.getStatus());
                                            data.add(listFood);
                                        }
                                    }
                                    mOrderFoodAdapter.replaceData(data);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                mTvTotalPrice.setText(priceSymbol + totalPrice.doubleValue());
                            }

                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initOrderFoodView() {
        // The guard keeps a single adapter even if this is called again.
        if (mOrderFoodAdapter == null) {
            mOrderFoodAdapter = new OrderFoodAdapter();
            mRvFoodToSubmit.setAdapter(mOrderFoodAdapter);
            mRvFoodToSubmit.setLayoutManager(new GridLayoutManager(this, 2));
        }
    }

    /**
     * Binds one flattened order item to each grid cell, using the activity's label strings and
     * priceSymbol.
     */
    private final class OrderFoodAdapter extends BaseQuickAdapter<FoodHistoryOrderBean.ListBean, BaseViewHolder> {

        OrderFoodAdapter() {
            super(R.layout.item_my_history_order);
        }

        @Override
        protected void convert(BaseViewHolder helper, FoodHistoryOrderBean.ListBean item) {
            // Images are cached on disk as decoded resources but skip the memory cache.
            Glide.with(mContext).load(mIptvSP.getImagePath(item.getFood().getImagePath()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .into((ImageView) helper.getView(R.id.iv_food_image_to_submit));
            // Language index 0 shows getName_1; any other selection shows getName.
            if (mIptvSP.getSelectLanguage() == 0) {
                helper.setText(R.id.tv_food_name_to_submit, item.getFood().getName_1())
                        .setText(R.id.tv_food_count_to_submit, mCountStr + item.getCount())
                        .setText(R.id.tv_food_status, mStatusStr + getFoodHistoryStatus(item.getStatus()));
            } else {
                helper.setText(R.id.tv_food_name_to_submit, item.getFood().getName())
                        .setText(R.id.tv_food_count_to_submit, mCountStr + item.getCount())
                        .setText(R.id.tv_food_status, mStatusStr + getFoodHistoryStatus(item.getStatus()));
            }
            // A parse failure stops at the failing line and is only logged. Any text not yet set
            // keeps what the recycled cell last showed.
            try {

                if (priceSymbol.contains("VND")) {
                    helper.setText(R.id.tv_food_price_to_submit, mPriceStr + WebTag.numberOfFormatShow(item.getFood().getPrice()) + " " + priceSymbol);
                    // Per-row total: for example, count 3 times "2000" gives 6000 before
                    // formatting.
                    BigDecimal priceTotal = new BigDecimal(item.getCount()).multiply(new BigDecimal(item.getFood().getPrice()));
                    helper.setText(R.id.tv_food_amount_to_submit, mTotalStr + WebTag.numberOfFormatShow(String.valueOf(priceTotal)) + " " + priceSymbol);
                } else {
                    helper.setText(R.id.tv_food_price_to_submit, mPriceStr + priceSymbol + item.getFood().getPrice());
                    helper.setText(R.id.tv_food_amount_to_submit, mTotalStr + priceSymbol + new BigDecimal(item.getCount()).multiply(new BigDecimal(item.getFood().getPrice())).doubleValue());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A focused cell scales to 110% and returns to normal size when focus leaves.
            helper.itemView.setOnFocusChangeListener((v, hasFocus) -> ViewCompat.animate(v).scaleX(hasFocus ? 1.1f : 1.0f).scaleY(hasFocus ? 1.1f : 1.0f).start());
        }
    }

    /**
     * Status 1 is untreated and 2 is under processing. Any other value, including 0, is shown as
     * done.
     */
    private String getFoodHistoryStatus(int status) {
        if (status == 1)
            return getResources().getString(R.string.untreated);
        else if (status == 2)
            return getResources().getString(R.string.under_processing);
        else
            return getResources().getString(R.string.order_done);
    }
}
