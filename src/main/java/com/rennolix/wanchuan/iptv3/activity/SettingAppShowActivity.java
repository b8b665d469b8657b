/*
 * Shows a grid of launchable apps and lets the user toggle a stored selection for each one.
 * onCreate sets up the adapter, then refreshAppGrid loads ResolveInfo entries on a worker thread
 * and posts them to the handler, which keeps them in list and rebuilds adapterAppDataList through
 * addAdapterDatas. Each item's selected flag comes from whether DeviceOperation finds a stored
 * record for its package, and clicks add or delete that record. list and adapterAppDataList are
 * read by the same position on click, so they must stay index-aligned.
 */
package com.rennolix.wanchuan.iptv3.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.AppGradTvRvAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.bean.AppName;
import com.rennolix.wanchuan.iptv3.bean.ApplicationInfo;
import com.rennolix.wanchuan.iptv3.bean.LinearSpacesItemDecoration;
import com.rennolix.wanchuan.iptv3.database.DeviceOperation;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SettingAppShowActivity extends BaseActivity{
    private TvRecyclerView mRvAllApps;
    /**
     * Latest non-empty app query result, kept across reloads and indexed by grid position in
     * onItemClick.
     */
    private List<ResolveInfo> list;
    final List<ApplicationInfo> adapterAppDataList = new ArrayList<>();
    private ImageView loadingImage;
    /**
     * One AppName reused for every click; its name and package are overwritten before each addApp
     * or deleteApp.
     */
    private AppName appInfo;
    /**
     * Message code the handler reacts to; refreshAppGrid posts every load result with it.
     */
    private static final int FIRST_REFRESH = 0x1111;
    private DeviceOperation appoperation;
    private AppGradTvRvAdapter appGradTvRvAdapter;

    /**
     * Created on the activity's thread, so handleMessage runs there and may touch views and list.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FIRST_REFRESH) {
                loadingImage.setVisibility(View.INVISIBLE);
                @SuppressWarnings("unchecked")
                List<ResolveInfo> loaded = (List<ResolveInfo>) msg.obj;
                // The first result is always taken, but later ones replace list only when
                // non-empty. For example, if the onResume reload returns an empty list, the grid
                // keeps the entries from the onCreate load.
                if (list == null || (loaded != null && !loaded.isEmpty())) {
                    list = loaded;
                }
                // list stays null if the first load returned null, and then nothing is built.
                if (list != null) {
                    addAdapterDatas();
                }
            }
        }
    };
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "on SettingAppShowActivity onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_show_setting);
        mRvAllApps = findViewById(R.id.tv_rv_app_set);

        appInfo = new AppName();
        appoperation = new DeviceOperation(SettingAppShowActivity.this);
        loadingImage = findViewById(R.id.loading_image_view);
        initAdapter();
        refreshAppGrid(FIRST_REFRESH);
        initAdapterListener();
    }

    @Override
    public void refreshUI(Message msg) {

    }

    private void initAdapter() {
        appGradTvRvAdapter = new AppGradTvRvAdapter();
        mRvAllApps.addItemDecoration(new LinearSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_8),
                getResources().getDimensionPixelSize(R.dimen.margin_8), true, true));
        mRvAllApps.setAdapter(appGradTvRvAdapter);
    }

    /**
     * onCreate and onResume both call this, so a fresh start loads the app list twice; each load
     * posts its result with FIRST_REFRESH.
     */
    private void refreshAppGrid(final int what) {
        loadingImage.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                // The filter_installer extra defaults to true when the launching intent does not
                // carry it.
                List<ResolveInfo> loaded = IptvUtil.getAppResolves(SettingAppShowActivity.this, getIntent().getBooleanExtra("filter_installer", true));
                // Hands the result to the handler so adapter updates happen off the worker thread.
                handler.obtainMessage(what, loaded).sendToTarget();
            }
        }).start();
    }

    /**
     * Builds one ApplicationInfo per entry of list in the same order, so item i matches
     * list.get(i).
     */
    private void addAdapterDatas()
    {
        final List<ApplicationInfo> apps = new ArrayList<>();
        PackageManager packageManager = getApplication().getPackageManager();
        for (int i = 0; i < list.size(); i++) {
            ApplicationInfo applicationInfo = new ApplicationInfo();
            ResolveInfo info = list.get(i);
            applicationInfo.title = info.loadLabel(packageManager);
            // Launch flags stored with the component: start in a new task, resetting it if needed.
            applicationInfo.setActivity(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Loads the icon by the package's resource id; any failure is ignored and handled by
            // the fallback below.
            try {
                applicationInfo.icon = packageManager.getDrawable(info.activityInfo.applicationInfo.packageName, info.activityInfo.applicationInfo.icon, null);
            } catch (Exception e) {}
            if (applicationInfo.icon == null) {
                applicationInfo.icon = info.loadIcon(packageManager);
            }
            apps.add(applicationInfo);
            // apps.get(i) is the item just added, since apps grows by one per loop; selected means
            // a stored record exists for this package.
            apps.get(i).setSelected(appoperation.getAppByPacketName(info.activityInfo.applicationInfo.packageName) != null);
        }
        // An empty build leaves the current grid data unchanged instead of blanking it.
        if (!apps.isEmpty()) {
            adapterAppDataList.clear();
            adapterAppDataList.addAll(apps);
            appGradTvRvAdapter.replaceData(adapterAppDataList);
        }
    }

    private void initAdapterListener() {
        mRvAllApps.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                LinearLayout layout = itemView.findViewById(R.id.set_app_show_layout);
                layout.setBackground(getResources().getDrawable(R.drawable.bg_app_grid_item_default));
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                LinearLayout layout = itemView.findViewById(R.id.set_app_show_layout);
                layout.setBackground(getResources().getDrawable(R.drawable.bg_app_grid_item));
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Rejects -1 (no position) and positions past the data, so list.get and
                // adapterAppDataList.get stay in range.
                if (position != -1 && position <= adapterAppDataList.size() - 1) {
                    final ImageView imageView = itemView.findViewById(R.id.isselected);
                    appInfo.setName(list.get(position).activityInfo.name);
                    appInfo.setPackageName(list.get(position).activityInfo.applicationInfo.packageName);
                    if (adapterAppDataList.get(position).isSelected()) {//已选中取消选中
                        // The stored record, the item's flag and the check mark are updated
                        // together; the view is changed directly rather than rebinding the item.
                        appoperation.deleteApp(appInfo);
                        adapterAppDataList.get(position).setSelected(false);
                        imageView.setVisibility(View.GONE);
                    } else {
                        adapterAppDataList.get(position).setSelected(true);
                        appoperation.addApp(appInfo);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        // Reloads on every resume so selections and installed apps are re-read when the user
        // returns.
        refreshAppGrid(FIRST_REFRESH);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (list != null) {
            Log.i("AppActivity", "clear app list");
            // Empties the list object the handler stored.
            list.clear();
        }
        super.onDestroy();
    }
}
