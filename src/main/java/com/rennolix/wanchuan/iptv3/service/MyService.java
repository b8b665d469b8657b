/*
 * Polls the server for scrolling text ads and their style and pushes both to registered observers;
 * a separate path downloads and installs up to two APK packages. onCreate picks a download
 * directory from the device build and starts the ad fetch. The OkHttp callbacks only post message
 * codes to mHandler: 3 fetches the style once ads arrive, 0 takes the first style and notifies
 * observers, and 2 fetches ads again. Failed or empty replies retry the same step after one
 * minute. notifyObserver schedules the next ad fetch at three times the stored scroll duration.
 * The download path runs on a timer, fetches the first package and then the second, installs each
 * and records it in IptvSP before moving on.
 */
package com.rennolix.wanchuan.iptv3.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.TextAd;
import com.rennolix.wanchuan.iptv3.bean.TextAdStyle;
import com.rennolix.wanchuan.iptv3.util.FileUtil;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.widget.FloatView;
import com.rennolix.wanchuan.iptv3.widget.InterfaceObserver;
import com.rennolix.wanchuan.iptv3.widget.InterfaceSubject;
import com.rennolix.wanchuan.iptv3.widget.MarqueeScrollTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 字幕信息API。
 */
public class MyService extends Service implements InterfaceSubject {
    private IptvSP sp;
    private FloatView mFloatView;
    private View view;
    /**
     * Last parsed ad list; it is handed to observers together with textAdStyle.
     */
    private List<TextAd> textAds;
    private TextAd textAd;
    /**
     * Last parsed style list; only its first element is ever taken into textAdStyle.
     */
    private List<TextAdStyle> textAdStyles;
    private TextAdStyle textAdStyle;
    private MarqueeScrollTextView mMT_text;
    /**
     * True while a download thread is writing or installing; the timer skips readyDownloadApk
     * meanwhile. It is reset after install or on an exception.
     */
    private boolean isDownlaodingApk = false;
    /**
     * Relative path that sp.getUrl turns into the package's download address; flag 1 uses this one
     * and flag 2 uses iqiyiDownloadPath.
     */
    private final String cibnDownloadPath = "res/client/apk/mgtv.apk";
    private final String iqiyiDownloadPath = "res/client/apk/iqiyi.apk";
    /**
     * Default target is a folder on external storage; onCreate may replace it before any download
     * runs.
     */
    private String downloadLocalPath = Environment
            .getExternalStorageDirectory().getPath() + "/iptv_download";
    /**
     * Set by the download thread according to the flag and read again by installOtherApk for
     * chmod.
     */
    File fileOut;

    public class LocalBinder extends Binder {
        public MyService getService() {
            return MyService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // A new LocalBinder per bind gives callers this instance directly, for example to register
        // observers.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //根据不同的机顶盒，加载不同的本地下载apk路径
        if (Build.ID.contentEquals("LMY49J") && Build.BRAND.contentEquals("Skyworth")
                || (Build.ID.contentEquals("LMY49J") && Build.BRAND.contentEquals("HiDPT"))
                || (Build.ID.contentEquals("KOT49H") && Build.BRAND.contentEquals("HiSTBAndroidV5"))
                || (Build.ID.contentEquals("KTU84P") && Build.BRAND.contentEquals("Hisense"))) {
            downloadLocalPath = "/data/data/" + getPackageName();
        } else if (Build.ID.contentEquals("KTU84P") && Build.BRAND.contentEquals("TCL")) {
            downloadLocalPath = "/data/hotel_source";
        }
        // sp must exist before initData, because getSubtitles reads sp.getUrl and the retry delays
        // read sp.
        sp = new IptvSP(this);
        initData();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Inflates the marquee layout and wraps it in a FloatView at 0,0 with the given watch type;
     * message 1 later removes that view from the window.
     */
    private void initView(int watchType) {
        view = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.marqueen_text_view, null, true);
        mFloatView = new FloatView(getApplicationContext(), 0, 0, view, watchType);
        mMT_text = (MarqueeScrollTextView) view.findViewById(R.id.MT_text);
    }

    /**
     * Called when a scroll finishes. It replaces any pending ad refetch with one after the stored
     * scroll duration.
     */
    public void scrollNextText() {
        Log.e("MyService", "cur scroll text finish, will continue scroll after one minute");
        // Clearing pending code-2 messages first keeps only one refetch queued.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, sp.getScrollDurationTime());
    }

    private void initData() {
        getSubtitles();
    }

    private void getSubtitles() {
        String url = sp.getUrl("GetSubtitles") + "?mac=" + IptvUtil.getMacAddress(this);
        Log.e("MyService", "----getSubtitles url == "+url);
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Network failure retries the ad fetch after 60,000 ms.
                mHandler.sendEmptyMessageDelayed(2, 1000 * 60);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    textAds = gson.fromJson(response.body().string(), new TypeToken<List<TextAd>>() {
                    }.getType());
                    // A non-empty list moves on to the style fetch (code 3). A null or empty list
                    // retries the ad fetch after a minute.
                    if (textAds != null && textAds.size() > 0) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        mHandler.sendEmptyMessageDelayed(2, 1000 * 60);
                    }
                } catch (Exception e) {
                    // Any exception while reading or parsing the body also retries the ad fetch
                    // after a minute.
                    mHandler.sendEmptyMessageDelayed(2, 1000 * 60);
                    e.printStackTrace();
                }
            }
        });
    }

    private void getSubtitleStytle() {
        String url = sp.getUrl("GetSubtitleStyle");
        Log.e("MyService", "----getSubtitleStytle url == "+url);
        HttpUtil.sendOkHttpRequest((url), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Style failures repeat code 3, not code 2, so the ads already held are kept and
                // only the style is fetched again.
                mHandler.sendEmptyMessageDelayed(3, 1000 * 60);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    textAdStyles = gson.fromJson(response.body().string(), new TypeToken<List<TextAdStyle>>() {
                    }.getType());
                    if (textAdStyles != null && textAdStyles.size() > 0) {
                        // Treats the interval as minutes and stores milliseconds; for example,
                        // interval 2 gives 2 * 60 * 1000 = 120,000.
                        sp.setScrollDurationTime(textAdStyles.get(0).getInterval() * 60 * 1000);//通过服务器拉取字幕间隔时间
                        mHandler.sendEmptyMessage(0);//初始化字幕控件
                    } else {
                        mHandler.sendEmptyMessageDelayed(3, 1000 * 60);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessageDelayed(3, 1000 * 60);
                }
            }
        });
    }

    /**
     * Observers in registration order. ArrayList allows the same observer twice, and then it is
     * notified twice.
     */
    private final List<InterfaceObserver> observers = new ArrayList<>();

    @Override
    public void registerObserver(InterfaceObserver observer) {
        Log.e("MyService", "observer relation MyService------ before registerObserver and observers.size == "+observers.size());

        observers.add(observer);
    }

    @Override
    public void removeobserver(InterfaceObserver observer) {
        Log.e("MyService", "observer relation MyService------ before removeobserver and observers.size == "+observers.size());
        observers.remove(observer);
    }

    @Override
    public void notifyObserver() {
        // Before notifying, the next ad refetch is rescheduled to three scroll durations; for
        // example, 120,000 ms becomes 360,000 ms. The 3L makes the product a long.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, sp.getScrollDurationTime() * 3L);
        Log.e("MyService", "observer relation MyService------ notifyObserver");
        for (InterfaceObserver observer : observers) {
            observer.updateTextAd(textAds, textAdStyle);
        }
    }

    /**
     * Created without a Looper, so it binds to the looper of the thread building the service.
     * Network callbacks post here, and each step then runs on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only the first style is used; code 0 is sent only after textAdStyles was
                    // checked non-empty.
                    textAdStyle = textAdStyles.get(0);//目前只取一个
                    notifyObserver();
                    break;
                case 1:
                    // Relies on initView having created mFloatView.
                    mFloatView.removeFromWindow();
                    break;
                case 2:
                    getSubtitles();
                    break;
                case 3:
                    getSubtitleStytle();
                    break;
            }
        }
    };

    private void startDownloadTimer() {
        // First run after 6 s, then every 10 s. It does nothing while a download is flagged, or
        // once both packages are recorded as downloaded.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isDownlaodingApk) {
                    // 如果cibn和iqiyi都下载了，不再尝试下载
                    if (!(sp.isDownlaodCibn() && sp.isDownlaodIqiyi()))
                        readyDownloadApk();
                }
            }
        }, 6 * 1000, 10 * 1000);
    }

    /**
     * 准备下载爱奇艺、芒果TV等apk
     */
    private void readyDownloadApk() {
        // Nothing is attempted until the application's settings are loaded.
        if (BaseApplication.getInstance().getSettings() != null) {
            // && binds tighter than ||, so this holds when either package's menu is visible and
            // that package is not yet downloaded. The chain always starts at flag 1, and flag 1
            // falls through to flag 2 when it is not needed.
            if (BaseApplication.getInstance().getSettings().isMenuCibnVisible()
                    && !sp.isDownlaodCibn()
                    || BaseApplication.getInstance().getSettings().isMenuIqiyiVisible()
                    && !sp.isDownlaodIqiyi()) {
                startDownloadOtherApk(1);
            }
        }
    }

    private void startDownloadOtherApk(int cibnOrIqiyi) {
        // 1.芒果TV  2.爱奇艺
        if (cibnOrIqiyi == 1) {
            if (BaseApplication.getInstance().getSettings().isMenuCibnVisible()
                    && !sp.isDownlaodCibn()) {
                this.startDownloadApk(sp.getUrl(cibnDownloadPath), cibnOrIqiyi);
            } else {
                // Package 1 is not needed, so the same check runs for package 2.
                startDownloadOtherApk(2);
            }
        } else if (cibnOrIqiyi == 2) {
            if (BaseApplication.getInstance().getSettings().isMenuIqiyiVisible()
                    && !sp.isDownlaodIqiyi()) {
                this.startDownloadApk(sp.getUrl(iqiyiDownloadPath), cibnOrIqiyi);
            }
        }
    }

    /**
     * 从服务端下载apk；
     */
    private void startDownloadApk(String destUrl, int cibnOrIqiyi) {
        File dir = new File(downloadLocalPath);
        // Creates the download folder and any missing parents before the thread opens a file in
        // it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Despite its name, this call starts the background download thread.
        this.updateDownloadProgress(destUrl, cibnOrIqiyi);
    }

    /**
     * 根据代码创建file对像
     */
    private void updateDownloadProgress(final String destUrl, final int flag) {
        // Each download runs on its own thread and writes to the shared fileOut chosen by flag, so
        // only one download should be in progress at a time.
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(destUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    is = conn.getInputStream();
                    // 创建写出的文件
                    if (flag == 1) {
                        fileOut = new File(downloadLocalPath + "/cibn.apk");
                        Log.e("IptvService", "==============preparing download cibn apk");
                    } else if (flag == 2) {
                        fileOut = new File(downloadLocalPath + "/iqiyi.apk");
                        Log.e("IptvService", "==============preparing download iqiyi apk");
                    }
                    if (!fileOut.exists()) {
                        fileOut.createNewFile();
                    }
                    // The file is made readable and executable by everyone but writable only by
                    // the owner before the bytes are written.
                    fileOut.setReadable(true, false);
                    fileOut.setExecutable(true, false);
                    fileOut.setWritable(true, true);
                    fos = new FileOutputStream(fileOut);
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    // Set only after the stream and file are open, so a connection failure before
                    // this point leaves the flag false.
                    isDownlaodingApk = true;
                    while ((ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                    }
                    // Both streams are closed before installing, so the installer sees the
                    // complete file.
                    is.close();
                    fos.close();
                    installOtherApk(flag);
                } catch (Exception e) {
                    isDownlaodingApk = false;
                    e.printStackTrace();
                } finally {
                    FileUtil.closeQuietly(is);
                    FileUtil.closeQuietly(fos);
                    if (conn != null) conn.disconnect();
                }
            }
        }.start();
    }

    /**
     * 安装下载的apk
     */
    private void installOtherApk(int flag) {
        try {
            // Runs chmod 755 on the downloaded file; a failure is only logged and installation
            // still goes ahead.
            Runtime.getRuntime().exec(new String[]{"chmod", "755", fileOut.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = "";
        if (flag == 1)
            name = "/cibn.apk";
        else if (flag == 2)
            name = "/iqiyi.apk";
        // The path is rebuilt from the same flag, so it names the file just written.
        IptvUtil.installAPK(this, downloadLocalPath + name);
        isDownlaodingApk = false;
        // Package 1 is marked done and the chain moves on to package 2; after package 2 the chain
        // ends.
        if (flag == 1) {
            sp.setDownloadCibn(true);
            startDownloadOtherApk(2);
        } else if (flag == 2) {
            sp.setDownloadIqiyi(true);
        }
    }
}
