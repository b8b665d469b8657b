/*
 * Feeds a list of applications to a grid widget for picking apps. getView inflates
 * grid_item_app_choose and shows each app's title and icon, plus a mark when the app is selected.
 * refresh swaps in another list and asks the widget to redraw, so changed selection flags show up.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.ApplicationInfo;

import java.util.List;

public class AppGridAdapterChoose extends BaseAdapter {
    private final Context context;
    private List<ApplicationInfo> list;

    public AppGridAdapterChoose(Context context, List<ApplicationInfo> apps) {
        this.context = context;
        this.list = apps;
    }

    /**
     * Only the reference is replaced, so selection flags toggled on the same objects appear after
     * notifyDataSetChanged.
     */
    public void refresh(List<ApplicationInfo> apps) {
        this.list = apps;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return list.get(position);
    }

    public List<ApplicationInfo> getList() {
        return list;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow slots, not apps.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(R.layout.grid_item_app_choose, null);
        TextView t = (TextView) layout.findViewById(R.id.textView);
        ImageView img = (ImageView) layout.findViewById(R.id.imageView);
        ImageView selected = (ImageView) layout.findViewById(R.id.isselected);
        ApplicationInfo app = getItem(position);
        t.setText(app.title);
        img.setImageDrawable(app.icon);
        // Both branches run for every row, so the mark always matches app.isSelected(). GONE
        // removes the mark from layout entirely, not just from sight.
        if (app.isSelected()) {
            selected.setVisibility(View.VISIBLE);
        } else {
            selected.setVisibility(View.GONE);
        }
        return layout;
    }
}
