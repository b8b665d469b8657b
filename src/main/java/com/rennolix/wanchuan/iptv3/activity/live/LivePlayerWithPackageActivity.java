/*
 * Plays live TV channels grouped into packages on a remote-controlled screen. initData fetches the
 * package list, then getLiveTVList fetches the channels of the chosen package into a list shared
 * with the two adapters, and playTV turns the channel at currentPosition into a URL for the
 * IjkVideoView. Channels change through focus and clicks in the menu lists, arrow and channel
 * keys, typed numbers posted through the handler, and broadcast commands, and all of them move
 * currentPosition and call playTV. In traffic-save mode with the "mscore" protocol, playTV first
 * asks the server to start the stream and polls its status before playing. Separate timers hide
 * the menu after 10 seconds, reload the lists after 60 seconds and reconnect every 30 seconds
 * after repeated player errors, and the lifecycle methods stop and restart them.
 */
package com.rennolix.wanchuan.iptv3.activity.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.LiveAllProgListAdapter;
import com.rennolix.wanchuan.iptv3.adapter.LiveProgPackageNameListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.bean.LinearSpacesItemDecoration;
import com.rennolix.wanchuan.iptv3.bean.LivePackageBean;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;
import com.rennolix.wanchuan.iptv3.bean.TransmitTvResulrBean;
import com.rennolix.wanchuan.iptv3.bean.WebSocketRecvDataBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.rennolix.wanchuan.iptv3.widget.tvrecyclerview.TvRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 带分组包的直播播放页
 */
public class LivePlayerWithPackageActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener {
    /**
     * Tag for the log lines written by the GetLiveStart and GetLiveStatus requests.
     */
    private final String TAG = "LivePlayerActivity";
    /**
     * timer and timerTask form the one-shot menu-hide pair that startTimer(false) creates and
     * resetTimer(false) cancels.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * updateListTimer and updateListTask form the one-shot list-reload pair that startTimer(true)
     * creates and resetTimer(true) cancels.
     */
    private Timer updateListTimer;
    private TimerTask updateListTask;
    private IjkVideoView myIjkVideoPlayer;
    private TextView tvNumber;
    private LiveProgPackageNameListAdapter recProgPackageListAdapter;
    private LiveAllProgListAdapter liveProgListAdapter;
    /**
     * Message code posted when typed digits should be committed as a channel number.
     */
    private static final int HANDLE_INPUT_NUMBER = 3;
    private TvRecyclerView tvRvPrgTypeListView;
    private TextView loadingPrgName;
    private LinearLayout loadingPrgLayout;
    private LinearLayout layoutProgListInfo;
    private LinearLayout packageItemLinearLayout, livePrgItemLinearLayout;
    private TvRecyclerView tvRvProgListView;
    private IptvSP sp;
    /**
     * -1 means no package: typed numbers are then matched against each channel's own number, and
     * otherwise they count as a 1-based position. Set from the intent, then from the first package
     * the server returns, then from each newly focused package row.
     */
    private int packageId = -1;
    private Context context;
    /**
     * Counts consecutive player errors. The prepared listener resets it to 0, and once it reaches
     * 3 errors stop causing immediate restarts.
     */
    private int retryTimes = 0;
    /**
     * URL built by the last playTV call. Error retries, the reconnect timer and the status poll
     * all replay this value, not a freshly built one.
     */
    private String playUrl = "";
    private ImageView waterMarkImageView;
    /**
     * Saved before every channel switch so that broadcast command 3 can swap back to the channel
     * watched before.
     */
    private int previousPrgPosition = 0;
    /**
     * Index into liveTVProgList of the channel that is playing or about to play.
     */
    protected int currentPosition = 0;
    private String enterPrgInfo = "";// 其他页面传入的频道号或频道名称
    private boolean isEnterPrgStr = false;// 传入的是否为频道名称（非数字）
    private Timer replayTimer;
    private TimerTask replayTimerTask;
    protected boolean useIjkPlayerFlag = true; // true:使用IJK播放器，false:使用备用播放器
    /**
     * Digits typed so far, at most three. It is null when no number entry is in progress.
     */
    private String inputNumber = null;
    /**
     * Last focused package row, -1 until a row gains focus. It keeps a repeated focus on the same
     * row from reloading its channels.
     */
    private int progPackageSelectPosi = -1;
    /**
     * Both lists are the same instances the adapters hold, so they are only refilled inside
     * runOnUiThread blocks and followed by notifyDataSetChanged.
     */
    private final List<LivePackageBean> packageBeanList = new ArrayList<LivePackageBean>();
    private final List<LiveTV> liveTVProgList = new ArrayList<LiveTV>();
    private String curProgramName = "";
    /**
     * Created while the activity is constructed on the main thread, so it runs on that thread's
     * looper. The Timer tasks post HANDLE_INPUT_NUMBER and HANDLE_INPUT_NUMBER_HIDE here to touch
     * views safely.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The two list-notify codes are accepted but trigger no work here.
                case LivePlayerWithPackageActivity.HANDLER_NOTIFY_PROGRAM_LIST://通知刷新频道节目列表UI
                    break;
                case LivePlayerWithPackageActivity.HANDLER_NOTIFY_PROGRAM_LIST_AND_PLAY:
                    break;
                case HANDLE_INPUT_NUMBER:
                    //处理数字切换
                    int number = Integer.parseInt(inputNumber);
                    if (number < 0) {
                        handler.sendEmptyMessage(HANDLE_INPUT_NUMBER_HIDE);
                        inputNumber = null;
                        return;
                    }

                    // Shows the parsed value, so the "12-" style placeholder from onKeyDown
                    // becomes "12".
                    tvNumber.setText("" + number);

                    previousPrgPosition = currentPosition;
                    boolean foundFlag = false;
                    // Example with no package: typing 15 plays the first channel whose getNumber()
                    // is 15, even if it sits at index 3.
                    if (packageId == -1) {// 未分组时按频道编号查找
                        for (int i = 0; i < liveTVProgList.size(); i++) {
                            if (number == liveTVProgList.get(i).getNumber()) {
                                foundFlag = true;
                                // If the current channel already has that number it is not
                                // restarted. The size check keeps get(currentPosition) inside the
                                // list.
                                if (currentPosition >= liveTVProgList.size() || number != liveTVProgList.get(currentPosition).getNumber()) {//避免自己切换自己而无法查找到频道
                                    currentPosition = i;
                                    playTV(currentPosition);
                                }
                                break;
                            }
                        }
                        if (!foundFlag) {
                            Toast.makeText(context, getResources().getString(R.string.live_invalid_number), Toast.LENGTH_SHORT
                            ).show();
                        }
                    } else {
                        // With a package the number is a 1-based position: typing 3 selects index
                        // 2, and 0 becomes -1 and is rejected by the range check below.
                        number = number - 1;
                        // Typing the position already playing does nothing and shows no toast.
                        if (number != currentPosition) {
                            if (number >= 0 && number < liveTVProgList.size()) {
                                currentPosition = number;
                                playTV(currentPosition);
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.live_invalid_number), Toast.LENGTH_LONG
                                ).show();
                            }
                        }
                    }
                    // Keeps the committed number on screen for 2 seconds before
                    // HANDLE_INPUT_NUMBER_HIDE clears it.
                    inputNumberTimer = new Timer();
                    inputNumberTimer.schedule(new TimerTask() {
                        public void run() {
                            handler.sendEmptyMessage(HANDLE_INPUT_NUMBER_HIDE);
                        }
                    }, 2000);
                    // Cleared so the next digit starts a new entry instead of extending this one.
                    inputNumber = null;
                    break;
                // Hides the number overlay and drops the finished one-shot timer.
                case HANDLE_INPUT_NUMBER_HIDE:
                    tvNumber.setText("");
                    tvNumber.setVisibility(View.GONE);
                    inputNumberTimer = null;
                    break;
                default:
                    break;

            }
        }
    };
    private static final int HANDLE_INPUT_NUMBER_HIDE = 4;
    public static final int HANDLER_NOTIFY_PROGRAM_LIST = 1;
    public static final int HANDLER_NOTIFY_PROGRAM_LIST_AND_PLAY = 2;

    /**
     * Number of GetLiveStatus replies that said "not ready". Reset to 0 before the first poll, and
     * polling stops when it reaches 10.
     */
    private int getProgramStatusTimes = 0;

    /**
     * One-shot timer that commits or hides the typed number. Each new digit cancels it and starts
     * a new one.
     */
    private Timer inputNumberTimer;

    @Override
    protected void initListener() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing false stops playback but keeps the player view, so onResume can call playTV on
        // it again.
        destroyActivity(false);//从后台切面板的话停止正在播放的直播节目
        // Cancels both the menu-hide timer and the list-refresh timer, and the reconnect timer
        // until onResume, so none fires while paused.
        resetTimer(true);
        resetTimer(false);
        // Must be read before cancelTimer below, which nulls replayTimer.
        isReplayPaused = replayTimer != null;
        cancelTimer();

        // Clears the application-wide flags so other parts of the app see that live playback has
        // left the foreground.
        BaseApplication.getInstance().setInLivePrgPage(false);
        BaseApplication.getInstance().setCurPlayingLiveProgramName("");
    }

    @Override
    protected void onResume() {
        // Replays the channel at currentPosition whenever the screen returns. If the channel list
        // is still empty, playTV's index error is caught and nothing plays, and the first playback
        // then comes from getLiveTVList.
        super.onResume();
        //从后台切回则恢复播放
        BaseApplication.getInstance().setInLivePrgPage(true);
        if (myIjkVideoPlayer != null) {
            playTV(currentPosition);
        }
        // Restarts the 30-second reconnect loop only if onPause found it running.
        if (isReplayPaused) {
            startTimer();
        }
    }

    @Override
    protected void initView() {
        // Player setting 1 selects the IJK player, and startPlay passes type 2 or 1 accordingly.
        useIjkPlayerFlag = BaseApplication.getInstance().getSettings().getPlayerFlag() == 1;

        currentPosition = getIntent().getIntExtra("play_tv_select_posi", 0);
        enterPrgInfo = getIntent().getStringExtra("dest_prg_info");

        packageId = getIntent().getIntExtra("live_page_package_id", -1);
        if (enterPrgInfo != null && !enterPrgInfo.contentEquals("")) {
            try {
                if (WebSocketRecvDataBean.isIntegerValue(enterPrgInfo)) {
                    currentPosition = Integer.parseInt(enterPrgInfo) - 1;
                    if (currentPosition == -1) {//position不能为-1
                        currentPosition = 0;
                    }
                    isEnterPrgStr = false;
                } else {
                    isEnterPrgStr = true;
                }
            } catch (Exception e) {
                isEnterPrgStr = true;
                e.printStackTrace();
            }
        }
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.rennolix.wanchuan.iptv3.LIVE_PRG_CHANGE");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(myProgramChangeBroadcastReceiver, itFilter);

        setContentView(R.layout.activity_live_player_ijk_with_package);
        myIjkVideoPlayer = (IjkVideoView) findViewById(R.id.my_ijkplayer_view);
        waterMarkImageView = (ImageView) findViewById(R.id.water_mark_image_view);
        tvNumber = (TextView) findViewById(R.id.program_number);
        loadingPrgName = (TextView) findViewById(R.id.loading_text_view);
        loadingPrgLayout = (LinearLayout) findViewById(R.id.loading_layout);

        // The native libraries must be loaded before the video view creates an IjkMediaPlayer.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        context = getApplicationContext();
        sp = new IptvSP(this);

        layoutProgListInfo = (LinearLayout) findViewById(R.id.program_info_layout);
        tvRvPrgTypeListView = (TvRecyclerView) findViewById(R.id.prog_type_list_view);
        tvRvProgListView = (TvRecyclerView) findViewById(R.id.prog_all_list_view);
    }

    @Override
    protected void initData() {
        getAdImageInfo();
        initAdapter();
        getLivePackage();
        setListener();
    }

    /**
     * Sets up both vertical lists. Each adapter wraps one of the shared lists, so later addAll or
     * clear calls plus notifyDataSetChanged update the screen.
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tvRvPrgTypeListView.setLayoutManager(layoutManager);

        tvRvPrgTypeListView.addItemDecoration(new LinearSpacesItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.margin_8)
                , 0, true, false));
        recProgPackageListAdapter = new LiveProgPackageNameListAdapter(this, packageBeanList);
        tvRvPrgTypeListView.setAdapter(recProgPackageListAdapter);
        // The package list gets the first focus, so its focus callback selects the initial
        // package.
        tvRvPrgTypeListView.requestFocus();

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        tvRvProgListView.setLayoutManager(layoutManager1);

        tvRvProgListView.addItemDecoration(new LinearSpacesItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.margin_12)
                , 40, true, false));
        liveProgListAdapter = new LiveAllProgListAdapter(this, liveTVProgList);
        tvRvProgListView.setAdapter(liveProgListAdapter);
    }

    /**
     * GETs the packages for this device's MAC. When the parse gives at least one package, the
     * first package's id becomes packageId and the rows are shown with row 0 selected. An empty
     * reply or a parse error leaves packageId at -1. A network failure reaches only onFailure, so
     * the channel list is not requested in that case.
     */
    protected void getLivePackage() {
        String url = sp.getUrl("GetLivePackage") + "?mac=" +
                IptvUtil.getMacAddress(this);
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    Gson gson = new Gson();
                    List<LivePackageBean> temList = gson.fromJson(responseStr, new TypeToken<List<LivePackageBean>>() {
                    }.getType());

                    if (temList != null && temList.size() > 0) {
                        // Assigned on the callback thread before getLiveTVList is posted below, so
                        // the channel request already uses this id.
                        packageId = temList.get(0).getId();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                packageBeanList.addAll(temList);
                                recProgPackageListAdapter.notifyDataSetChanged();
                                recProgPackageListAdapter.setSelectPosition(0);
                            }
                        });
                    } else {
                        packageId = -1;
                    }

                } catch (Exception e) {
                    packageId = -1;
                    e.printStackTrace();
                }

                // Placed after the try block, so an empty reply or a parse error still loads the
                // channels, with packageId -1.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLiveTVList();
                    }
                });
            }
        });
    }

    /**
     * GETs the channels of packageId. A null or empty reply, a parse error or a network failure
     * leaves the current list and position unchanged. Otherwise the list is replaced on the UI
     * thread, and only the first load starts playback.
     */
    protected void getLiveTVList() {
        String url = sp.getUrl("GetLiveTV") +
                "?packageId=" + packageId + "&mac=" +
                IptvUtil.getMacAddress(this);
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseStr = response.body().string();
                    Gson gson = new Gson();
                    List<LiveTV> tempList = gson.fromJson(responseStr, new TypeToken<List<LiveTV>>() {
                    }.getType());
                    if (tempList != null && !tempList.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An old size of 0 marks the first load. Later loads come from
                                // focusing a different package.
                                int listCountOld = liveTVProgList.size();

                                liveTVProgList.clear();
                                // Notifies once while empty so the adapter drops its old rows
                                // before the new ones are added.
                                liveProgListAdapter.notifyDataSetChanged();
                                liveTVProgList.addAll(tempList);
                                // A later load (package switch) resets the position to the first
                                // entry, although the old stream keeps playing. The first load keeps
                                // the channel the caller asked for (position, number or name).
                                if (listCountOld != 0 || currentPosition >= liveTVProgList.size()) {
                                    currentPosition = 0;
                                }
                                // Runs only on the first load when the launch value was a name.
                                // contentEquals needs an exact, case-sensitive match, and without
                                // one the position stays 0.
                                for (int i = 0; listCountOld == 0 && isEnterPrgStr && i < liveTVProgList.size(); i++) {
                                    if (enterPrgInfo.contentEquals(liveTVProgList.get(i).getName())) {
                                        currentPosition = i;
                                        break;
                                    }
                                }
                                liveProgListAdapter.notifyDataSetChanged();

                                if (listCountOld == 0) {//首次加载列表时自动播放首个直播频道
                                    playTV(currentPosition);
                                }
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
     * Requests type-3 image URLs for this device and shows one of them, picked at random, as a
     * rounded watermark. With no URLs the watermark view keeps its layout visibility.
     */
    private void getAdImageInfo() {
        OkGo.<List<String>>get(sp.getUrl("GetAdvImage") + "?mac=" +
                IptvUtil.getMacAddress(this.getApplicationContext()) + "&type=3"
        ).tag(this).execute(new AbsCallback<List<String>>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<List<String>> response) {
                List<String> urlLists = response.body();
                if (urlLists == null || urlLists.size() <= 0) {
                    return;
                }

                // Example: with 3 URLs, a random value of -7 becomes 7, and 7 % 3 picks index 1.
                // Uri.encode escapes everything except "/" so the path separators survive.
                String imageUrl = Uri.encode(urlLists.get(Math.abs(new Random().nextInt()) % urlLists.size()), "/");
                String imgPath = sp.getImagePath(imageUrl);

                waterMarkImageView.setVisibility(View.VISIBLE);
                Glide.with(LivePlayerWithPackageActivity.this).load(imgPath).transform(new GlideRoundTransform(LivePlayerWithPackageActivity.this)).into(waterMarkImageView);
            }

            @Override
            public List<String> convertResponse(okhttp3.Response response) {
                List<String> data = GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                }.getType());
                return data;
            }

        });
    }

    /**
     * The parameter shadows the field of the same name. Positions past the end return early, and
     * position 0 on an empty list throws inside get and is caught, so a bad index never crashes
     * the screen. Only the server-dispatched branch records the program name in the application.
     */
    private void playTV(int currentPosition) {
        try {
            if (currentPosition >= liveTVProgList.size() && currentPosition > 0) {//避免程序异常崩溃，导致无法操作机顶盒
                return;
            }
            curProgramName = liveTVProgList.get(currentPosition).getName();
            playUrl = WebTag.buildUrl(liveTVProgList.get(currentPosition));

            if (playUrl != null) {
                if (BaseApplication.getInstance().getSettings().isTrafficSaveMode() &&
                        BaseApplication.getInstance().getSettings().getProtocol().contentEquals("mscore")) {
                    notifyServerStartTransmmitPrg(curProgramName, playUrl);
                    BaseApplication.getInstance().setCurPlayingLiveProgramName(curProgramName);//发送组播或单播时记录当前正在播放的节目名称
                } else {
                    startPlay(playUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the program name and device MAC. If the reply says ready is 0, the loading layer is
     * shown and polling starts after 2 seconds. Any other value plays dispatchUrl at once. A null
     * reply or a network failure ends silently without playing.
     */
    private void notifyServerStartTransmmitPrg(String programName, final String dispatchUrl) {
        String url = mIptvSP.getUrl("GetLiveStart");

        Log.e(TAG,
                "GetLiveStart url == " + url);

        FormBody.Builder postParamDataBuilder = new FormBody.Builder();
        postParamDataBuilder.add("name", programName);
        postParamDataBuilder.add("mac", IptvUtil.getMacAddress(this));
        HttpUtil.sendOkHttpPostRequest(url, postParamDataBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    TransmitTvResulrBean transmmitPrgResulrBean = new Gson().fromJson(response.body().string(), TransmitTvResulrBean.class);

                    if (transmmitPrgResulrBean != null) {
                        Log.e(TAG, "GetLiveStart result data  == " + transmmitPrgResulrBean.getReady());

                        if (transmmitPrgResulrBean.getReady() == 0) {//如果还没有准备好，就启动轮询机制获取当前状态
                            //在主UI线程里启动loading提示层
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingPrgName.setText(programName);
                                    loadingPrgLayout.setVisibility(View.VISIBLE);

                                    // The 2-second wait runs on its own thread so the UI thread is
                                    // never blocked. The counter is reset on the UI thread just
                                    // before the first poll.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //延时2秒后开始轮询频道状态
                                            try {
                                                Thread.sleep(2000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getProgramStatusTimes = 0;
                                                    getProgramStatus(programName);
                                                }
                                            });
                                        }
                                    }).start();

                                }
                            });
                        } else {
                            //在主UI线程里播放
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startPlay(dispatchUrl);
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each reply is handled on the OkHttp callback thread: a "not ready" reply sleeps 2 seconds
     * there, increments the counter and schedules the next poll from the UI thread. A ready reply
     * waits another 2 seconds, then hides the loading layer and plays. A network failure or a
     * parse error hides the layer and shows the loading-error toast.
     */
    private void getProgramStatus(String programName) {//轮询频道是否已准备就绪，超过最大次数则提示异常并停止loading状态
        String url = mIptvSP.getUrl("GetLiveStatus");
        FormBody.Builder postParamDataBuilder = new FormBody.Builder();
        postParamDataBuilder.add("name", programName);
        postParamDataBuilder.add("mac", IptvUtil.getMacAddress(this));

        Log.e(TAG,
                "GetLiveStatus url == " + url + " getProgramStatusTimes == " + getProgramStatusTimes);

        HttpUtil.sendOkHttpPostRequest(url, postParamDataBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingPrgLayout.setVisibility(View.GONE);
                        Toast.makeText(context, getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT
                        ).show();
                    }
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    TransmitTvResulrBean transmmitPrgResulrBean = new Gson().fromJson(response.body().string(), TransmitTvResulrBean.class);

                    if (transmmitPrgResulrBean != null) {
                        Log.e(TAG,
                                "GetLiveStatus result data  == " + transmmitPrgResulrBean.getReady());
                        if (transmmitPrgResulrBean.getReady() == 0) {
                            //如果还没有准备好，则继续每2秒获取一次
                            //延时2秒再继续下次轮询
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getProgramStatusTimes++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Trace: the counter starts at 0 and the first not-ready reply
                                    // makes it 1. Polling continues until the tenth not-ready
                                    // reply makes it 10, so at most 10 status requests are sent,
                                    // about 20 seconds of waiting.
                                    if (getProgramStatusTimes >= 10) {//如果次数超过该门限值，则返回准备失败
                                        loadingPrgLayout.setVisibility(View.GONE);
                                        Toast.makeText(context, getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT
                                        ).show();
                                    } else {
                                        getProgramStatus(programName);
                                    }
                                }
                            });
                            return;
                        } else {
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //在主UI线程里播放
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingPrgLayout.setVisibility(View.GONE);
                                    // Plays the playUrl field set by the latest playTV call, not a
                                    // URL tied to programName.
                                    startPlay(playUrl);
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingPrgLayout.setVisibility(View.GONE);
                            Toast.makeText(context, getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT
                            ).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The old stream is stopped before the new path is set. start() must come last because it acts
     * on the path just set.
     */
    private void startPlay(String dispatchUrl) {
        try {
            myIjkVideoPlayer.stopPlayback();
            // 2:IJK播放器，1:备用播放器
            myIjkVideoPlayer.setVideoPath(dispatchUrl, useIjkPlayerFlag ? 2 : 1);

            //启动播放必须要在最后执行
            myIjkVideoPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the player and both lists. On an error the player restarts playUrl at once up to 3
     * times, and the fourth consecutive error only shows a toast. The 30-second reconnect loop is
     * started only if the stream had prepared before, which isPlaySuccess records, and the
     * prepared listener clears everything again.
     */
    private void setListener() {
        myIjkVideoPlayer.setOnPreparedListener(iMediaPlayer -> {
            retryTimes = 0;
            isPlaySuccess = true;
            cancelTimer();
        });
        myIjkVideoPlayer.setOnErrorListener((mp, what, extra) -> {

            // Trace: errors 1 to 3 each restart playUrl and raise retryTimes to 1, 2 and 3. The
            // fourth error takes the else branch, and every error after it does too until a
            // prepare resets the count.
            if (retryTimes < 3) {
                if (playUrl != null) {
                    startPlay(playUrl);
                }
                retryTimes++;
            } else {
                if (isPlaySuccess) {
                    startTimer();
                }
                isPlaySuccess = false;
                Toast.makeText(context, getResources().getString(R.string.play_error), Toast.LENGTH_SHORT
                ).show();
            }
            return false;
        });

        tvRvPrgTypeListView.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {

            @Override
            public void onItemViewClick(View view, int position) {
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View view, int position) {
                if (view == null) {
                    return;
                }

                // Also ignores focus events while the package list is empty or the position is out
                // of range.
                if (packageBeanList.isEmpty() || position == -1 || position >= packageBeanList.size()) {
                    return;
                }

                packageItemLinearLayout = view.findViewById(R.id.vod_type_item_layout);

                // Any focus on a package row restarts the 10-second menu-hide countdown. Moving
                // focus to a different row switches packageId and reloads the channel list without
                // a click.
                if (gainFocus) {//得到焦点
                    startTimer(false);
                    if (progPackageSelectPosi != position) {//只有相同项重复选择时不刷新列表，其他情况都需要刷新列表
                        progPackageSelectPosi = position;
                        packageId = packageBeanList.get(position).getId();
                        recProgPackageListAdapter.setSelectPosition(position);
                        getLiveTVList();
                    }
                }
            }
        });
        tvRvProgListView.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // A click on a channel row plays it directly, whether or not it is already
                // playing.
                if (liveTVProgList.isEmpty() || position == -1 || position >= liveTVProgList.size()) {
                    return;
                }

                currentPosition = position;
                playTV(currentPosition);
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View view, int position) {
                if (view == null) {
                    return;
                }
                Log.e("----", "onItemViewFocusChanged -------0000000-------" + position);
                if (liveTVProgList.isEmpty() || position == -1 || position >= liveTVProgList.size()) {
                    return;
                }

                livePrgItemLinearLayout = view.findViewById(R.id.live_prg_list_item_layout);

                // Runs for both gain and loss of focus, so every move in the channel list restarts
                // the 10-second menu-hide countdown.
                startTimer(false);
                if (gainFocus) {//得到焦点
                    livePrgItemLinearLayout.setBackgroundResource(R.mipmap.setting_item_focus);
                } else {//失去焦点
                    livePrgItemLinearLayout.setBackgroundResource(R.color.transparent);
                }
            }
        });
    }

    /**
     * True after the player prepares and false once retries run out. The reconnect task only
     * replays while this is false.
     */
    private boolean isPlaySuccess = false;
    /** Set when onPause cancels a running reconnect loop, so onResume starts it again. */
    private boolean isReplayPaused = false;
    /**
     * Set by the first back press and cleared 2 seconds later. A second press while it is set
     * exits.
     */
    private boolean isExit = false;

    /**
     * Replaces any running reconnect loop. The first check comes 30 seconds after start and then
     * every 30 seconds, and each check replays playUrl on the UI thread only while the stream has
     * not prepared again.
     */
    private void startTimer() {//如果一直处于黑屏状态，则要重新连接播放，每30秒执行一次
        cancelTimer();
        replayTimer = new Timer();
        replayTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isPlaySuccess && playUrl != null) {
                    runOnUiThread(() -> startPlay(playUrl));
                }
            }
        };
        replayTimer.schedule(replayTimerTask, 30000, 30000);
    }

    /**
     * Cancels both the Timer and its task and nulls them, so calling it again or with nothing
     * scheduled is harmless.
     */
    private void cancelTimer() {
        if (replayTimer != null) {
            replayTimer.cancel();
            replayTimer = null;
        }

        if (replayTimerTask != null) {
            replayTimerTask.cancel();
            replayTimerTask = null;
        }
    }

    /**
     * true schedules one initData reload 60 seconds later, and false schedules the menu to hide 10
     * seconds later. Each branch first cancels its own earlier pair, so repeated calls push the
     * deadline back instead of stacking timers.
     */
    private void startTimer(boolean updateListFlag) {
        if (updateListFlag) {
            resetTimer(updateListFlag);
            updateListTimer = new Timer();
            updateListTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        initData();
                    });
                }
            };
            updateListTimer.schedule(updateListTask, 60000);//一分钟后刷新列表
        } else {
            resetTimer(updateListFlag);
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        // Hides nothing if the menu was already closed, for example by the back
                        // key.
                        if (layoutProgListInfo.getVisibility() == View.VISIBLE) {
                            layoutProgListInfo.setVisibility(View.GONE);
                            if (packageItemLinearLayout != null) {
                                packageItemLinearLayout.setVisibility(View.GONE);
                            }

                            if (livePrgItemLinearLayout != null) {
                                livePrgItemLinearLayout.setVisibility(View.GONE);
                            }
                            // Clears the finished timer fields after hiding the menu.
                            resetTimer(updateListFlag);
                        }
                    });
                }
            };
            timer.schedule(timerTask, 10 * 1000);
        }
    }

    /**
     * Cancels only the pair chosen by the flag and leaves the other timer running.
     */
    private void resetTimer(boolean updateListFlag) {
        if (updateListFlag) {
            if (updateListTimer != null) {
                updateListTimer.cancel();
                updateListTimer = null;
            }
            if (updateListTask != null) {
                updateListTask.cancel();
                updateListTask = null;
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    @Override
    public void refreshUI(Message message) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_0:// 数字键：0
                case KeyEvent.KEYCODE_1:// 数字键：1
                case KeyEvent.KEYCODE_2:// 数字键：2
                case KeyEvent.KEYCODE_3:// 数字键：3
                case KeyEvent.KEYCODE_4:// 数字键：4
                case KeyEvent.KEYCODE_5:// 数字键：5
                case KeyEvent.KEYCODE_6:// 数字键：6
                case KeyEvent.KEYCODE_7:// 数字键：7
                case KeyEvent.KEYCODE_8:// 数字键：8
                case KeyEvent.KEYCODE_9:// 数字键：9
                    // The digit keycodes are consecutive, so KEYCODE_5 - KEYCODE_0 gives 5.
                    int num = keyCode - KeyEvent.KEYCODE_0;
                    // Each new digit cancels the pending commit or hide, so the 2-second wait
                    // starts again from the latest key.
                    if (inputNumberTimer != null) {
                        inputNumberTimer.cancel();
                    }
                    if (inputNumber == null) {
                        inputNumber = "" + num;
                        tvNumber.setText(inputNumber + "--");
                        tvNumber.setVisibility(View.VISIBLE);
                        inputNumberTimer = new Timer();
                        inputNumberTimer.schedule(new TimerTask() {
                            public void run() {
                                handler.sendEmptyMessage(HANDLE_INPUT_NUMBER);
                            }
                        }, 2000);
                    } else if (inputNumber.length() == 1) {
                        inputNumber = inputNumber + num;
                        tvNumber.setText(inputNumber + "-");
                        tvNumber.setVisibility(View.VISIBLE);
                        inputNumberTimer = new Timer();
                        inputNumberTimer.schedule(new TimerTask() {
                            public void run() {
                                handler.sendEmptyMessage(HANDLE_INPUT_NUMBER);
                            }
                        }, 2000);
                    } else if (inputNumber.length() == 2) {
                        inputNumber = inputNumber + num;
                        // The third digit commits without waiting. Until the handler clears
                        // inputNumber, any further digit matches no branch and is dropped.
                        handler.sendEmptyMessage(HANDLE_INPUT_NUMBER);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:// 方向键：上
                case KeyEvent.KEYCODE_CHANNEL_UP:// 频道键：上
                    // A channel step within 1 second of the previous one is ignored, which also
                    // covers key auto-repeat.
                    if (userOperateBusy) {//一秒内的重复换台操作直接忽略
                        break;
                    }
                    setUserOperateBusy();

                    previousPrgPosition = currentPosition;
                    // Up wraps from the first channel to the last.
                    if (currentPosition == 0) {
                        currentPosition = liveTVProgList.size() - 1;
                    } else {
                        currentPosition = currentPosition - 1;
                    }
                    // While the menu is open this only moves the index and restarts the hide
                    // countdown, and the stream does not change.
                    disableViewOrPlay();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:// 方向键：下
                case KeyEvent.KEYCODE_CHANNEL_DOWN:// 频道键：下
                    if (userOperateBusy) {
                        break;
                    }
                    setUserOperateBusy();

                    previousPrgPosition = currentPosition;
                    // Down wraps from the last channel back to the first.
                    if (currentPosition == liveTVProgList.size() - 1) {
                        currentPosition = 0;
                    } else {
                        currentPosition = currentPosition + 1;
                    }
                    disableViewOrPlay();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // With the menu open, Left returns focus to the package list and reselects the
                    // last focused package row. Nothing happens before a package row has gained
                    // focus.
                    if (layoutProgListInfo.getVisibility() == View.VISIBLE && tvRvPrgTypeListView != null) {
                        if (progPackageSelectPosi != -1 && progPackageSelectPosi < packageBeanList.size()) {
                            tvRvPrgTypeListView.requestFocus();
                            recProgPackageListAdapter.setSelectPosition(progPackageSelectPosi);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    openMenu();
                    break;
                case KeyEvent.KEYCODE_BACK:// 返回键
                    // With the menu open, the first Back only closes it and cancels its hide
                    // timer. The key is consumed, so the screen stays.
                    if (layoutProgListInfo.getVisibility() == View.VISIBLE) {
                        layoutProgListInfo.setVisibility(View.GONE);
                        if (packageItemLinearLayout != null) {
                            packageItemLinearLayout.setVisibility(View.GONE);
                        }

                        if (livePrgItemLinearLayout != null) {
                            livePrgItemLinearLayout.setVisibility(View.GONE);
                        }
                        resetTimer(false);
                        return true;
                    }
                    // An IJK stream that is playing needs two Back presses within 2 seconds. In
                    // every other case one press stops playback and closes the screen.
                    if (useIjkPlayerFlag) {
                        if (myIjkVideoPlayer != null) {
                            if (myIjkVideoPlayer.isPlaying()) {
                                exitBy2Click();
                            } else {
                                destroyActivity(true);
                            }
                        } else {
                            destroyActivity(true);
                        }
                    } else {
                        destroyActivity(true);
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True for 1 second after an Up or Down channel step.
     */
    private boolean userOperateBusy = false;

    /**
     * Arrow keys play only when the menu is hidden. Otherwise the menu stays and its hide
     * countdown restarts.
     */
    private void disableViewOrPlay() {//如果列表可见则不执行节目播放，只重新计时隐藏列表
        if (layoutProgListInfo.getVisibility() == View.GONE) {
            playTV(currentPosition);
        } else {
            startTimer(false);
        }
    }

    /**
     * false only stops the stream, as onPause needs. true also drops the player reference and
     * finishes the screen. The null checks make a second call, from onDestroy after Back,
     * harmless.
     */
    private void destroyActivity(boolean destroyActivityFlag) {
        if (myIjkVideoPlayer != null) {
            myIjkVideoPlayer.stopPlayback();
        }

        if (destroyActivityFlag) {
            if (myIjkVideoPlayer != null) {
                myIjkVideoPlayer = null;
            }
            finish();
        }
    }

    private void openMenu() {
        // If the menu is already open, only the hide countdown restarts, and focus does not move.
        if (layoutProgListInfo.getVisibility() == View.GONE) {
            layoutProgListInfo.setVisibility(View.VISIBLE);
            if (packageItemLinearLayout != null) {
                packageItemLinearLayout.setVisibility(View.VISIBLE);
            }
            if (livePrgItemLinearLayout != null) {
                livePrgItemLinearLayout.setVisibility(View.VISIBLE);
            }
            tvRvPrgTypeListView.requestFocus();
        }
        startTimer(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myProgramChangeBroadcastReceiver);
        cancelTimer();
        destroyActivity(true);

        BaseApplication.getInstance().setCurPlayingLiveProgramName("");
    }

    /**
     * Starts a separate one-shot 1-second Timer on each call to clear the busy flag.
     */
    private void setUserOperateBusy() {
        userOperateBusy = true;

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                userOperateBusy = false;
            }
        }, 1 * 1000);
    }

    /**
     * The first call shows the exit hint and opens a 2-second window. A call inside that window
     * exits, through destroyActivity when IJK is in use.
     */
    private void exitBy2Click() {
        Timer timer = null;
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, getResources().getString(R.string.live_player_click_exit), Toast.LENGTH_LONG)
                    .show();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有再次按下返回键，则取消退出状态

        } else {
            if (useIjkPlayerFlag) {
                destroyActivity(true);
            } else {
                finish();
            }
        }
    }

    /**
     * Handles remote commands in dest_prg: 0 closes the screen, 1 goes to the next channel, 2 to
     * the previous one with wrap-around, 3 swaps to the last channel watched, and 4 jumps by
     * number or name. An unknown code or an unmatched name shows the no_program toast with
     * dest_prg_info and keeps the current channel.
     */
    private final BroadcastReceiver myProgramChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.rennolix.wanchuan.iptv3.LIVE_PRG_CHANGE")) {
                    int destPrg = intent.getIntExtra("dest_prg", -1);
                    String destPrgInfo = intent.getStringExtra("dest_prg_info");

                    if (destPrg == 0) {//退出节目播放
                        finish();
                        return;
                    }

                    boolean foundPrg = true;
                    try {
                        switch (destPrg) {
                            case 2://上一个节目
                                previousPrgPosition = currentPosition;
                                if (currentPosition == 0) {
                                    currentPosition = liveTVProgList.size() - 1;
                                } else {
                                    currentPosition -= 1;
                                }
                                break;
                            case 1://下个节目
                                previousPrgPosition = currentPosition;
                                if (currentPosition == (liveTVProgList.size() - 1)) {
                                    currentPosition = 0;
                                } else {
                                    currentPosition += 1;
                                }
                                break;
                            case 3://最近观看
                                int previousPositionTemp = previousPrgPosition;
                                previousPrgPosition = currentPosition;
                                // Example: watching index 5 after index 2 gives current 2 and
                                // previous 5, so a second command 3 returns to 5.
                                currentPosition = previousPositionTemp;
                                break;
                            case 4://快速输入频道号数字或频道名称
                                previousPrgPosition = currentPosition;
                                if (WebSocketRecvDataBean.isIntegerValue(destPrgInfo)) {
                                    // The number is a 1-based position: "5" gives index 4. It is
                                    // not range-checked here, and playTV returns without playing
                                    // when the index is past the list.
                                    currentPosition = Integer.parseInt(destPrgInfo) - 1;
                                    if (currentPosition == -1) {//position不能为-1
                                        currentPosition = 0;
                                    }
                                } else {
                                    boolean find = false;
                                    for (int i = 0; i < liveTVProgList.size(); i++) {
                                        // Exact, case-sensitive name match. A null dest_prg_info
                                        // throws here and is caught below as "not found".
                                        if (destPrgInfo.contentEquals(liveTVProgList.get(i).getName())) {
                                            find = true;
                                            currentPosition = i;
                                            break;
                                        }
                                    }
                                    if (!find) {
                                        foundPrg = false;
                                    }
                                }
                                break;
                            default:
                                foundPrg = false;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        foundPrg = false;
                    }
                    // Copied to an effectively final local so the lambda below can read it.
                    boolean finalFoundPrg = foundPrg;

                    LivePlayerWithPackageActivity.this.runOnUiThread(() -> {
                        if (!finalFoundPrg) {
                            // MessageFormat fills dest_prg_info into the placeholder of the
                            // no_program string.
                            Toast.makeText(context, MessageFormat.format(getResources().getString(R.string.no_program), destPrgInfo), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });

                    if (foundPrg) {
                        playTV(currentPosition);
                    }
                }
            }
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
