/*
 * Fills a ListView-style list of live channels from LiveTV items, and each row shows a number, a
 * name and an optional rounded logo. The number column depends on packageId. The two-argument
 * constructor leaves it at -1, and the channel's own number is shown. Any other value, given
 * through the three-argument constructor, shows the row's 1-based position instead. refresh swaps
 * in a new list and redraws, while getView inflates a fresh row on each call and loads logos
 * through one Glide RequestManager bound to the given context.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import java.util.List;

public class LiveProgramListAdapter extends BaseAdapter {
    private List<LiveTV> list;
    private final Context context;
    private final RequestManager glideRequest;
    private final IptvSP sp;
    /**
     * -1 means no package was given; getView uses this to choose how rows are numbered.
     */
    private int packageId = -1;

    public LiveProgramListAdapter(Context context, List<LiveTV> list) {
        this.list = list;
        this.context = context;
        this.glideRequest = Glide.with(context);
        this.sp = new IptvSP(context);
    }

    public LiveProgramListAdapter(Context context, List<LiveTV> list,int packageId) {
        this.list = list;
        this.context = context;
        this.packageId = packageId;
        this.glideRequest = Glide.with(context);
        this.sp = new IptvSP(context);
    }

    public void refresh(List<LiveTV> list) {
        this.list = list;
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
        // The row position also serves as its id, so ids follow list order rather than channel
        // identity.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LiveTV tv = list.get(position);
        LayoutInflater vi = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.program_list_item, null);
        ImageView imageView = v.findViewById(R.id.imageView);
        TextView nameTextView = v.findViewById(R.id.nameTextView);
        TextView numberTextView = v.findViewById(R.id.numberTextView);
        if (packageId == -1) {
            numberTextView.setText(String.valueOf(tv.getNumber()));
        } else {
            // Inside a package, rows are numbered from 1, so position 0 shows "1" and position 4
            // shows "5".
            numberTextView.setText(String.valueOf(position+1));
        }

        nameTextView.setText(tv.getName());
        // The logo is shown only when the item allows it and its path is non-empty. Otherwise the
        // view is GONE, so the row keeps no space for it.
        if (tv.isImageVisible() && !tv.getImagePath().equals("")) {
            imageView.setVisibility(View.VISIBLE);
            // IptvSP turns the stored path into the string that Glide loads.
            String imagePath = sp.getImagePath(tv.getImagePath());
            glideRequest.load(imagePath).transform(new GlideRoundTransform(context)).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        return v;
    }
}
