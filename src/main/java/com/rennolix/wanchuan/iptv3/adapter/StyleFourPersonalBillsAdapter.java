/*
 * Binds bill entries into rows showing a category label, the item name, the start time and a total
 * price. `convert` chooses the label and the price format from `getTypeId()`. The currency symbol
 * is read once, when the adapter is built, from the application settings, so later changes to the
 * symbol don't reach an adapter that already exists.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.Consume;
import com.rennolix.wanchuan.iptv3.util.WebTag;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StyleFourPersonalBillsAdapter extends BaseQuickAdapter<Consume, BaseViewHolder> {
    /**
     * The pattern gives text such as "2024-01-05 08:30:00"; one instance is reused for every row
     * bound.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final Context mContext;
    private final String priceSymbol;

    public StyleFourPersonalBillsAdapter(Context context) {
        super(R.layout.item_style_one_personal_bills);
        mContext = context;
        priceSymbol = BaseApplication.getInstance().getSettings().getSymbol();
    }

    @Override
    protected void convert(BaseViewHolder helper, Consume consume) {
        // Type 4 shows the item's own consume type, and its price is the bare product of price and
        // count, with no currency symbol and no `WebTag` formatting; e.g. price 12.50 and count 2
        // give "25.00".
        if (consume.getTypeId() == 4) {
            helper.setText(R.id.tv_cost_type, consume.getConsumeType())
                    .setText(R.id.tv_cost_content, consume.getName())
                    .setText(R.id.tv_cost_time, simpleDateFormat.format(new Date(consume.getStartTime())))
                    .setText(R.id.tv_cost_price, String.valueOf(consume.getPrice().multiply(new BigDecimal(consume.getCount()))));
        } else {
            // Any type id other than 2, 3 or 10 falls back to the generic "other" label.
            String type = mContext.getResources().getString(R.string.hotel_consume_other);
            if (consume.getTypeId() == 2) {
                type = mContext.getResources().getString(R.string.hotel_consume_vod);
            } else if (consume.getTypeId() == 3) {
                type = mContext.getResources().getString(R.string.hotel_consume_food);
            } else if (consume.getTypeId() == 10) {
                // For type 10 the label is the item name, so the type column and the content
                // column show the same text.
                type = consume.getName();
            }
            // Here the product of price and count goes through `WebTag.numberOfFormatShow` and
            // then gets the cached currency symbol as a prefix.
            helper.setText(R.id.tv_cost_type, type)
                    .setText(R.id.tv_cost_content, consume.getName())
                    .setText(R.id.tv_cost_time, simpleDateFormat.format(new Date(consume.getStartTime())))
                    .setText(R.id.tv_cost_price, priceSymbol + WebTag.numberOfFormatShow(String.valueOf(consume.getPrice().multiply(new BigDecimal(consume.getCount()))))
                    );
        }
    }
}
