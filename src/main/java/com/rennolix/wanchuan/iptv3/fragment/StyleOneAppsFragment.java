/*
 * Shows a grid of apps that merges a list from the server with apps recorded in a local device
 * database, and launches or downloads an app when it is clicked. When the view is created, the
 * adapter and click listener are attached first. Local records are then resolved against installed
 * packages into loacalThirdApkBeans, and only after that is an OkGo request sent for the server
 * list. Its success callback drops hidden entries, appends the local ones and hands the result to
 * the adapter. Because the local list is filled on the calling thread before the request is
 * issued, it is always complete when the callback merges it. Requests are tagged with the
 * fragment, so onDestroyView can cancel them, and pending handler posts are cleared there as well.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.lzy.okgo.request.GetRequest;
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

public class StyleOneAppsFragment extends Fragment {

    @BindView(R.id.tv_rv_apps)
    TvRecyclerView tvRvApps;
    @BindView(R.id.pb_apps_loading)
    ProgressBar pbAppsLoading;

    /**
     * Used only to turn endpoint names, such as "GetAPK", and each bean's url into full request
     * URLs through getUrl.
     */
    final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * normally the main thread. The download thread uses it to touch the dialog.
     */
    final Handler mHandler = new Handler();

    private Unbinder mUnbinder;
    /**
     * Holds installed apps listed in the local database. The field outlives the view, is refilled
     * on each view creation and is appended after the server entries in onSuccess.
     */
    private final List<ThirdPartyApkBean> loacalThirdApkBeans = new ArrayList<>();

    /**
     * Click positions index into this adapter's data, so the bounds checks in onItemClick use its
     * item count.
     */
    final StyleThreeAppsAdapter styleThreeAppsAdapter = new StyleThreeAppsAdapter();

    public static StyleOneAppsFragment newInstance() {
        return new StyleOneAppsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_style_one_apps, container, false);
        mUnbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAppsView();
        initAppsListener();
        readLocalThirdAppDatas();
        initAppsData();
    }
    /**
     * Reads app records from DeviceOperation and, for each package that IptvUtil resolves to a
     * ResolveInfo, builds a bean from its label, package name and icon. Packages that do not
     * resolve are skipped. getActivity() must be non-null here, which holds while onViewCreated
     * runs.
     */
    private void readLocalThirdAppDatas() {
        DeviceOperation deviceOperation = new DeviceOperation(getActivity());
        List<AppName> appNameList = deviceOperation.getAllApp();
        PackageManager packageManager = getActivity().getPackageManager();

        // An empty record list returns before clear(), so entries from an earlier view creation
        // are kept.
        if (packageManager == null || appNameList.isEmpty()) {
            return;
        }
        loacalThirdApkBeans.clear();

        for (AppName appName : appNameList) {
            ResolveInfo appInfo = IptvUtil.getLocalThirdAppByPackageName(getActivity(), appName.getPackageName());
            if (appInfo == null)
                continue;
            // The icon is first loaded by the application's icon resource id. If that gives null,
            // ResolveInfo.loadIcon supplies one instead.
            Drawable appIcon = packageManager.getDrawable(appInfo.activityInfo.applicationInfo.packageName, appInfo.activityInfo.applicationInfo.icon, null);
            if (appIcon == null) {
                appIcon = appInfo.loadIcon(packageManager);
            }
            ThirdPartyApkBean thirdPartyApkBean = new ThirdPartyApkBean(String.valueOf(appInfo.loadLabel(packageManager)), appInfo.activityInfo.applicationInfo.packageName, appIcon);
            loacalThirdApkBeans.add(thirdPartyApkBean);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds visible items each time the fragment resumes, for example after returning from a
        // launched app or the installer.
        styleThreeAppsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Cancelling before unbind keeps a late onSuccess from touching pbAppsLoading after it has
        // been set to null.
        OkGo.getInstance().cancelTag(this);
        // A null token removes every pending post, including progress updates and the dialog
        // dismiss. A running download thread is not stopped.
        mHandler.removeCallbacksAndMessages(null);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void initAppsView() {
        tvRvApps.setAdapter(styleThreeAppsAdapter);
    }

    private void initAppsListener() {
        tvRvApps.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Rejects null views and positions outside the adapter's current data, for example
                // a click that arrives after replaceData shrank the list.
                if (itemView == null || position < 0 || position >= styleThreeAppsAdapter.getItemCount()) {
                    return;
                }

                if (styleThreeAppsAdapter.getItemCount() == 0) {
                    return;
                }
                ThirdPartyApkBean thirdPartyApkBean = styleThreeAppsAdapter.getItem(position);
                if (thirdPartyApkBean == null) {
                    return;
                }
                // Tries the standard launcher intent first, then the leanback launcher intent. A
                // package is downloaded only when neither of them exists.
                Intent intent = BaseApplication.getInstance().getPackageManager().getLaunchIntentForPackage(thirdPartyApkBean.getPackageName());
                if (intent != null) {
                    startOpenThirdApp(thirdPartyApkBean.getPackageName(), intent);
                } else {
                    intent = BaseApplication.getInstance().getPackageManager().getLeanbackLaunchIntentForPackage(thirdPartyApkBean.getPackageName());
                    if (intent != null) {
                        startOpenThirdApp(thirdPartyApkBean.getPackageName(), intent);
                    }
                    else {
                        // Not installed: download and install it
                        downloadApk(thirdPartyApkBean);
                    }
                }
            }

            // Downloads the APK into app-private storage with a progress dialog, then installs it
            private void downloadApk(ThirdPartyApkBean thirdPartyApkBean) {
                // The dialog is shown on the UI thread before the worker starts. Progress is
                // scaled to pd.getMax(), which is 100 unless it is changed.
                final ProgressDialog pd = new ProgressDialog(getActivity());
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.show();
                new Thread(() -> {
                    InputStream inSt = null;
                    HttpURLConnection urlConn = null;
                    FileOutputStream outSt = null;
                    try {
                        URL url = new URL(mIptvSP.getUrl(thirdPartyApkBean.getUrl()));
                        urlConn = (HttpURLConnection) url.openConnection();
                        inSt = urlConn.getInputStream();
                        // getContentLength returns -1 when the length is unknown. A length of 0
                        // skips writing and installing entirely. With -1 the file is still
                        // written, but the posted updates require a positive length, so the bar
                        // does not move.
                        final double contentLength = urlConn.getContentLength();
                        final double[] count = {0.0};

                        if (contentLength != 0.0) {
                            Objects.requireNonNull(getActivity());
                            String fileName = "/data/data/" + getActivity().getPackageName() + "/ThirdPartyApk.apk";
                            final File file = new File(fileName);
                            outSt = new FileOutputStream(file);
                            byte[] buff = new byte[1024];
                            int len;
                            while ((len = inSt.read(buff)) != -1) {
                                outSt.write(buff, 0, len);
                                count[0] += len;
                                // snap copies the running total for each chunk, so every posted
                                // update carries the byte count reached at that moment rather than
                                // a later one.
                                double snap = count[0];
                                mHandler.post(() -> {
                                    if (pd.isShowing() && contentLength > 0.0) {
                                        int x = pd.getProgress();
                                        // For example, 51200 of 102400 bytes with a max of 100
                                        // gives 50. setProgress is called only when the value
                                        // changes.
                                        int y = (int) (snap / contentLength * pd.getMax());
                                        if (x != y) {
                                            pd.setProgress(y);
                                        }
                                    }
                                });
                            }
                            try {
                                // Sets the file to mode 644 so other processes can read it. A
                                // failure is only printed, and installation goes ahead anyway.
                                Runtime.getRuntime().exec("chmod 644 " + file.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The streams are closed before installing so the file is complete.
                            // The closeQuietly calls in finally then run again on streams that are
                            // already closed.
                            inSt.close();
                            outSt.close();
                            urlConn.disconnect();
                            Log.e("StyleFourAppsFragment", "-------------------StyleFourAppsFragment Download apk completed,Beginning install apk and download path === " + fileName);
                            // One device brand, combined with certain build IDs, API 22 or a
                            // manufacturer-and-device pair, selects installPackage; every other
                            // device uses installAPK. Because && binds tighter than ||, the
                            // manufacturer and device are tested together as a single alternative.
                            if (Build.BRAND.contentEquals("TCL") && (Build.ID.contentEquals("MRA58K") || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.ID.contentEquals("LMY47V") || Build.ID.contentEquals("PPR1.180610.011") || Build.MANUFACTURER.contentEquals("TCL Multimedia") && Build.DEVICE.contentEquals("ak30a5"))) {
                                Log.e("StyleFourAppsFragment", "-------------------StyleFourAppsFragment Beginning install apk in tcl------------------------");
                                IptvUtil.installPackage(getActivity(), fileName);
                            } else {
                                Log.e("StyleFourAppsFragment", "-------------------StyleFourAppsFragment Beginning install apk in other tv------------------------");
                                IptvUtil.installAPK(getActivity(), fileName);

                            }
                        }
                    } catch (Exception e) {
                        // Any network, file or install failure is only printed. The finally block
                        // still closes the streams and dismisses the dialog.
                        e.printStackTrace();
                    } finally {
                        FileUtil.closeQuietly(outSt);
                        FileUtil.closeQuietly(inSt);
                        if (urlConn != null) {
                            urlConn.disconnect();
                        }
                        // Posts run in order, so the dismiss comes after any progress updates
                        // already queued.
                        mHandler.post(() -> {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        });
                    }
                }).start();
            }
        });

    }

    final void startOpenThirdApp(String thirdPartyApkBeanPackName, Intent intent) {
        // This app expects service credentials in the launch intent
        if (thirdPartyApkBeanPackName.contentEquals("com.tl.film")) {
            intent.putExtra("appId", "YOUR_APP_ID");
            intent.putExtra("appKey", "YOUR_APP_KEY");
        }
        // FLAG_ACTIVITY_NEW_TASK is added to every launch, not only to the package that gets the
        // extras.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void initAppsData() {
        // Tagged with this fragment so that onDestroyView cancels the request.
        final GetRequest<List<ThirdPartyApkBean>> getRequest = OkGo.<List<ThirdPartyApkBean>>get(mIptvSP.getUrl("GetAPK")).tag(this);
        getRequest.execute(new AbsCallback<List<ThirdPartyApkBean>>() {
            @Override
            public List<ThirdPartyApkBean> convertResponse(okhttp3.Response response) {
                // The body is parsed as a list of ThirdPartyApkBean. onSuccess treats a null
                // result as nothing to show.
                return GsonParser.toObjectOrList(response, new TypeToken<List<ThirdPartyApkBean>>() {
                }.getType());
            }

            @Override
            public void onSuccess(Response<List<ThirdPartyApkBean>> response) {
                List<ThirdPartyApkBean> thirdPartyApkBeans = response.body();
                // With a null body the adapter keeps its old data and the loading bar stays
                // visible.
                if (thirdPartyApkBeans == null) {
                    return;
                }
                // Iterator.remove drops entries in place; removing inside a for-each loop would
                // throw ConcurrentModificationException.
                Iterator<ThirdPartyApkBean> iterator = thirdPartyApkBeans.iterator();
                while (iterator.hasNext()) {
                    if (!iterator.next().isDisplay()) {
                        iterator.remove();
                    }
                }
                // Local apps come after the server ones, and duplicates between the two lists are
                // kept. For example, 3 server entries with 1 hidden, plus 2 local apps, gives 4
                // items.
                thirdPartyApkBeans.addAll(loacalThirdApkBeans);

                styleThreeAppsAdapter.replaceData(thirdPartyApkBeans);
                pbAppsLoading.setVisibility(View.GONE);
            }
        });
    }
}
