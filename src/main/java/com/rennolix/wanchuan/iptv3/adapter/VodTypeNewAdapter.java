/*
 * Lists VodTypeBean entries in vod_type_item rows. Each row is labelled with getName_1 when the
 * saved language index is 0 and with getName otherwise.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.VodTypeBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

public class VodTypeNewAdapter extends BaseQuickAdapter<VodTypeBean, BaseViewHolder> {
    /**
     * Uses the no-argument IptvSP constructor and is queried in every convert call, so each bind
     * reads the language setting again.
     */
    private IptvSP iptvSP = new IptvSP();

    public VodTypeNewAdapter() {
        super(R.layout.vod_type_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, VodTypeBean item) {
        if (iptvSP.getSelectLanguage() == 0) {
            helper.setText(R.id.vod_type_item_text_view, item.getName_1());
        } else {
            helper.setText(R.id.vod_type_item_text_view, item.getName());
        }
    }
}
