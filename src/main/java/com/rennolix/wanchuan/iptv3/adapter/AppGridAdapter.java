/*
 * Feeds a list of applications to a grid widget. getCount and getItem read the current list, and
 * getView inflates grid_item_app for a position and shows that app's title and icon. refresh swaps
 * in another list and asks the widget to redraw.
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

public class AppGridAdapter extends BaseAdapter {
    private Context context;
    private List<ApplicationInfo> list;

    public AppGridAdapter(Context context, List<ApplicationInfo> apps) {
        this.context = context;
        this.list = apps;
    }

    /**
     * Only the reference is replaced, not copied, so later edits to apps appear at the next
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
        // The position doubles as the id, so an id names a slot rather than an app and changes
        // meaning after refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated without a parent, so the view comes back unattached for the widget to add.
        View layout = LayoutInflater.from(context).inflate(R.layout.grid_item_app, null);
        TextView t = (TextView) layout.findViewById(R.id.textView);
        ImageView img = (ImageView) layout.findViewById(R.id.imageView);
        ApplicationInfo app = getItem(position);
        t.setText(app.title);
        img.setImageDrawable(app.icon);
        return layout;
    }
}
