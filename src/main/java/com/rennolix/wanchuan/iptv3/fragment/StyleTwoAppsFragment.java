/*
 * Shows a grid of launchable apps on a TV screen, built from two sources: a server list fetched
 * from the "GetAPK" endpoint, and apps recorded in the local device database that are installed.
 * The local entries are collected synchronously when the view is created, before the request is
 * sent, and are appended to the filtered server list when the response arrives. Clicking an item
 * tries the normal launch intent, then the leanback launch intent, and, if neither exists,
 * downloads the item's APK on a worker thread and hands it to an installer. mHandler carries
 * download progress and dialog dismissal back to the main thread, and onDestroyView cancels tagged
 * requests and pending posts.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeAppsAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.AppName;
import com.rennolix.wanchuan.iptv3.bean.ThirdPartyApkBean;
import com.rennolix.wanchuan.iptv3.database.DeviceOperation;
import com.rennolix.wanchuan.iptv3.util.FileUtil;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class StyleTwoAppsFragment extends Fragment {

    @BindView(R.id.tv_rv_apps)
    TvRecyclerView tvRvApps;
    @BindView(R.id.pb_apps_loading)
    ProgressBar pbAppsLoading;

    /**
     * getUrl builds both the app-list request URL and each item's download URL.
     */
    final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    /**
     * Created when the fragment is constructed, so it posts to the thread that builds the
     * fragment; the download thread uses it for every UI update.
     */
    final Handler mHandler = new Handler();

    /**
     * Installed apps found through the device database; they are appended after the server entries
     * in the list given to the adapter.
     */
    private final List<ThirdPartyApkBean> loacalThirdApkBeans = new ArrayList<>();

    /**
     * The single adapter behind tvRvApps; the click handler reads items from it by position.
     */
    final StyleThreeAppsAdapter styleThreeAppsAdapter = new StyleThreeAppsAdapter();
    private Unbinder mUnbinder;

    /**
     * Uses an empty argument bundle because the fragment needs no parameters.
     */
    public static StyleTwoAppsFragment newInstance() {
        StyleTwoAppsFragment fragment = new StyleTwoAppsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_two_apps, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAppsView();
        initAppsListener();
        readLocalThirdAppDatas();
        // The request is asynchronous, so loacalThirdApkBeans is already filled by the time
        // onSuccess appends it.
        initAppsData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible rows each time the fragment resumes, for example after returning
        // from a launched app or an install.
        styleThreeAppsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Cancelling requests tagged with this fragment stops onSuccess from touching
        // pbAppsLoading after unbind. Removing pending posts drops queued progress updates.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * For each package name stored in the database, resolves the installed app and builds a bean
     * with its label, package name and icon; packages that do not resolve are skipped. When the
     * database returns no apps, the list is not cleared and keeps any earlier content.
     */
    private void readLocalThirdAppDatas() {
        DeviceOperation mDeviceOperation = new DeviceOperation(getActivity());
        List<AppName> allApp = mDeviceOperation.getAllApp();
        PackageManager pm = getActivity().getPackageManager();
        if (pm != null && !allApp.isEmpty()) {
            loacalThirdApkBeans.clear();
            for (AppName appName : allApp) {
                ResolveInfo resolveInfo = IptvUtil.getLocalThirdAppByPackageName(getActivity(), appName.getPackageName());
                if (resolveInfo != null) {
                    // Loads the application's own icon resource first and falls back to the
                    // ResolveInfo icon when that lookup gives null.
                    Drawable dr = pm.getDrawable(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.applicationInfo.icon, null);
                    if (dr == null) {
                        dr = resolveInfo.loadIcon(pm);
                    }
                    ThirdPartyApkBean thirdPartyApkBean = new ThirdPartyApkBean(resolveInfo.loadLabel(pm).toString(),
                            resolveInfo.activityInfo.applicationInfo.packageName,
                            dr);
                    loacalThirdApkBeans.add(thirdPartyApkBean);
                }
            }
        }
    }

    private void initAppsView() {
        tvRvApps.setAdapter(styleThreeAppsAdapter);
    }

    private void initAppsListener() {
        tvRvApps.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Ignores clicks that have no item view or a position outside the adapter's
                // current range.
                if (itemView == null || position < 0 || position >= styleThreeAppsAdapter.getItemCount()
                        || styleThreeAppsAdapter.getItemCount() == 0) {
                    return;
                }
                final ThirdPartyApkBean mBean = styleThreeAppsAdapter.getItem(position);
                if (mBean == null) {
                    return;
                }
                //启动第三方应用
                Intent appIntent = BaseApplication.getInstance().getPackageManager().getLaunchIntentForPackage(mBean.getPackageName());
                if (appIntent != null) {
                    startOpenThirdApp(mBean.getPackageName(), appIntent);
                } else {
                    //启动电视apk
                    appIntent = BaseApplication.getInstance().getPackageManager().getLeanbackLaunchIntentForPackage(mBean.getPackageName());
                    if (appIntent != null) {
                        startOpenThirdApp(mBean.getPackageName(), appIntent);
                    } else {
                        //本地没有该包名的应用，安装
                        downloadApk(mBean);
                    }
                }
            }

            // Shows a horizontal progress dialog, then streams the APK into the app's data
            // directory on a new thread. After the download it changes the file mode, closes the
            // streams and calls one of two installers. The dialog is dismissed in every case.
            private void downloadApk(ThirdPartyApkBean mBean) {
                final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.show();
                new Thread(() -> {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        //创建下载apk内容的URL对象
                        URL url = new URL(mIptvSP.getUrl(mBean.getUrl()));
                        conn = (HttpURLConnection) url.openConnection();
                        is = conn.getInputStream();

                        // Kept as a double so that progress / total divides as a fraction. For
                        // example, 512000 of 1024000 bytes with a max of 100 gives 50.
                        double total = conn.getContentLength();
                        // Returns without writing a file; the finally block still closes the
                        // connection and dismisses the dialog.
                        if (total == 0) {
                            return;
                        }
                        FragmentActivity activity = getActivity();
                        Objects.requireNonNull(activity);
                        // Uses a fixed file name, so each download overwrites the previous APK.
                        String path = "/data/data/" + activity.getPackageName() + "/ThirdPartyApk.apk";
                        File fileApk = new File(path);
                        fileOutputStream = new FileOutputStream(fileApk);
                        double count = 0;
                        byte[] buffer = new byte[1024];

                        // 按1KB分块将流数据写入文件
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            count += len;

                            // A final copy of the running byte count, because the lambda below
                            // cannot capture count, which changes on every loop.
                            final double progress = count;
                            mHandler.post(() -> {
                                if (!mProgressDialog.isShowing()) {
                                    return;
                                }
                                //设置Dialog中进度条的进度
                                if (mProgressDialog.getProgress() != (int) (((progress / total) * mProgressDialog.getMax()))) {
                                    //注意：mProgressDialog.getMax获取Dialog中进度条的最大长度(100)
                                    mProgressDialog.setProgress((int) (((progress / total) * mProgressDialog.getMax())));
                                }
                            });
                        }
                        // Makes the downloaded file world-readable before it is installed; a
                        // failure here is only logged, and the install still runs.
                        try {
                            String command = "chmod 644 " + fileApk.getAbsolutePath(); //授权以正常读写
                            Runtime runtime = Runtime.getRuntime();
                            runtime.exec(command).waitFor();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Streams are closed before installing so the file is fully flushed. The
                        // finally block closes them again through closeQuietly.
                        is.close();
                        fileOutputStream.close();
                        conn.disconnect();

                        // 安装Apk
                        Log.e("MainActivity", "-------------------StyleThreeAppsFragment Download apk completed," +
                                "Beginning install apk and download path === " + path);
                        // Devices of one specific brand that also match particular build IDs, an
                        // SDK level of 22, or a particular manufacturer and device pair use
                        // installPackage; all other devices use installAPK.
                        if (Build.BRAND.contentEquals("TCL") &&
                                (Build.ID.contentEquals("MRA58K")
                                        || Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP_MR1
                                        || Build.ID.contentEquals("LMY47V")
                                        || Build.ID.contentEquals("PPR1.180610.011")
                                        || (Build.MANUFACTURER.contentEquals("TCL Multimedia")
                                        && Build.DEVICE.contentEquals("ak30a5"))
                                )) {
                            Log.e("MainActivity", "-------------------StyleThreeAppsFragment Beginning install apk in tcl------------------------");
                            IptvUtil.installPackage(BaseApplication.getInstance(), path);
                        } else {
                            Log.e("MainActivity", "-------------------StyleThreeAppsFragment Beginning install apk in other tv------------------------");
                            IptvUtil.installAPK(BaseApplication.getInstance(), path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        FileUtil.closeQuietly(is);
                        FileUtil.closeQuietly(fileOutputStream);
                        if (conn != null) conn.disconnect();
                        // Runs after success, after any exception and after the zero-length
                        // return, so the dialog never stays open.
                        mHandler.post(() -> {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Adds extra launch parameters for one particular package, then starts the activity in a new
     * task.
     */
    void startOpenThirdApp(String packageName, Intent appIntent) {
        //对一些特殊应用处理
        if (packageName.contentEquals("com.tl.film")) {
            appIntent.putExtra("appId", "YOUR_APP_ID");
            appIntent.putExtra("appKey", "YOUR_APP_KEY");
        }
        startActivity(appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Requests the server app list tagged with this fragment. convertResponse parses the body with
     * Gson into a list. onSuccess removes hidden entries, appends the local apps, replaces the
     * adapter data and hides the loading bar.
     */
    private void initAppsData() {
        OkGo.<List<ThirdPartyApkBean>>get(mIptvSP.getUrl("GetAPK"))
                .tag(this)
                .execute(new AbsCallback<List<ThirdPartyApkBean>>() {

                    @Override
                    public void onSuccess(Response<List<ThirdPartyApkBean>> response) {
                        List<ThirdPartyApkBean> list = response.body();
                        if (list == null) {
                            return;
                        }
                        //去除不显示的应用
                        Iterator<ThirdPartyApkBean> sListIterator = list.iterator();
                        while (sListIterator.hasNext()) {
                            ThirdPartyApkBean bean = sListIterator.next();
                            if (!bean.isDisplay()) {
                                sListIterator.remove();
                            }
                        }
                        list.addAll(loacalThirdApkBeans);
                        styleThreeAppsAdapter.replaceData(list);
                        // Reached only with a non-null body; a null body returns earlier and
                        // leaves the progress bar showing.
                        pbAppsLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public List<ThirdPartyApkBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<ThirdPartyApkBean>>() {
                        }.getType());
                    }
                });
    }

}
