/*
 * Lists the dishes handed over by a sticky event in a two-column grid, prices each dish and the
 * whole order, and posts the order to the server. onReceiveEvent fills mFoodBeanList, which both
 * the adapter and submitOrder read, so the submit button sends whatever the last matching event
 * carried. amount gives the per-dish figure for both the rows and the total, and showPrice formats
 * every price with the symbol picked in initView.
 */
package com.rennolix.wanchuan.iptv3.activity.catering;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.EventMessageBean;
import com.rennolix.wanchuan.iptv3.bean.FoodBean;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The dishes chosen in SpecialCateringBackActivity (sticky EVENT_MY_ORDER) with their amounts and the
 * total. Submitting sends them to "AddFoodOrder"; on "200" the screen closes with result 1, which
 * clears the selection on the menu screen.
 */
public class MyOrderActivity extends BaseActivity {

    private RecyclerView mRvFoodToSubmit;
    private TextView mTvTotalPrice;
    private OrderFoodAdapter mOrderFoodAdapter;
    private List<FoodBean> mFoodBeanList = new ArrayList<>();
    /**
     * Default symbol, kept unless the server settings give a non-empty one in initView.
     */
    private String priceSymbol = "\u00a5";

    public static Intent createIntent(Context context) {
        return new Intent(context, MyOrderActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_order);
        TextView name = findViewById(R.id.activity_title_name);
        name.setText(getResources().getString(R.string.my_order));
        String symbol = BaseApplication.getInstance().getSettings().getSymbol();
        // A null or empty symbol from the settings leaves the default in place.
        if (symbol != null && !symbol.contentEquals("")) {
            priceSymbol = symbol;
        }
        mTvTotalPrice = findViewById(R.id.tv_total_price);
        mRvFoodToSubmit = findViewById(R.id.rv_food_to_submit);
        mOrderFoodAdapter = new OrderFoodAdapter();
        mRvFoodToSubmit.setAdapter(mOrderFoodAdapter);
        mRvFoodToSubmit.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_btn_submit_order).setOnClickListener(v -> submitOrder());
    }

    @Override
    protected void initData() {
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessageBean event) {
        // Only EVENT_MY_ORDER events that carry a list are taken, and any other purpose reaching
        // this subscriber is ignored. Because the subscription is sticky, an order posted before
        // this screen registered is still delivered.
        if (EventMessageBean.EVENT_MY_ORDER.equals(event.getPurpose()) && event.getFoodBeanList() != null) {
            // The list is copied, so adding or removing items in the event's list later does not
            // change what this screen shows or submits.
            mFoodBeanList = new ArrayList<>(event.getFoodBeanList());
            mOrderFoodAdapter.replaceData(mFoodBeanList);
            // The total is the sum of each dish's amount. For example, price 12.5 with count 2 and
            // price 3 with count 1 give 25 + 3 = 28.
            BigDecimal total = BigDecimal.ZERO;
            for (FoodBean foodBean : mFoodBeanList) {
                total = total.add(amount(foodBean));
            }
            mTvTotalPrice.setText(getResources().getString(R.string.total) + showPrice(total));
        }
    }

    /**
     * Each dish goes as "count:id", the dishes joined by commas.
     */
    private void submitOrder() {
        // With nothing chosen, a hint is shown and no request is sent.
        if (mFoodBeanList.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_look_or_submit_the_bill_after_ordered), Toast.LENGTH_LONG).show();
            return;
        }
        // A comma goes before every entry but the first. For example, count 2 of dish 7 and count
        // 1 of dish 9 give "2:7,1:9".
        StringBuilder countAndIds = new StringBuilder();
        for (FoodBean foodBean : mFoodBeanList) {
            if (countAndIds.length() > 0) countAndIds.append(',');
            countAndIds.append(foodBean.getCount()).append(':').append(foodBean.getId());
        }
        // The box is identified to the server by its MAC address, sent next to the encoded dishes.
        OkGo.<String>post(mIptvSP.getUrl("AddFoodOrder"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(getApplicationContext()))
                .params("countAndIds", countAndIds.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only a body of exactly "200" counts as success. Any other body, even on
                        // an HTTP success, shows the failure toast and keeps the screen open.
                        boolean success = "200".equals(response.body());
                        Toast.makeText(getApplicationContext(), getResources().getString(success ? R.string.submit_success : R.string.submit_failed), Toast.LENGTH_LONG).show();
                        if (success) {
                            // The result must be set before finish() for the calling screen to
                            // receive it.
                            setResult(1);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network or HTTP error the list stays as it is, so the guest can
                        // press submit again.
                        super.onError(response);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * The amount is price times count, for example 12.5 × 2 = 25.0. It is used for each row's
     * total and for the order total, so the two always agree.
     */
    private static BigDecimal amount(FoodBean foodBean) {
        return new BigDecimal(foodBean.getPrice()).multiply(new BigDecimal(foodBean.getCount()));
    }

    /**
     * VND goes after the grouped number, any other symbol before it.
     */
    private String showPrice(BigDecimal price) {
        // A symbol "$" with a price of 28 gives "$ 28". Any symbol containing "VND" instead puts
        // the formatted number first.
        if (priceSymbol.contains("VND")) {
            return WebTag.numberOfFormatShow(String.valueOf(price)) + " " + priceSymbol;
        }
        return priceSymbol + " " + price;
    }

    private final class OrderFoodAdapter extends BaseQuickAdapter<FoodBean, BaseViewHolder> {

        OrderFoodAdapter() {
            super(R.layout.item_my_order);
        }

        @Override
        protected void convert(BaseViewHolder helper, FoodBean item) {
            // The picture is cached on disk as a decoded resource but never held in the memory
            // cache.
            Glide.with(mContext).load(mIptvSP.getImagePath(item.getImagePath()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .into((ImageView) helper.getView(R.id.iv_food_image_to_submit));
            // Language 0 shows the name_1 field, and any other language shows the plain name.
            helper.setText(R.id.tv_food_name_to_submit, mIptvSP.getSelectLanguage() == 0 ? item.getName_1() : item.getName())
                    .setText(R.id.tv_food_count_to_submit, getResources().getString(R.string.count) + item.getCount())
                    .setText(R.id.tv_food_price_to_submit, getResources().getString(R.string.price) + showPrice(new BigDecimal(item.getPrice())))
                    .setText(R.id.tv_food_amount_to_submit, getResources().getString(R.string.total) + showPrice(amount(item)));
            // The focused card grows to 110% and shrinks back when focus leaves, as a cue for
            // D-pad navigation. Each bind sets the listener again, replacing the one on a recycled
            // view.
            helper.itemView.setOnFocusChangeListener((v, hasFocus) -> ViewCompat.animate(v).scaleX(hasFocus ? 1.1f : 1.0f).scaleY(hasFocus ? 1.1f : 1.0f).start());
        }
    }
}
