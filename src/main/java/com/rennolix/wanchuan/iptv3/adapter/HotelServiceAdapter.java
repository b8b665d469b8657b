/*
 * Lets a ListView show hotel menu items by reusing the RecyclerView adapter's holders. getView
 * creates a holder only for a new row view, keeps it in that view's tag, and rebinds it by
 * position on every call.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rennolix.wanchuan.iptv3.bean.HotelServiceMenu;

import java.util.List;

//酒店菜单适配器（ListView），行视图由同一布局的 RecyclerView 适配器 HotelServiceAdapter1 创建和绑定
public class HotelServiceAdapter extends BaseAdapter {
    private final List<HotelServiceMenu> data;
    private final HotelServiceAdapter1 rows;

    public HotelServiceAdapter(Context context, List<HotelServiceMenu> data) {
        // The same list object goes to the row adapter, so both adapters see the same items and
        // counts.
        this.data = data;
        this.rows = new HotelServiceAdapter1(context, data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotelServiceAdapter1.ViewHolder holder;
        if (convertView == null) {
            // View type 0 is passed because every row in this list uses the one layout.
            holder = rows.onCreateViewHolder(parent, 0);
            holder.itemView.setTag(holder);
        } else {
            holder = (HotelServiceAdapter1.ViewHolder) convertView.getTag();
        }
        rows.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
