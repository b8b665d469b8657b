/*
 * Lists consumption records, one row per record, showing its type, price, count, start time and
 * name. The constructor reads the currency symbol and the time pattern from Settings once. getView
 * formats every record with them, and refresh swaps in another list.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.Consume;
import com.rennolix.wanchuan.iptv3.bean.Settings;
import com.rennolix.wanchuan.iptv3.util.WebTag;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConsumeListAdapter extends BaseAdapter {
    private final Context context;
    private List<Consume> list;
    /**
     * Stays empty when settings is null, so the contains check and the concatenation in getView
     * still work.
     */
    private String priceSymbol = "";
    private final SimpleDateFormat sdf;
    private final Settings settings;

    public ConsumeListAdapter(Context context, List<Consume> list,Settings settings) {
        this.list = list;
        this.context = context;
        this.settings = settings;
        if (settings != null) {
            this.priceSymbol=settings.getSymbol();
        }
        // A null settings or a blank pattern falls back to the default SimpleDateFormat. Otherwise
        // the pattern is passed as read; the trimmed copy is used only for the blank test.
        String s = settings != null ? settings.getTimeFormat().trim() : "";
        if (s.equals("")) {
            sdf = new SimpleDateFormat();
        } else {
            sdf = new SimpleDateFormat(settings.getTimeFormat());
        }
    }

    public void refresh(List<Consume> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Consume item = list.get(position);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.consume_list_item, null);

        TextView typeTextView = view.findViewById(R.id.typeTextView);
        TextView priceTextView = view.findViewById(R.id.priceTextView);
        TextView countTextView = view.findViewById(R.id.countTextView);
        TextView timeTextView = view.findViewById(R.id.timeTextView);
        TextView descriptionTextView = view.findViewById(R.id.descriptionTextView);

        // A symbol containing VND puts the price through WebTag.numberOfFormatShow, with the
        // symbol after a space. Any other symbol goes in front with no space, so the symbol $
        // gives $ followed directly by the price.
        if (priceSymbol.contains("VND")) {
            priceTextView.setText(WebTag.numberOfFormatShow(String.valueOf(item.getPrice())) + " " + priceSymbol);
        } else {
            priceTextView.setText(priceSymbol + item.getPrice());
        }
        descriptionTextView.setText(item.getName());

        // Joining with an empty string turns the count into text. A bare int would select the
        // resource-id overload of setText.
        countTextView.setText(item.getCount() + "");

        // The Date constructor reads getStartTime as milliseconds since the epoch.
        timeTextView.setText(sdf.format(new Date(item.getStartTime())));
        int typeid = item.getTypeId();

        // Ids 2 and 3 show fixed strings, 4 shows the record's own consume type, and 10 shows its
        // name. Any other id, 0 included, shows the generic other label.
        switch (typeid) {
            case 2:
                typeTextView.setText(context.getResources().getString(R.string.hotel_consume_vod));
                break;
            case 3:
                typeTextView.setText(context.getResources().getString(R.string.hotel_consume_food));
                break;
            case 4:
                typeTextView.setText(item.getConsumeType());
                break;
            case 10:
                typeTextView.setText(item.getName());
                break;
            default:
                typeTextView.setText(context.getResources().getString(R.string.hotel_consume_other));
                break;
        }
        return view;
    }
}
