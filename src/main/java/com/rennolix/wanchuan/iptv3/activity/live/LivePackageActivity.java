/*
 * Shows a four-column grid of live TV packages fetched from a web service, and opens a player for
 * the package the user clicks. initView binds the layout, title and grid. initListener wires
 * clicks. initData reads the EPG setting, builds the adapter over the shared packageBeanList, then
 * starts the request. The HTTP callback parses the JSON on a background thread and posts the list
 * swap to the UI thread, so the grid starts empty and fills once a non-empty reply arrives.
 */
package com.rennolix.wanchuan.iptv3.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.com.tvrecyclerview.TvRecyclerView;

import butterknife.ButterKnife;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.LivePackageListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.LinearSpacesItemDecoration;
import com.rennolix.wanchuan.iptv3.bean.LivePackageBean;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 直播页面。
 * 功能：显示直播电视台。
 * 业务：1、获取直播电视台的列表； 2、选择电视台进行播放
 */
public class LivePackageActivity extends BaseActivity {

    /**
     * Application context, kept in a field because initAdapter later hands it to the adapter.
     */
    private Context context;

    private TvRecyclerView tvRvPackageListView;

    /**
     * 数据适配器
     */
    private LivePackageListAdapter packageListAdapter;

    /**
     * 类别数据列表
     */
    private final List<LivePackageBean> packageBeanList = new ArrayList<>();

    //epg显示标志
    private boolean isShowEpgInfo = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_live_package);

        context = getApplicationContext();
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String activityTitleName = intent.getStringExtra("activity_title_name_live");
        // A null or empty extra falls back to the R.string.live resource as the title.
        if (null != activityTitleName && !activityTitleName.contentEquals("")) {
            TextView tvTitleName = findViewById(R.id.activity_title_name);
            tvTitleName.setText(activityTitleName);
        } else {
            TextView tvTitleName = findViewById(R.id.activity_title_name);
            tvTitleName.setText(getResources().getString(R.string.live));
        }
        // initListener and initAdapter both use this view, so they can only run after initView has
        // set it.
        tvRvPackageListView = findViewById(R.id.live_package_tv_rv);
    }

    @Override
    protected void initListener() {
        //设置item监听
        tvRvPackageListView.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // Rejects the -1 position and any click before the list has loaded; with 3
                // packages loaded, position 3 is also rejected.
                if(packageBeanList.size() > 0 && position != -1 && position < packageBeanList.size()) {
                    Intent intent = new Intent();
                    intent.putExtra("live_page_package_id", packageBeanList.get(position).getId());
                    // isShowEpgInfo, read once in initData, picks the EPG player. The inherited
                    // isHuaweiSTB flag sends both branches to LivePlayerActivity_back instead.
                    if(isShowEpgInfo) {
                        //进入带Epg的播放界面
                        intent.setClass(getApplicationContext(), isHuaweiSTB?LivePlayerActivity_back.class:LivePlayerWithEpgActivity.class);
                    } else {
                        intent.setClass(getApplicationContext(), isHuaweiSTB?LivePlayerActivity_back.class:LivePlayerActivity.class);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {
                Log.e("----", "-------11111111-------" + position);
            }
        });
    }

    @Override
    protected void initData() {
        // Read here rather than on click, so a settings change reaches this screen only when
        // initData runs again.
        isShowEpgInfo = BaseApplication.getInstance().getSettings().isEpg();
        initAdapter();
        // Called after initAdapter so the response callback always has an adapter to notify.
        getLivePackageList();
    }

    @Override
    public void refreshUI(Message msg) {

    }

    /**
     * 设置数据适配器
     */
    private void initAdapter() {
        // Four columns laid out vertically, so eight packages fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.supportsPredictiveItemAnimations();
        tvRvPackageListView.setLayoutManager(gridLayoutManager);
        tvRvPackageListView.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_15), 4*10, true, true));
        // 设置适配器
        packageListAdapter = new LivePackageListAdapter(context, packageBeanList);
        tvRvPackageListView.setAdapter(packageListAdapter);
    }

    /**
     * 获取直播套餐列表
     */
    private void getLivePackageList() {
        String webServiceUrl = mIptvSP.getUrl("GetLivePackage");
        // The device MAC address is appended as the mac query parameter.
        webServiceUrl += "?mac=" + IptvUtil.getMacAddress(LivePackageActivity.this);

        HttpUtil.sendOkHttpRequest(webServiceUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the grid keeps whatever it already showed.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Runs on OkHttp's background thread, so reading the whole body and parsing it
                    // stay off the UI thread.
                    String jsonData = response.body().string();
                    Gson gson = new Gson();
                    List<LivePackageBean> packages = gson.fromJson(jsonData, new TypeToken<List<LivePackageBean>>() {}.getType());

                    // A null or empty parse result skips the update, so an empty reply never
                    // clears packages already on screen.
                    if(null != packages && packages.size() > 0) {
                        // The adapter's list is replaced and the adapter notified through
                        // runOnUiThread because the grid reads them on the UI thread only.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                packageBeanList.clear();
                                packageBeanList.addAll(packages);
                                packageListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    // A missing body or malformed JSON ends up here and is only logged, leaving
                    // the list unchanged.
                    e.printStackTrace();
                }
            }
        });
    }
}
