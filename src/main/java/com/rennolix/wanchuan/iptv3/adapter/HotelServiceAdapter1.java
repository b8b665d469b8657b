/*
 * Shows the name of each hotel service menu entry as a focusable RecyclerView row. The caller's
 * list is held by reference, so the row count and the names come from whatever that list holds
 * when the RecyclerView asks.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.HotelServiceMenu;

import java.util.List;

//酒店菜单适配器
public class HotelServiceAdapter1 extends RecyclerView.Adapter<HotelServiceAdapter1.ViewHolder> {
    private List<HotelServiceMenu> data;
    private Context mContext;

    public HotelServiceAdapter1(Context context, List<HotelServiceMenu> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // because RecyclerView attaches rows itself.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.adapter_hotel_service_layout, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = data.get(position).getName();
        holder.mTv_menu_name.setText(name);
        // Focusable rows let key navigation land on each entry.
        holder.itemView.setFocusable(true);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the name TextView, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTv_menu_name;

        public ViewHolder(View itemView) {
            super(itemView);

            mTv_menu_name = itemView.findViewById(R.id.tv_service);
        }
    }
}
