/*
 * Binds each recording to a single text row showing its date, rewritten from "yyyy-MM-dd" to a
 * two-digit month and day with Chinese unit suffixes, then a space and the recording's name.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.RecordType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecPlayPagePrgListAdapter extends BaseQuickAdapter<RecordType, BaseViewHolder> {

    public RecPlayPagePrgListAdapter() {
        super(R.layout.rec_play_page_prg_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, RecordType recordType) {
        // Stays empty when the date does not parse, so the row then shows only a leading space
        // followed by the name.
        String uppersDateFormat = "";
        String onlyDate = recordType.getDate();
        try {
            SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // parse throws ParseException when the text does not match the pattern; that case is
            // caught below and the date part is left blank.
            long dateMillis = newSimpleDateFormat.parse(onlyDate).getTime();
            // The year is dropped; single-digit months and days are zero-padded, so month 3, day 7
            // becomes "03月07日".
            SimpleDateFormat uppersSimpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            uppersDateFormat = uppersSimpleDateFormat.format(new Date(dateMillis));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        baseViewHolder.setText(R.id.rec_prg_item_text_view, uppersDateFormat + " " + recordType.getName());
    }
}
