/*
 * Shows an on-demand video browser with a list of video categories beside a grid of posters for
 * the selected category. initData attaches both adapters and requests the categories, and on
 * success it requests the first category's posters. Moving focus to a new category recolors the
 * item and, after a 500 ms pause, requests that category's posters, which replace the grid's data.
 * Focusing a poster enlarges it, and clicking it opens the detail screen for its id. initListener
 * and initData use the views bound in initView, so initView must run first.
 */
package com.rennolix.wanchuan.iptv3.activity.vod;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.VideoPosterAdapter;
import com.rennolix.wanchuan.iptv3.adapter.VodTypeNewAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.VideoPosterBean;
import com.rennolix.wanchuan.iptv3.bean.VodTypeBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VodNewActivity extends BaseActivity {

    @BindView(R.id.tv_vod_type)
    TvRecyclerView vodTypeTvRv;

    @BindView(R.id.tv_vod_list)
    TvRecyclerView vodListTvRv;

    /**
     * Created with the activity and never reassigned; the network callbacks only swap their data.
     */
    private final VodTypeNewAdapter mVodTypeAdapter = new VodTypeNewAdapter();
    private final VideoPosterAdapter mVideoPosterAdapter = new VideoPosterAdapter();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vod_new);
        ButterKnife.bind(this);

        // Falls back to the movies_on_demand string when the extra is absent or empty.
        String title_text = getIntent().getStringExtra("activity_title_name_vod");
        if (title_text != null && !title_text.contentEquals("")) {
            ((TextView)findViewById(R.id.activity_title_name)).setText(title_text);
        } else {
            ((TextView) findViewById(R.id.activity_title_name)).setText(getResources().getString(R.string.movies_on_demand));
        }
    }

    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the application-wide flag while this screen is resumed; onPause clears it again.
        BaseApplication.getInstance().setInVodListPage(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseApplication.getInstance().setInVodListPage(false);
    }

    @Override
    protected void initListener() {
        initVodTypeListener();
        initVideoPostListener();
    }

    private void initVodTypeListener() {
        vodTypeTvRv.setOnItemListener(new SimpleOnItemListener() {

            // Position last scheduled for loading; starting at -1 makes the first selection,
            // including position 0, schedule a load.
            private int mSelectedPosition = -1;

            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // Resets the item losing focus to the default color, skipping null item views.
                if(itemView == null) return;

                TextView categoryNameTv = itemView.findViewById(R.id.vod_type_item_text_view);
                categoryNameTv.setTextColor(getResources().getColor(R.color.vod_type_default));
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if(position < 0 || itemView == null) return;

                TextView categoryNameTv = itemView.findViewById(R.id.vod_type_item_text_view);
                categoryNameTv.setTextColor(getResources().getColor(R.color.vod_type_focus));

                // Reselecting the same position does nothing, so focus returning to the current
                // category causes no reload.
                if(mSelectedPosition != position) {
                    mSelectedPosition = position;

                    // Debounce loading the list while the selection keeps moving
                    handler.removeCallbacks(loadVodListRunnable);
                    // Example: moving across positions 2, 3 and 4 within 500 ms leaves only the
                    // last post pending, so only position 4 is loaded.
                    handler.postDelayed(loadVodListRunnable, 500);
                }
            }

            // Reads mSelectedPosition when it runs rather than when posted, so the delayed load
            // uses the latest selection.
            private final Runnable loadVodListRunnable = () -> getVodList(mSelectedPosition);
        });
    }

    private void getVodList(int position) {
        List<VodTypeBean> vodTypeBeans = mVodTypeAdapter.getData();
        // Returning on an empty list also avoids the modulo by zero below.
        if(vodTypeBeans.isEmpty()) return;

        // Wraps the position by the list size; with 5 categories, position 7 maps to index 2.
        VodTypeBean vodTypeBean = vodTypeBeans.get(position % vodTypeBeans.size());
        initVideoPosterData(vodTypeBean.getId());
    }

    @Override
    protected void initData() {
        vodTypeTvRv.setAdapter(mVodTypeAdapter);
        vodListTvRv.setAdapter(mVideoPosterAdapter);
        getVodType();
    }

    private void getVodType() {
        // The category request carries this device's MAC address as the mac query parameter.
        String url = mIptvSP.getUrl("GetVodType") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext());
        OkGo.<List<VodTypeBean>>get(url).tag(this).execute(new AbsCallback<List<VodTypeBean>>() {
            @Override
            public void onSuccess(Response<List<VodTypeBean>> response) {
                List<VodTypeBean> vodTypeBeans = response.body();
                // A null or empty answer leaves the current categories and posters unchanged.
                if(vodTypeBeans != null && !vodTypeBeans.isEmpty()) {
                    mVodTypeAdapter.replaceData(vodTypeBeans);
                    // Loads the first category's posters directly instead of waiting for a
                    // selection event.
                    getVodList(0);
                }
            }

            @Override
            public List<VodTypeBean> convertResponse(okhttp3.Response response) {
                // The parser must return a list for a list type.
                return GsonParser.toObjectOrList(response, new TypeToken<List<VodTypeBean>>(){}.getType());
            }
        });
    }

    private void initVideoPostListener() {
        vodListTvRv.setOnItemListener(new SimpleOnItemListener() {

            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if(itemView == null) return;

                // Returns the item leaving focus to normal scale; onItemSelected enlarges the
                // focused one by 5%.
                ViewCompat.animate(itemView)
                        .scaleX(1f).scaleY(1f)
                        .translationZ(1f)
                        .start();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if(itemView == null) return;

                ViewCompat.animate(itemView)
                        .scaleX(1.05f)
                        .scaleY(1.05f)
                        .translationZ(1.0f)
                        .start();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // The click position indexes the poster data directly, unlike category positions,
                // which are wrapped.
                VideoPosterBean videoInfoBean = mVideoPosterAdapter.getData().get(position);
                Intent intent = VodDetailActivity.createIntent(getApplicationContext(), videoInfoBean.getId());
                startActivity(intent);
            }
        });
    }

    private void initVideoPosterData(int typeId) {
        // The category id is sent as the typeId query parameter, and the response is parsed into a
        // poster list.
        OkGo.<List<VideoPosterBean>>get(mIptvSP.getUrl("GetVod") + "?typeId=" + typeId).tag(this).execute(new AbsCallback<List<VideoPosterBean>>() {
            @Override
            public void onSuccess(Response<List<VideoPosterBean>> response) {
                List<VideoPosterBean> list = response.body();
                // A null body empties the grid rather than keeping the previous category's
                // posters.
                mVideoPosterAdapter.replaceData(list != null ? list : new ArrayList<>());
            }

            @Override
            public List<VideoPosterBean> convertResponse(okhttp3.Response response) {
                return GsonParser.toObjectOrList(response, new TypeToken<List<VideoPosterBean>>(){}.getType());
            }
        });
    }
}
