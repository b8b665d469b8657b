/*
 * Binds each Consume record to a bill row showing a type label, the item name, the start time and
 * a total equal to price times count. Rows with typeId 4 show the record's own consume type and
 * the raw BigDecimal total with no currency symbol. Every other typeId gets a label from string
 * resources (or the item name for typeId 10). Those rows also show the currency symbol from the
 * application settings in front of a total passed through WebTag.numberOfFormatShow.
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

public class StyleThreePersonalBillsAdapter extends BaseQuickAdapter<Consume, BaseViewHolder> {

    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Read once when the adapter is built, so a later settings change does not affect rows from
     * this instance.
     */
    private final String priceSymbol = BaseApplication.getInstance().getSettings().getSymbol();
    private final Context context;

    public StyleThreePersonalBillsAdapter(Context context) {
        super(R.layout.item_style_two_personal_bills);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Consume item) {
        // The total keeps the price's scale because count becomes a scale-0 BigDecimal: a price of
        // 12.50 and a count of 2 give 25.00, which is shown exactly as toString prints it.
        if (item.getTypeId() == 4) {
            helper.setText(R.id.tv_cost_type, item.getConsumeType())
                    .setText(R.id.tv_cost_content, item.getName())
                    .setText(R.id.tv_cost_time, simpleDateFormat.format(new Date(item.getStartTime())))
                    .setText(R.id.tv_cost_price, item.getPrice().multiply(new BigDecimal(item.getCount())) + "");
        }else {
            // The default label covers every typeId not matched below, including 1 and any unknown
            // code.
            String str = context.getResources().getString(R.string.hotel_consume_other);
            if (item.getTypeId() == 2) {
                str = context.getResources().getString(R.string.hotel_consume_vod);
            } else if (item.getTypeId() == 3) {
                str = context.getResources().getString(R.string.hotel_consume_food);
            } else if (item.getTypeId() == 10) {
                // For typeId 10 the type column and the content column both show the item name.
                str = item.getName();
            }
            helper.setText(R.id.tv_cost_type, str)
                    .setText(R.id.tv_cost_content, item.getName())
                    .setText(R.id.tv_cost_time, simpleDateFormat.format(new Date(item.getStartTime())))
                    .setText(R.id.tv_cost_price, priceSymbol + WebTag.numberOfFormatShow(item.getPrice().multiply(new BigDecimal(item.getCount())) + ""));

        }
    }
}
