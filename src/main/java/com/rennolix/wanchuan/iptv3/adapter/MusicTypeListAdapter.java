/*
 * Fills a list of music categories and highlights the one at currentTypePosition with a selector
 * background. refresh moves the highlight and redraws. getView inflates a new row on each call and
 * labels it with one of MusicTypeBean's two name fields, chosen by the language setting. An entry
 * at position 0 with id -1 also gets a search icon.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.MusicTypeBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.widget.MyTextView;

import java.util.List;

public class MusicTypeListAdapter extends BaseAdapter {
    private List<MusicTypeBean> list;
    private int currentTypePosition;
    private Context context;
    private IptvSP sp;

    public MusicTypeListAdapter(Context context, List<MusicTypeBean> list,int currentTypePosition) {
        this.list = list;
        this.context = context;
        this.sp = new IptvSP(context);
        this.currentTypePosition = currentTypePosition;
    }

    /**
     * Only the highlighted index changes; the list stays the one given to the constructor.
     */
    public void refresh(int currentTypePosition) {
        this.currentTypePosition = currentTypePosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MusicTypeBean type = list.get(position);
        LayoutInflater vi = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.music_type_list_item, null);
        // Rows are freshly inflated on every call, so rows that are not selected need no
        // background reset.
        if (position == currentTypePosition) {
            v.setBackgroundResource(R.drawable.bg_vod_type_selector);
        }

        MyTextView nameTextView = v.findViewById(R.id.nameTextView);

        // An entry with id -1 counts as the search item only at position 0; anywhere else it is a
        // plain row.
        if (position == 0 && type.getId() == -1) {
            // The icon goes on the right side of the text (the third argument), 10 pixels from it.
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_search, 0);
            nameTextView.setCompoundDrawablePadding(10);
            // A setting of 0 shows getName_1 and any other value shows getName, the same rule the
            // plain-row branch uses.
            if (sp.getSelectLanguage() == 0) {
                nameTextView.setText(type.getName_1());
            } else {
                nameTextView.setText(type.getName());
            }
        } else {
            if (sp.getSelectLanguage() == 0) {
                nameTextView.setText(type.getName_1());
            } else {
                nameTextView.setText(type.getName());
            }
        }
        return v;
    }
}
