/*
 * Shows each VodVideoBean as one rec_play_page_prg_list_item row, setting only the row's text view
 * to the video name; no other field of the bean is bound.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.VodVideoBean;

public class VodPlayPagePrgListAdapter extends BaseQuickAdapter<VodVideoBean, BaseViewHolder> {

    public VodPlayPagePrgListAdapter() {
        super(R.layout.rec_play_page_prg_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, VodVideoBean item) {
        helper.setText(R.id.rec_prg_item_text_view,item.getVideoName());
    }
}
