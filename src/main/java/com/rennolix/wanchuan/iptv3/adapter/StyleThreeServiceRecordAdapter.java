/*
 * Binds service-request records to rows showing a service name, a type-dependent detail text, the
 * order time and a status label. The name uses the English field when the stored language
 * selection is 0 and that field is not null. Type 2 lists the names of the ordered goods, type 4
 * shows the prepared time, and all other types leave the detail empty. Times are formatted to the
 * minute in the default locale.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeServiceRecordBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StyleThreeServiceRecordAdapter extends BaseQuickAdapter<StyleThreeServiceRecordBean, BaseViewHolder> {

    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public StyleThreeServiceRecordAdapter() {
        super(R.layout.item_style_three_service_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleThreeServiceRecordBean item) {
        // Both branches below overwrite this value, so the single space is never displayed.
        String serviceName = " ";

        //获取服务名称
        IptvSP iptvSP = new IptvSP(mContext);
        if (iptvSP.getSelectLanguage() == 0 && item.getServiceNameEn() != null) {//如果语言选择英语则从要改变名称
            serviceName = item.getServiceNameEn();
        } else {
            // Used for every other language value, and also for language 0 when the English name
            // is null.
            serviceName = item.getServiceName();
        }

        // The detail is cleared first so a recycled row never keeps old content when the type is
        // neither 2 nor 4, or when the goods list is null or empty.
        helper.setText(R.id.tv_service_record_content, "");
        switch (item.getTypeId()) {
            case 2://商品
                List<StyleThreeServiceRecordBean.ListBean> list = item.getList();
                if (list != null && !list.isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (StyleThreeServiceRecordBean.ListBean listBean : list) {
                        StyleThreeServiceRecordBean.ListBean.GoodsBean goods = listBean.getGoods();
                        // Entries with null goods or an empty name are skipped. Each kept name is
                        // followed by a space, so goods named A and B produce "A B " with a
                        // trailing space.
                        if (goods != null && !TextUtils.isEmpty(goods.getName())) {
                            stringBuilder.append(goods.getName()).append(" ");
                        }
                    }
                    helper.setText(R.id.tv_service_record_content, stringBuilder.toString());
                }
                break;
            case 4://叫醒
                // The prepared time is passed to Date and so is treated as milliseconds since the
                // epoch, as is the order time below.
                helper.setText(R.id.tv_service_record_content, mSimpleDateFormat.format(new Date(item.getPreparedTime())));
                break;
            default:
                break;
        }

        //设置服务状态
        int status = item.getStatus();
        String orderStatus = "";
        // Only 1 and 2 have their own labels; 0, 3 or any other code shows as done.
        if (status == 1) {
            orderStatus = mContext.getResources().getString(R.string.untreated);
        } else if (status == 2) {
            orderStatus = mContext.getResources().getString(R.string.under_processing);
        } else {
            orderStatus = mContext.getResources().getString(R.string.order_done);
        }

        helper.setText(R.id.tv_service_record_type, serviceName)
                .setText(R.id.tv_service_record_operate_time, mSimpleDateFormat.format(new Date(item.getOrderTime())))
                .setText(R.id.tv_service_record_state, orderStatus);

    }
}
