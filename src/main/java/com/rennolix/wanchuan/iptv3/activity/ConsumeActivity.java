/*
 * Shows the room's bill. initView picks the title and finds the views. initData then asks the
 * server's GetConsume endpoint for this device's lines, parses them into Consume objects and, on
 * success, sums price times count into a total shown above the list. An empty reply or a failed
 * request only shows a toast, leaving the list and the total empty.
 */
package com.rennolix.wanchuan.iptv3.activity;

import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.ConsumeListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.Consume;
import com.rennolix.wanchuan.iptv3.bean.Settings;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;

/**
 * The room's bill: every line "GetConsume" returns for this device's MAC address, and their total
 * (price times count).
 */
public class ConsumeActivity extends BaseActivity {

    private ListView mLvConsume;
    private TextView mTvTotalCost;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_consume);
        // The title passed by the opening screen wins; a null or empty title falls back to the
        // bill string.
        String fromCategoryName = getIntent().getStringExtra("third_service_title_name");
        TextView titleNameTextView = findViewById(R.id.activity_title_name);
        if (fromCategoryName == null || fromCategoryName.contentEquals("")) {
            titleNameTextView.setText(getResources().getString(R.string.my_bill));
        } else {
            titleNameTextView.setText(fromCategoryName);
        }
        mLvConsume = findViewById(R.id.lv_consume);
        mTvTotalCost = findViewById(R.id.tv_total_cost);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // The request is tagged with this activity, so OkGo can cancel it by that tag.
        OkGo.<List<Consume>>get(mIptvSP.getUrl("GetConsume"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(this))
                .execute(new AbsCallback<List<Consume>>() {
                    @Override
                    public List<Consume> convertResponse(okhttp3.Response response) {
                        // OkGo calls this off the main thread to turn the raw body into the list;
                        // onSuccess or onError then run on the main thread.
                        return GsonParser.toObjectOrList(response, new TypeToken<List<Consume>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<List<Consume>> response) {
                        List<Consume> consumeList = response.body();
                        // A null list or one with no lines shows the no-data toast and leaves the
                        // list and total unset.
                        if (consumeList == null || consumeList.isEmpty()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Settings settings = BaseApplication.getInstance().getSettings();
                        BigDecimal allPrice = BigDecimal.ZERO;
                        // BigDecimal keeps the money exact: 12.50 × 2 plus 3.00 × 1 sums to 28.00
                        // with no float rounding.
                        for (Consume consume : consumeList) {
                            allPrice = allPrice.add(consume.getPrice().multiply(new BigDecimal(consume.getCount())));
                        }
                        String symbol = settings.getSymbol();
                        // VND amounts go through WebTag's number format with the symbol after
                        // them; any other symbol goes before the plain amount, as in "USD 28.00".
                        String total = symbol.contains("VND") ? WebTag.numberOfFormatShow(String.valueOf(allPrice)) + " " + symbol : symbol + " " + allPrice;
                        // The formatted total fills the first placeholder of the template string.
                        mTvTotalCost.setText(MessageFormat.format(getResources().getString(R.string.hotel_consume_total), total));
                        mLvConsume.setAdapter(new ConsumeListAdapter(ConsumeActivity.this, consumeList, settings));
                        // Focus moves to the list so the remote's keys move through its lines.
                        mLvConsume.requestFocus();
                    }

                    @Override
                    public void onError(Response<List<Consume>> response) {
                        // A failed request shows the loading-error toast before the base handling
                        // runs.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                        super.onError(response);
                    }
                });
    }

    @Override
    public void refreshUI(Message msg) {
    }
}
