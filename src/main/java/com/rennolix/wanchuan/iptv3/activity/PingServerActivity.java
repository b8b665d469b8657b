/*
 * Startup gate that waits for server settings before opening a welcome screen. onCreate sets a
 * background: a stored image URL loaded with Glide, otherwise a bundled drawable. It then starts
 * two WebSocket services, tries to launch a SIP phone app, binds a TCL customer API on one TV
 * model to read its MAC address, and starts a polling timer. Each timer tick requests settings.
 * The first settings response, a key press or the 20th tick calls openWelcomeActivity, which picks
 * BootVideoActivity or one of two welcome styles and finishes. The volatile isLeave flag is shared
 * by the timer thread, the HTTP callback and the UI thread, and makes only the first of these
 * navigate.
 */
package com.rennolix.wanchuan.iptv3.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.welcome.BootVideoActivity;
import com.rennolix.wanchuan.iptv3.activity.welcome.WelcomeStyleOtherActivity;
import com.rennolix.wanchuan.iptv3.activity.welcome.WelcomeStyleZeroActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.Settings;
import com.rennolix.wanchuan.iptv3.service.VolumeWebSocketService;
import com.rennolix.wanchuan.iptv3.service.WebSocketService;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tcl.customerapi.ICustomerApi;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PingServerActivity extends Activity {
    private final Handler mHandler = new Handler();

    /**
     * Intent action used together with the com.tcl.customerapi package to bind the TCL customer
     * API service.
     */
    static public final String ACTION = "action.tvcustomer.api";
    private final IptvSP sp = new IptvSP(BaseApplication.getInstance());
    /**
     * Created in startTimer. The timer thread sets it to null after cancelling itself, which is
     * why onDestroy reads it into a local before use.
     */
    private Timer timer;
    /**
     * Number of timer ticks counted so far; the 20th tick stops polling and opens the welcome
     * screen with defaults.
     */
    private int times;
    /**
     * Set once by openWelcomeActivity or onDestroy so that only the first trigger navigates. The
     * timer also reads it to cancel itself.
     */
    private volatile boolean isLeave = false;
    private RelativeLayout relativeLayout ;
    //hi 3798 box
    private boolean isHi3798Box = false;
    //tcl tv
    private boolean isTclTv = false;

    /**
     * Set when the TCL service connects and used here only to read the MAC address.
     */
    private ICustomerApi myCustomerApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_server);

        relativeLayout = findViewById(R.id.ping_ser_bg) ;
        Log.e("PingServerActivity", "enter  PingServerActivity onCreate ---------------  ");
        // 获取tcl TV 的 MAC地址
        bindTclTVInfo() ;

        // A null stored URL falls back to the bundled welcome drawable. A URL that fails to load
        // leaves the layout's current background, because onLoadFailed does nothing.
        String imgUrl = sp.getPingSerBgImg() ;

       if(imgUrl !=null) {
           Log.e("----","------ imgUrl == "+imgUrl);
           // A view target is used because the loaded image becomes the RelativeLayout's
           // background rather than the source of an ImageView.
           Glide.with(this.getApplicationContext())
                   .load(imgUrl)
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .skipMemoryCache(false)
                   .into(new CustomViewTarget<View, Drawable>(relativeLayout) {
                       @Override
                       public void onLoadFailed(Drawable errorDrawable) {
                       }

                       @Override
                       public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                           view.setBackground(resource);
                       }

                       @Override
                       protected void onResourceCleared(@Nullable Drawable placeholder) {
                       }
                   });
       }else{
           relativeLayout.setBackground(getResources().getDrawable(R.mipmap.bg_welcome));
       }

        // Both services are started before polling begins, whether or not settings ever arrive.
        startJWebSClientService();
        startVolJWebSClientService();

        // On this one box model the layout is not made visible here; the first timer tick shows it
        // after a one-second wait. Every other device shows it at once.
        if(Build.BRAND.contentEquals("Fiberhome") &&  Build.ID.contentEquals("2.337237.04")){
            isHi3798Box = true;
            Log.e("---PingServerActivity", "is in PingServerActivity and cur box is Hi Fiberhome 3798 Box!");
        }else{
            relativeLayout.setVisibility(View.VISIBLE);
            isHi3798Box = false;
        }

        launcherSipApp() ;

        // Started last so that isHi3798Box is already decided when the first tick, on the timer
        // thread, reads it.
        startTimer();
    }

    /**
     * Only a device with these exact manufacturer and device strings binds the customer API.
     * isTclTv also decides whether onDestroy unbinds.
     */
    private void bindTclTVInfo() {
        if(Build.MANUFACTURER.contentEquals("TCL Multimedia") &&  Build.DEVICE.contentEquals("ak30a5")){
                 Log.e("PingServerActivity", "-----------is tcl TV --------------------");
                isTclTv = true;
            } else {
                isTclTv = false;
            }

        if(isTclTv){
            bindTclSystemApiService();
        }
    }

    /**
     * Launches the SIP app in a new task with app_launch_type 1 when it has a launcher activity.
     * Any failure, including a null launch intent, is only logged and startup continues.
     */
    private void launcherSipApp() {
        Log.e("PingServerActivity", "----------------------------------------- ready and will open sip app");
        if (getThirdAppInstall("com.lao.dx.sip.phone")) {
            try {//这个可能没安装第三方app
                Log.e("PingServerActivity", "----------------------------------------- sip APP is install and call and open sip app");
                Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.lao.dx.sip.phone");
                intent.putExtra("app_launch_type", 1);
                this.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                Log.e("PingServerActivity", "----------------------------------------- sip APP is install and call and open sip app failed");
                e.printStackTrace();
            }
        }else{
            Log.e("PingServerActivity", "----------------------------------------- open sip app failed, reasion:sip APP is not install");
        }
    }

    /**
     * Queries the package manager for MAIN/LAUNCHER activities restricted to the package; an empty
     * result, or an exception during the query, means not installed.
     */
    private boolean getThirdAppInstall(String packageName) {
        boolean isInstalled = false;
        List<ResolveInfo> apps = new ArrayList<>();
        PackageManager pManager = getPackageManager();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            apps.clear();
            apps = pManager.queryIntentActivities(intent, 0);
        }catch (Exception e){
            apps.clear();
            e.printStackTrace();
        }
        isInstalled = !apps.isEmpty();
        return isInstalled;
    }

    /**
     * Uses a fixed-delay schedule with no initial delay and a two-second period. The Timer thread
     * runs ticks one at a time, so the sleeps inside a tick postpone the ticks that follow.
     */
    private void startTimer() {
        timer = new Timer();
        times = 0;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs at most once: a one-second wait, then the layout is shown on the UI thread,
                // then the flag is cleared.
                if(isHi3798Box){
                    try {
                        Thread.sleep(1000);
                        PingServerActivity.this.runOnUiThread(()->relativeLayout.setVisibility(View.VISIBLE));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isHi3798Box = false;
                }
                // Set by any path that has already navigated. The timer stops itself here, and
                // onDestroy also cancels it.
                if (isLeave) {
                    timer.cancel();
                    timer = null;
                    return;
                }
                // Only the first tick waits an extra two seconds before sending its first request.
                if(times == 0){
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Example: ticks 1 to 19 each send requests. Tick 20 opens the welcome screen with
                // advVideoEM false and layout 0, and the next tick sees isLeave and cancels the
                // timer.
                times++;

                //每2秒请求一次设置，第20次仍未成功则直接进入欢迎界面
                if (times == 20) {
                    // Layout 0 is stored only if the application already holds settings; otherwise
                    // the locally saved layout style decides.
                    PingServerActivity.this.runOnUiThread(() -> openWelcomeActivity(false, 0));
                }else{
                    // The application-level fetch is separate from this activity's own request;
                    // only the response to the latter navigates from here.
                    BaseApplication.getInstance().getSettingsFromServer() ;
                    PingServerActivity.this.getSettingsFromServer() ;
                }
            }
        }, 0,  2000);
    }

    private void startJWebSClientService() {
        Intent intent = new Intent(this, WebSocketService.class);
        startService(intent);
    }

    private void startVolJWebSClientService() {
        Intent intent = new Intent(this, VolumeWebSocketService.class);
        startService(intent);
    }

    /**
     * Sends an asynchronous request to the GetSettings URL. A network failure is only logged, so
     * the next timer tick acts as the retry. A successful body is parsed with Gson into Settings,
     * saved to IptvSP, and navigation is posted to the UI thread. Requests from several ticks can
     * be in flight at once, so more than one response may post navigation; openWelcomeActivity's
     * isLeave check lets only the first one through.
     */
    public void getSettingsFromServer() {
        HttpUtil.sendOkHttpRequest(sp.getUrl("GetSettings"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A read or parse problem lands in the catch below and counts as one more
                    // failed attempt.
                    String res = response.body().string();
                    Gson gson = new Gson();
                    Type type = new TypeToken<Settings>() {
                    }.getType();
                    final Settings data = gson.fromJson(res, type);

                    Log.e("----","PingServerActivity----------language ==== "+data.getLanguage());
                    // The server language is stored whenever it differs, even after the activity
                    // has already left.
                    if (sp.getServerLanguage() != data.getLanguage()) {
                        sp.setServerLanguage(data.getLanguage());
                    }

                    // The other preferences are written only while still waiting; once isLeave is
                    // set, a late response changes nothing else.
                    if (data != null && !isLeave) {
                        sp.setSelectLanguage(data.getLanguage());
                        sp.setAppLayoutStyle(data.getLayout());
                        if(sp.getServerDefalutSelLanguage() != data.getDefaultLanguage()){
                            sp.setServerDefalutSelLanguage(data.getDefaultLanguage());
                        }
                        PingServerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PingServerActivity.this.openWelcomeActivity(data.isAdvVideoEM(), data.getLayout(), data.getLanguage());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Variant for server responses that forwards the language as the appLanguageType extra.
     * advVideoEM selects BootVideoActivity; otherwise layout style 0 or 5 opens
     * WelcomeStyleZeroActivity and any other style opens WelcomeStyleOtherActivity. Example: with
     * application settings present, layout 3 from the server is stored and opens
     * WelcomeStyleOtherActivity.
     */
    private void openWelcomeActivity(boolean advVideoEM, int type, int appLanguageType) {
        if (!isLeave) {
            // Set before anything starts, so a later caller on the UI thread, or the timer's next
            // tick, stops at the check above.
            isLeave = true;

            try {
                if (advVideoEM) {
                    Intent intent = new Intent(getApplicationContext(), BootVideoActivity.class);
                    startActivity(intent);
                } else {
                    // The passed layout overwrites the stored one only when the application holds
                    // settings; without them the previously stored style chooses the screen.
                    if(BaseApplication.getInstance().getSettings()!=null) {
                            sp.setAppLayoutStyle(type);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("appLanguageType",appLanguageType);
                    if (sp.getAppLayoutStyle() == 0 || sp.getAppLayoutStyle() == 5) {
                        intent.setClass(getApplicationContext(), WelcomeStyleZeroActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(this.getApplicationContext(), WelcomeStyleOtherActivity.class);
                        startActivity(intent);
                    }
                }
            }catch(Exception e){
                //如果出现未命名的异常,则默认设置进行启动....
                Intent intent1 = new Intent(getApplicationContext(), WelcomeStyleZeroActivity.class);
                startActivity(intent1);
                e.printStackTrace() ;
            }
            // Finishing leads to onDestroy, which cancels the timer.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // isLeave is set before cancelling, so a tick that is already running returns instead of
        // navigating. The timer is read once into a local because the timer thread may set the
        // field to null at the same time.
        mHandler.removeCallbacksAndMessages(null);
        isLeave = true;
        Timer t = timer;
        if (t != null) {
            t.cancel();
        }
        super.onDestroy();
        // Unbinds only when a TCL bind was attempted in onCreate.
        unbindTclSystemApiService();
    }

    /**
     * Same screen selection as the three-argument variant, but without the language extra; used by
     * the timer timeout and by key presses.
     */
    private void openWelcomeActivity(boolean advVideoEM, int type) {

        if (!isLeave) {
            isLeave = true;
            try {
                if (advVideoEM) {
                    Intent intent = new Intent(getApplicationContext(), BootVideoActivity.class);
                    startActivity(intent);
                } else {
                    if(BaseApplication.getInstance().getSettings()!=null) {
                        sp.setAppLayoutStyle(type);
                    }
                    if(sp.getAppLayoutStyle()==0||sp.getAppLayoutStyle()==5) {
                        startActivity(new Intent(getApplicationContext(), WelcomeStyleZeroActivity.class));
                    }else{
                        startActivity(new Intent(getApplicationContext(), WelcomeStyleOtherActivity.class));
                    }
                }
            }catch(Exception e){
                //如果出现未命名的异常,则默认设置进行启动....
                startActivity(new Intent(getApplicationContext(), WelcomeStyleZeroActivity.class));
                e.printStackTrace() ;
            }
            finish();
        }
    }

    /**
     * Binds by action to the explicit com.tcl.customerapi package with BIND_AUTO_CREATE. An
     * IllegalArgumentException is logged, and the MAC is then never read.
     */
    private void bindTclSystemApiService(){
        Intent _intent = new Intent(ACTION);
        _intent.setPackage("com.tcl.customerapi");
        try {
            bindService(_intent, tclSystemServiceConnection, Context.BIND_AUTO_CREATE);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Connection callbacks arrive on the main thread. On connect the binder is wrapped as
     * ICustomerApi and its MAC address is handed to BaseApplication; a failing remote call is only
     * logged.
     */
    private final ServiceConnection tclSystemServiceConnection = new ServiceConnection() {  //定义一个服务连接

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myCustomerApi = (ICustomerApi.Stub.asInterface(service));
            Log.i("ICustomerApi", "Connect success!");

            try {
                if(myCustomerApi != null) {
                    String macaddr =  myCustomerApi.getMac();
                    Log.e("PingServerActivity", " tcl TV -------------------- and macaddr = "+ macaddr);
                    BaseApplication.getInstance().setTclTVMacAddr(macaddr); ;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("ICustomerApi", "Connect fail!");
        }
    };

    /**
     * The try is there because unbindService throws IllegalArgumentException for a connection that
     * was never bound.
     */
    private void unbindTclSystemApiService(){
        try {
            if(isTclTv) {
                unbindService(tclSystemServiceConnection);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any key press ends the wait early. With a connection and cached application settings, those
     * settings decide the video and layout. Otherwise the stored layout style is passed back in,
     * so the stored style decides. The event still goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (BaseApplication.getInstance().isConnected()&& BaseApplication.getInstance().getSettings() != null) {
                this.openWelcomeActivity(BaseApplication.getInstance().getSettings().isAdvVideoEM(), BaseApplication.getInstance().getSettings().getLayout());
            } else {
                //未连接或尚未获取到设置时使用本地布局
                this.openWelcomeActivity(false, sp.getAppLayoutStyle());
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
