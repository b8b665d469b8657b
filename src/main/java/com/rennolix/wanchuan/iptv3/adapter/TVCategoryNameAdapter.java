/*
 * A plain RecyclerView adapter that shows catering category names as text rows, one per list
 * element. It keeps the caller's list, inflates item_tv_catering_category_name for each new
 * holder, and chooses getName_1 or getName at bind time based on the stored language selection.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.CateringCategoryBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import java.util.List;

public class TVCategoryNameAdapter extends RecyclerView.Adapter<TVCategoryNameAdapter.ViewHolder> {
    private Context context;
    /**
     * Stored by reference; changes the caller makes to the list show up only after the adapter is
     * notified.
     */
    private List<CateringCategoryBean> cateringCategoryBeans;
    /**
     * Created with the no-argument IptvSP constructor, unlike the other adapters here, which pass
     * a Context.
     */
    private IptvSP iptvSP = new IptvSP();

    public TVCategoryNameAdapter(Context context, List<CateringCategoryBean> cateringCategoryBeans) {
        this.context = context;
        this.cateringCategoryBeans = cateringCategoryBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tv_catering_category_name,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Language 0 shows getName_1 and every other value shows getName. The setting is read on
        // each bind, so a language change appears once rows are rebound.
        if (iptvSP.getSelectLanguage() == 0) {
            holder.categoryName.setText(cateringCategoryBeans.get(position).getName_1());
        } else {
            holder.categoryName.setText(cateringCategoryBeans.get(position).getName());
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so an empty list shows no rows.
        return cateringCategoryBeans.size();
    }

    /**
     * Looks up the category TextView once when the holder is created, so binding needs no view
     * lookup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;

        public ViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(R.id.tv_catering_category_name);
        }
    }
}
