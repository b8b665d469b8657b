/*
 * Plays a list of live channels full screen, driven by remote-control keys, with an on-screen
 * channel list and a programme guide (EPG) for each channel. Each onResume fetches the channel
 * list, and its current entry goes to playTV. playTV then does one of three things: it starts the
 * stream directly, it first asks the server to start relaying the stream, or it first plays a
 * server-chosen advert and then the stream. Channel keys, typed channel numbers and the
 * LIVE_PRG_CHANGE broadcast all change currentPosition and then call playTV. programPlayType,
 * playUrl and the retry and success flags are shared by network callbacks, player listeners and
 * several java.util.Timer tasks, so UI work coming from those threads is posted back through
 * runOnUiThread or the handler.
 */
package com.rennolix.wanchuan.iptv3.activity.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.LiveAllProgListWithEpgAdapter;
import com.rennolix.wanchuan.iptv3.adapter.LiveProgEpgInfoListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.bean.LinearSpacesItemDecoration;
import com.rennolix.wanchuan.iptv3.bean.LivePackageBean;
import com.rennolix.wanchuan.iptv3.bean.LiveProgEpgDataBean;
import com.rennolix.wanchuan.iptv3.bean.LiveProgramAdvVideoBean;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;
import com.rennolix.wanchuan.iptv3.bean.TransmitTvResulrBean;
import com.rennolix.wanchuan.iptv3.bean.WebSocketRecvDataBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.rennolix.wanchuan.iptv3.widget.CustomPopupWindow;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * setListener, called from initListener, uses the player and list views looked up in initView, so
 * initView must have run before initListener.
 */
public class LivePlayerWithEpgActivity extends BaseActivity {
    private final String TAG = "LivePlayerActivity";

    private Context context;
    private IjkVideoView myIjkVideoPlayer;
    private TextView loadingPrgName;
    private LinearLayout loadingPrgLayout;
    private IptvSP sp;

    /**
     * Sent to GetLiveTV as packageId. It also decides how a typed number is read: with -1 the
     * number is compared against each channel's own number, and any other value treats it as a
     * 1-based list position.
     */
    private int packageId = -1;

    /**
     * Counts immediate replays after player errors. The prepared listener resets it to 0. Once it
     * reaches 3, errors stop replaying at once and fall back to the 30-second reconnect loop.
     */
    private int retryTimes = 0;
    private String playUrl = "";
    /**
     * Holds the position that was playing before the last switch. Broadcast type 3 swaps it with
     * currentPosition to jump back.
     */
    private int previousPrgPosition = 0;
    private int currentPosition = 0;//当前播放节目的position
    private int currentEpgPosition = 0;//当前播放的epg的position
    private String enterPrgInfo = "";
    /**
     * True when the entry extra dest_prg_info is not a whole number. getLiveTVList then picks the
     * start channel by matching names instead of using a position.
     */
    private boolean isEnterPrgStr = false;
    private Timer timer, replayTimer;
    private TimerTask timerTask, replayTimerTask;
    private boolean useIjkPlayerFlag = true;//是否使用ijkPlayer，默认使用ijkPlayer
    private String curProgramName = "";
    /**
     * Set for one second after an up or down channel key (see setUserOperateBusy), so extra
     * presses inside that second are ignored.
     */
    private boolean userOperateBusy;
    private String inputNumber = null;// 输入的数字
    private Timer inputNumberTimer;
    private TextView tvNumber;
    private int changeChannelType = 0;// 0 正向上加下减  1反向上减下加
    private LinearLayout layoutProgListInfo;
    private TvRecyclerView tvRvPrgListView, tvRvProgEpgListView;
    private final List<LiveTV> programsList = new ArrayList<>();
    private final List<LiveProgEpgDataBean> programsEpgList = new ArrayList<>();

    private LiveAllProgListWithEpgAdapter liveProgListAdapter;
    private LiveProgEpgInfoListAdapter livePrgEpgAdapter;
    private LinearLayout epgItemLinearLayout, livePrgItemLinearLayout;
    private TimerTask updateListTask;
    private Timer updateListTimer;
    private CustomPopupWindow epgDetailPopupWindow;
    private RelativeLayout llAdvVideoTime;
    private TextView txtAdvVideoTime;
    private Timer adVideotimer;
    /**
     * liveProgId is the channel whose guide is loaded when list focus moves. liveProgramId is the
     * channel most recently passed to playTV, and it is reported as the id when a type 1 channel's
     * watch time is sent.
     */
    private int liveProgId = -1, liveProgramId = -1;
    private int adVideoProgramId = -1;
    /**
     * Sent as the check value with advert history: onCompletion sets it to 1 when the advert
     * played to its end, and a skip key sets it to 2.
     */
    private int adVideoPrgPlayComplete = 1;
    private boolean advVideoCanSkip = true;
    /**
     * Whole seconds left in the current advert, shown in the countdown box and lowered once per
     * tick by startAdTimesTimer.
     */
    private int adVideoTimeRemains = 0;
    private String advVideoUrl = "";
    private int programPlayType = 0;// 播放模式 0 直播  1 指定频道  2 播放广告
    /**
     * Remembers the live type of the channel chosen in playTV. After an advert ends, is skipped or
     * cannot be fetched, programPlayType is set back to this value.
     */
    private int nextPrgType = -1;// 直播：0， 指定频道： 1
    /**
     * Set by startPlay only for play types 1 and 2, then subtracted from the current time to
     * report how long a designated channel or an advert was watched.
     */
    private long startPlayTimemills = 0;
    private ImageView waterMarkImageView;
    /**
     * Number of GetLiveStatus polls that answered "not ready". It is reset to 0 before the first
     * poll, and polling stops at 10.
     */
    private int getProgramStatusTimes = 0;
    /**
     * True once the player has prepared a stream. The reconnect loop only replays while this is
     * false, and an error after three retries starts that loop only if this was true.
     */
    private boolean isPlaySuccess = false;
    /** Set when onPause cancels a running reconnect loop, so onResume starts it again. */
    private boolean isReplayPaused = false;
    /**
     * These two message codes share the handler with HANDLER_NOTIFY_PROGRAM_LIST (1) and
     * HANDLER_NOTIFY_PROGRAM_LIST_AND_PLAY (2), so all four values must stay different.
     */
    private static final int HANDLE_INPUT_NUMBER = 3;// 显示输入数字
    private static final int HANDLE_INPUT_NUMBER_HIDE = 4;// 隐藏输入数字
    private boolean isExit = false;

    public static final int HANDLER_NOTIFY_PROGRAM_LIST = 1;
    public static final int HANDLER_NOTIFY_PROGRAM_LIST_AND_PLAY = 2;

    // 接收换台消息 type: 0 退出直播 1 频道加 2 频道减 3 回到上一个频道 4 切换到指定频道
    private final BroadcastReceiver myProgramChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is handled; any other action reaching the receiver is ignored.
            if (action != null && action.equals("com.rennolix.wanchuan.iptv3.LIVE_PRG_CHANGE")) {
                int type = intent.getIntExtra("dest_prg", -1);
                String destPrgInfo = intent.getStringExtra("dest_prg_info");
                Log.e(TAG, " LivePlayerActivity myProgramChangeBroadcastReceiver 收到换台消息 ----------换台信息 enterPrgInfo == " + destPrgInfo + " type(0:退出直播 1:频道加 2:频道减 3:回到上一个频道 4:切换到指定频道) == " + type);
                // Type 0 finishes the activity and returns early, so no "no program" toast is
                // shown for it.
                if (type == 0) {
                    finish();
                    return;
                }
                boolean matched = false;
                switch (type) {
                    case 1:
                        previousPrgPosition = currentPosition;
                        // Channel up wraps from the last entry back to the first. With 5 channels,
                        // position 4 becomes 0.
                        if (currentPosition == programsList.size() - 1) {
                            currentPosition = 0;
                        } else {
                            currentPosition++;
                        }
                        matched = true;
                        break;
                    case 2:
                        previousPrgPosition = currentPosition;
                        // Channel down wraps from the first entry to the last. With 5 channels,
                        // position 0 becomes 4.
                        if (currentPosition == 0) {
                            currentPosition = programsList.size() - 1;
                        } else {
                            currentPosition--;
                        }
                        matched = true;
                        break;
                    case 3:
                        // Swaps the two positions, so a second type 3 message returns to the
                        // channel that was playing before the first one.
                        int lastPosition = previousPrgPosition;
                        previousPrgPosition = currentPosition;
                        currentPosition = lastPosition;
                        matched = true;
                        break;
                    case 4:
                        try {
                            previousPrgPosition = currentPosition;
                            // A destination that is not a whole number is taken as a channel name.
                            // It must equal a name exactly, unlike the entry match in
                            // getLiveTVList, which also accepts a name contained in the text.
                            if (!WebSocketRecvDataBean.isIntegerValue(destPrgInfo)) {
                                Log.e(TAG, " LivePlayerActivity myProgramChangeBroadcastReceiver 收到换台消息， 节目名称换台，开始匹配 == ");
                                for (int i = 0; i < programsList.size(); i++) {
                                    if (destPrgInfo.contentEquals(programsList.get(i).getName())) {
                                        currentPosition = i;
                                        Log.e(TAG, " LivePlayerActivity myProgramChangeBroadcastReceiver 收到换台消息， 节目名称换台，匹配成功 == currentPosition == " + currentPosition);
                                        matched = true;
                                        break;
                                    }
                                }
                            } else {
                                Log.e(TAG, " LivePlayerActivity myProgramChangeBroadcastReceiver 收到换台消息， 节目序号换台，开始匹配 == ");
                                // A numeric destination is 1-based and "0" is treated as the first
                                // channel. With 10 channels, "12" gives position 11, which is out
                                // of range, so matched stays false and the position does not
                                // change.
                                int destPosition = Integer.parseInt(destPrgInfo) - 1;
                                if (destPosition == -1) {
                                    destPosition = 0;
                                }
                                if (destPosition >= 0 && destPosition < programsList.size()) {
                                    currentPosition = destPosition;
                                    matched = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                // Copied into a final local so the lambda can read it. Types 1 to 3 always match,
                // so the toast appears only for a failed type 4 lookup or an unknown type.
                final boolean result = matched;
                runOnUiThread(() -> {
                    if (!result) {
                        Toast.makeText(context, MessageFormat.format(getResources().getString(R.string.no_program), destPrgInfo), Toast.LENGTH_SHORT).show();
                    }
                });
                if (matched) {
                    Log.e(TAG, " LivePlayerActivity myProgramChangeBroadcastReceiver 收到换台消息， 准备播放 currentPosition == " + currentPosition);
                    // registerReceiver was called without a Handler, so onReceive runs on the main
                    // thread and can call playTV directly.
                    playTV(currentPosition);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.getInstance().setInLivePrgPage(true);
        // Runs on every resume, because onPause stops playback. The list callback starts playing
        // again when the player is not playing.
        getLiveTVList();
        if (isReplayPaused) {
            startTimer();
        }
    }

    @Override
    protected void initView() {
        Log.e(TAG, "enter LivePlayerActivity initView----------");
        // A player setting of 1 selects ijkplayer. The flag later picks the mode passed to
        // setVideoPath and how Back exits.
        useIjkPlayerFlag = BaseApplication.getInstance().getSettings().getPlayerFlag() == 1;
        currentPosition = getIntent().getIntExtra("play_tv_select_posi", 0);
        enterPrgInfo = getIntent().getStringExtra("dest_prg_info");
        packageId = getIntent().getIntExtra("live_page_package_id", -1);
        Log.e(TAG, "enter LivePlayerActivity initView----------换台信息 enterPrgInfo == " + enterPrgInfo);

        // A numeric dest_prg_info overrides play_tv_select_posi as a 1-based position: "3" selects
        // position 2, and "0" selects position 0. Text that is not a number, or fails to parse,
        // turns on name matching for when the list arrives.
        try {
            if (enterPrgInfo != null && !enterPrgInfo.contentEquals("")) {
                if (WebSocketRecvDataBean.isIntegerValue(enterPrgInfo)) {
                    currentPosition = Integer.parseInt(enterPrgInfo) - 1;
                    if (currentPosition == -1) {
                        currentPosition = 0;
                    }
                    isEnterPrgStr = false;
                } else {
                    isEnterPrgStr = true;
                }
            }
        } catch (Exception e) {
            isEnterPrgStr = true;
            e.printStackTrace();
        }
        changeChannelType = BaseApplication.getInstance().getSettings().getChangeChannelType();
        Log.e(TAG, "直播换台方式(0正向上加下减 1反向上减下加)： changeChannelType == " + changeChannelType);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rennolix.wanchuan.iptv3.LIVE_PRG_CHANGE");
        // Registered here and unregistered in onDestroy. RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering this broadcast.
        registerReceiver(myProgramChangeBroadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED);

        setContentView(R.layout.activity_live_player_ijk_with_epg);
        myIjkVideoPlayer = findViewById(R.id.my_ijkplayer_view);
        waterMarkImageView = findViewById(R.id.water_mark_image_view);
        loadingPrgName = findViewById(R.id.loading_text_view);
        loadingPrgLayout = findViewById(R.id.loading_layout);
        tvNumber = findViewById(R.id.program_number);
        llAdvVideoTime = findViewById(R.id.ll_adv_video_times_remains);
        txtAdvVideoTime = findViewById(R.id.txt_adv_video_times_remains);
        // Loads ijkplayer's native libraries before any player is created.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        context = getApplicationContext();
        sp = new IptvSP(this);
        tvRvPrgListView = findViewById(R.id.prog_all_list_view);
        tvRvProgEpgListView = findViewById(R.id.prog_epg_list_view);
        layoutProgListInfo = findViewById(R.id.program_info_layout);
    }

    @Override
    protected void initListener() {
        setListener();
    }

    @Override
    protected void initData() {
        getAdImageInfo();
        initAdapter();
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        tvRvPrgListView.setLayoutManager(linearLayoutManager);
        tvRvPrgListView.addItemDecoration(
                new LinearSpacesItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.margin_12), 40,
                        true, false));
        // Both adapters are built over the activity's final lists. Later code clears and refills
        // those lists in place and then notifies the adapters.
        liveProgListAdapter = new LiveAllProgListWithEpgAdapter(this, programsList);
        tvRvPrgListView.setAdapter(liveProgListAdapter);

        // Gives the channel list the initial focus so remote keys move through it.
        tvRvPrgListView.requestFocus();

        LinearLayoutManager llManager = new LinearLayoutManager(this);
        llManager.setOrientation(RecyclerView.VERTICAL);
        tvRvProgEpgListView.setLayoutManager(llManager);
        tvRvProgEpgListView.addItemDecoration(
                new LinearSpacesItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.margin_8), 0,
                        true, false));
        livePrgEpgAdapter = new LiveProgEpgInfoListAdapter(this, programsEpgList);
        tvRvProgEpgListView.setAdapter(livePrgEpgAdapter);
    }

    /**
     * 获取节目包，有节目包时 packageId 为 0，否则为 -1，然后获取直播列表
     */
    private void getLivePackage() {
        // Any non-empty package list sets packageId to 0, and an empty list or a parse error sets
        // -1. The channel list is then fetched on the main thread. A network failure only prints
        // the error and fetches nothing.
        HttpUtil.sendOkHttpRequest(sp.getUrl("GetLivePackage") + "?mac=" + IptvUtil.getMacAddress(this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    List<LivePackageBean> packageList =
                            new Gson().fromJson(response.body().string(), new TypeToken<List<LivePackageBean>>() {
                            }.getType());
                    if (packageList != null && packageList.size() > 0) {
                        packageId = 0;
                    } else {
                        packageId = -1;
                    }
                } catch (Exception e) {
                    packageId = -1;
                    e.printStackTrace();
                }
                runOnUiThread(() -> getLiveTVList());
            }
        });
    }


    /**
     * 1、获取直播列表
     */
    private void getLiveTVList() {
        // Asks for the channels of packageId for this device's MAC. The response must be a JSON
        // array of LiveTV.
        String url = sp.getUrl("GetLiveTV") + "?" +
                "packageId" + "=" + packageId + "&" +
                "mac" + "=" + IptvUtil.getMacAddress(this);
        Log.e(TAG, " getLiveTVList url == " + url);
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseData = response.body().string();
                    Log.e(TAG, " getLiveTVList reponse  == " + responseData);
                    List<LiveTV> prgList =
                            new Gson().fromJson(responseData, new TypeToken<List<LiveTV>>() {
                            }.getType());
                    // A null or empty reply is ignored, so the list already on screen and the
                    // running stream stay as they are.
                    if (null != prgList && prgList.size() > 0) {
                        runOnUiThread(() -> {
                        // 需要更新列表并播放
                        Log.e(TAG, " getLiveTVList latest prgList size == " + prgList.size() + " and previous prgList size == " + programsList.size());
                        // The list is replaced only when the channel count changed or nothing is
                        // playing. A reply of the same size while a stream plays changes nothing,
                        // not even the guide.
                        if (programsList.size() != prgList.size() ||
                                (null != myIjkVideoPlayer && !myIjkVideoPlayer.isPlaying())) {
                            int previousPrgListSize = programsList.size();
                            programsList.clear();
                            programsList.addAll(prgList);
                            // Name matching keeps the first channel whose name equals the entry
                            // text or is contained in it. With the entry text "News HD", a channel
                            // named "News" earlier in the list wins.
                            if (isEnterPrgStr) {
                                for (int i = 0; i < programsList.size(); i++) {
                                    if (enterPrgInfo.contentEquals(programsList.get(i).getName()) || enterPrgInfo.contains(programsList.get(i).getName())) {
                                        currentPosition = i;
                                        break;
                                    }
                                }
                            }
                            // Keeps the start position inside the new list, for example when a
                            // numeric entry or an old position is beyond a shorter list.
                            if (currentPosition >= programsList.size()) {
                                currentPosition = 0;
                            }
                            // An update while a stream plays only moves the list selection. The
                            // first load, or any load while the player is idle, also starts
                            // playback.
                            if (previousPrgListSize != 0 && (null == myIjkVideoPlayer || myIjkVideoPlayer.isPlaying())) {
                                // 更新列表，不用播放
                                Log.e(TAG, " getLiveTVList 更新列表,更新列表并进行播放 匹配到的节目序号： currentPosition==  " + currentPosition);
                                handler.sendEmptyMessage(HANDLER_NOTIFY_PROGRAM_LIST);
                            } else {
                                // 更新列表，并播放
                                Log.e(TAG, " getLiveTVList 首次进入,更新列表并进行播放 匹配到的节目序号： currentPosition==  " + currentPosition);
                                handler.sendEmptyMessage(HANDLER_NOTIFY_PROGRAM_LIST_AND_PLAY);
                            }
                            // Loads the current channel's guide in the background without changing
                            // the guide list's visibility.
                            getEpgInfoData(programsList.get(currentPosition).getId(), false);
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
     * Fetches the guide for one channel id. isShowEpgLayout decides whether the guide list is
     * shown or hidden based on the result.
     */
    private void getEpgInfoData(int prgId, boolean isShowEpgLayout) {
        String url = sp.getUrl("GetLiveEPG") + "?" + "liveId" + "=" + prgId;
        Log.e(TAG, " getEpgInfoData url == " + url);
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseData = response.body().string();
                    Log.e(TAG, " getEpgInfoData responseData == " + responseData);
                    List<LiveProgEpgDataBean> epgsList =
                            new Gson().fromJson(responseData, new TypeToken<List<LiveProgEpgDataBean>>() {
                            }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The old guide is cleared before the new one is added, so a null
                            // reply leaves an empty list instead of the previous channel's guide.
                            programsEpgList.clear();
                            if (epgsList != null) {
                                programsEpgList.addAll(epgsList);
                            }
                            // When asked to show, an empty guide makes the list INVISIBLE rather
                            // than GONE, so it keeps its place in the layout.
                            if (isShowEpgLayout) {
                                if (!programsEpgList.isEmpty()) {
                                    if (tvRvProgEpgListView.getVisibility() != View.VISIBLE) {
                                        tvRvProgEpgListView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tvRvProgEpgListView.setVisibility(View.INVISIBLE);
                                }
                            }

                            livePrgEpgAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 1、获取水印图片
     */
    private void getAdImageInfo() {
        // Requests image paths with type 3 for this device. The paths are parsed into a list of
        // strings by GsonParser.
        OkGo.<List<String>>get(sp.getUrl("GetAdvImage") + "?"
                + "mac" + "="
                + IptvUtil.getMacAddress(getApplicationContext()) + "&"
                + "type" + "="
                + "3")
                .tag(this)
                .execute(new AbsCallback<List<String>>() {

                    @Override
                    public List<String> convertResponse(Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<String>> response) {
                        List<String> list = response.body();
                        if (list != null && list.size() > 0) {
                            // Picks one image at random. With 3 paths, nextInt() returning -7
                            // gives abs 7, and 7 % 3 = 1, so the second path is used.
                            int randomIndex = Math.abs(new Random().nextInt()) % list.size();
                            // Encodes the path but leaves '/' as is, so only the path segments are
                            // escaped before getImagePath builds the full address.
                            String encodeUrl = Uri.encode(list.get(randomIndex), "/");
                            String url = sp.getImagePath(encodeUrl);
                            waterMarkImageView.setVisibility(View.VISIBLE);
                            Glide.with(LivePlayerWithEpgActivity.this).load(url).transform(new GlideRoundTransform(LivePlayerWithEpgActivity.this)).into(waterMarkImageView);
                        }
                    }

                });
    }

    //开始播放
    private void playTV(final int index) {
        // Leaving a type 1 (designated) channel reports how long it was watched before the new
        // channel starts.
        if (programPlayType == 1) {
            long timeDuration = System.currentTimeMillis() - startPlayTimemills;
            addAdvVideoProgramHistory(programPlayType, timeDuration);
        }
        try {
            // Stops when the index is past the end of a non-empty list. Other bad indexes throw
            // and are caught below.
            if (index >= programsList.size() && index > 0) {
                return;
            }
            curProgramName = programsList.get(index).getName();
            playUrl = WebTag.buildUrl(programsList.get(index));

            // Kept so that the advert path can restore the channel's own play type once the advert
            // is finished with.
            nextPrgType = programsList.get(index).getLiveType();
            liveProgramId = programsList.get(index).getId();
            Log.e(TAG, "开始播放 playTV playUrl == " + playUrl + " and programsList.size == " + programsList.size());

            if (playUrl != null) {
                // In traffic-save mode with the "mscore" protocol, the server is first asked to
                // start relaying the channel, and playback waits for its answer. No advert check
                // happens on this path.
                if (BaseApplication.getInstance().getSettings().isTrafficSaveMode() &&
                        BaseApplication.getInstance().getSettings().getProtocol().contentEquals("mscore")) {
                    notifyServerStartTransmmitPrg(curProgramName, playUrl);
                    BaseApplication.getInstance().setCurPlayingLiveProgramName(curProgramName); // 记录当前正在播放的节目信息
                } else {
                    // Adverts are only fetched when the setting is on and the channel's live type
                    // is not 1. programPlayType is set to 2 before the request so that key and
                    // player handlers treat the wait as advert time.
                    if (BaseApplication.getInstance().getSettings().isActiveAdv() &&
                            programsList.get(index).getLiveType() != 1) {// 广告开关开启并不是指定频道时才进行广告检测
                        // 先获取广告，广告播放结束后播放直播
                        programPlayType = 2;
                        getAdListData(programsList.get(index).getId());
                    } else {
                        // Without an advert, the channel's live type becomes the play type, so 0
                        // plays as live and 1 as a designated channel.
                        programPlayType = programsList.get(index).getLiveType();
                        startPlay(playUrl);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取频道的广告信息并播放
     */
    private void getAdListData(int channelId) {
        // Asks the server for the next advert for this channel. A network failure, an empty or
        // null list, a null first entry, status 0 or a parse error all restore nextPrgType and
        // play the live stream instead.
        HttpUtil.sendOkHttpRequest(
                mIptvSP.getUrl("GetNextAdv") + "?" +
                        "mac" + "=" + IptvUtil.getMacAddress(this) + "&" +
                        "liveId" + "=" + channelId,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        programPlayType = nextPrgType;
                        runOnUiThread(() -> startPlay(playUrl));
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String responseData = response.body().string();
                            List<LiveProgramAdvVideoBean> advList =
                                    new Gson().fromJson(responseData, new TypeToken<List<LiveProgramAdvVideoBean>>() {
                                    }.getType());

                            if (null == advList || advList.size() == 0) {
                                programPlayType = nextPrgType;
                                runOnUiThread(() -> startPlay(playUrl));
                                return;
                            }
                            // Only the first entry of the advert list is used.
                            LiveProgramAdvVideoBean advBean = advList.get(0);

                            if (advBean != null) {
                                if (advBean.getStatus() == 0) {
                                    //直接播放直播
                                    programPlayType = nextPrgType;
                                    runOnUiThread(() -> startPlay(playUrl));
                                } else if (advBean.getStatus() == 200) {
                                    // Read before playing, so onKeyDown knows whether a key may
                                    // cut the advert short.
                                    advVideoCanSkip = advBean.getResource().isAllowSkip(); // 是否跳过
                                    String advertisement = advBean.getResource().getUrl();
                                    // When the resource path has a '/' that is not the last
                                    // character, only the last segment is encoded so the
                                    // directory separators survive. For example "/ad/my clip.mp4"
                                    // becomes "/ad/" + "my%20clip.mp4", then the server address is
                                    // put in front.
                                    if (!TextUtils.isEmpty(advertisement) && advertisement.lastIndexOf("/") != -1 && advertisement.lastIndexOf("/") != (advertisement.length() - 1)) {
                                        String firstPart = advertisement.substring(0, advertisement.lastIndexOf("/") + 1);
                                        String endPart = advertisement.substring(advertisement.lastIndexOf("/") + 1);
                                        endPart = Uri.encode(endPart);
                                        advVideoUrl = sp.getIPAddress() + firstPart + endPart; //给用ijkplayer的用
                                    } else {
                                        advVideoUrl = sp.getIPAddress() + Uri.encode(advBean.getResource().getUrl());
                                    }
                                    // Stored so that the completion and skip handlers report
                                    // history for this advert's id.
                                    adVideoProgramId = advBean.getResource().getId();
                                    runOnUiThread(() -> startPlayAdvVideo());
                                }
                            } else {
                                //直接播放直播
                                programPlayType = nextPrgType;
                                runOnUiThread(() -> startPlay(playUrl));
                            }
                        } catch (Exception e) {
                            programPlayType = nextPrgType;
                            runOnUiThread(() -> startPlay(playUrl));
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the channel name and MAC to GetLiveStart. A reply whose ready value is 0 shows a
     * loading overlay and starts polling GetLiveStatus; any other ready value plays at once. A
     * failure or a null reply starts nothing.
     */
    private void notifyServerStartTransmmitPrg(String name, String playUrl) {
        String url = mIptvSP.getUrl("GetLiveStart");
        Log.e(TAG, "GetLiveStart url == " + url);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("name", name);
        builder.add("mac", IptvUtil.getMacAddress(this));
        HttpUtil.sendOkHttpPostRequest(url, builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseData = response.body().string();
                    TransmitTvResulrBean data =
                            new Gson().fromJson(responseData, TransmitTvResulrBean.class);
                    if (data != null) {
                        Log.e(TAG, "GetLiveStart result data  == " + data.getReady());

                        if (data.getReady() == 0) {
                            //不能立刻播放时显示加载提示，2秒后查询节目状态
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingPrgName.setText(name);
                                    loadingPrgLayout.setVisibility(View.VISIBLE);
                                    // The 2-second wait runs on a separate thread so the main
                                    // thread is never blocked while the overlay is shown.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(2000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Resets the poll counter so each relay request gets
                                                    // its own 10 polls.
                                                    getProgramStatusTimes = 0;
                                                    getProgramStatus(name);
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startPlay(playUrl);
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
     * Polls GetLiveStatus for the relayed channel. Each "not ready" answer waits 2 s and polls
     * again. A ready answer waits 2 s more, hides the overlay and plays playUrl. A failure or
     * error hides the overlay and shows a toast.
     */
    private void getProgramStatus(String name) {
        String url = mIptvSP.getUrl("GetLiveStatus");
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("name", name);
        builder.add("mac", IptvUtil.getMacAddress(this));
        Log.e(TAG, "GetLiveStatus url == " + url + " getProgramStatusTimes == " + getProgramStatusTimes);
        HttpUtil.sendOkHttpPostRequest(url, builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingPrgLayout.setVisibility(View.GONE);
                        Toast.makeText(context, getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseData = response.body().string();
                    TransmitTvResulrBean data =
                            new Gson().fromJson(responseData, TransmitTvResulrBean.class);
                    if (data != null) {
                        Log.e(TAG, "GetLiveStatus result data  == " + data.getReady());
                        if (data.getReady() == 0) {
                            try {
                                // This sleep blocks the callback's own thread, not the main
                                // thread, before the next poll is posted.
                                Thread.sleep(2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getProgramStatusTimes++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The counter rises once per "not ready" answer, so the tenth
                                    // such answer gives up. With the first wait, that is about 2 +
                                    // 10 × 2 s plus request time before the error toast.
                                    if (getProgramStatusTimes >= 10) {
                                        loadingPrgLayout.setVisibility(View.GONE);
                                        Toast.makeText(context, getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                                    } else {
                                        getProgramStatus(name);
                                    }
                                }
                            });
                        } else {
                            try {
                                // Even after the server reports ready, playback starts only after
                                // another 2-second wait.
                                Thread.sleep(2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingPrgLayout.setVisibility(View.GONE);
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
                            Toast.makeText(context, getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 播放广告
     */
    private void startPlayAdvVideo() {
        // Plays advVideoUrl, which getAdListData has already built and encoded.
        startPlay(advVideoUrl);
    }

    private void startPlay(String url) {
        try {
            // Start times are recorded only for designated channels and adverts, the two kinds
            // that report watch time.
            if (programPlayType == 1 || programPlayType == 2) {
                startPlayTimemills = System.currentTimeMillis();
            }
            // Stops the previous stream before the new path is set, so two streams never overlap
            // on one view.
            myIjkVideoPlayer.stopPlayback();
            myIjkVideoPlayer.setVideoPath(url, useIjkPlayerFlag ? 2 : 1);
            myIjkVideoPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListener() {

        // On prepare, an advert's length in seconds starts the countdown. For example, a duration
        // of 15400 ms gives 15 seconds.
        myIjkVideoPlayer.setOnPreparedListener(ijkMediaPlayer -> {
            if (programPlayType == 2) {
                adVideoTimeRemains = myIjkVideoPlayer.getDuration() / 1000;
                startAdTimesTimer();
            }
            // A stream that prepares clears the retry count, marks success and stops any reconnect
            // loop, because there is nothing left to reconnect.
            retryTimes = 0;
            isPlaySuccess = true;
            cancelTimer();
        });

        // The first three errors replay at once: the live or designated URL for types 0 and 1,
        // otherwise the advert URL, whose countdown is cancelled and restarts on the next prepare.
        myIjkVideoPlayer.setOnErrorListener((ijkMediaPlayer, what, extra) -> {
            if (retryTimes < 3) {
                if (playUrl != null) {
                    if (programPlayType == 0 ||
                            programPlayType == 1) {
                        startPlay(playUrl);
                    } else {
                        cancelAdvVideoTimer();
                        startPlay(advVideoUrl);
                    }
                }
                retryTimes++;
            } else {
                // 之前播放成功过时启动定时重连
                if (isPlaySuccess) {
                    startTimer();
                }
                isPlaySuccess = false;
                Toast.makeText(context, getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            }
            return false;
        });

        myIjkVideoPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Completion hides the advert countdown for any stream. Only an advert (type 2)
                // then restores the channel's type, reports a full play and starts the live
                // stream.
                cancelAdvVideoTimer();
                if (programPlayType == 2) { //播放模式 0 直播  1 指定频道  2 播放广告
                    programPlayType = nextPrgType;
                    long playTimeDuration = System.currentTimeMillis() - startPlayTimemills;
                    adVideoPrgPlayComplete = 1;
                    addAdvVideoProgramHistory(2, playTimeDuration);
                    startPlay(playUrl);
                }
            }
        });

        tvRvPrgListView.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                //CLICK
                if (!programsList.isEmpty() && position != -1 && position < programsList.size()) {
                    currentPosition = position;
                    playTV(currentPosition);
                }
            }

            @Override
            public void onItemViewFocusChanged(boolean hasFocus, View view, int position) {
                if (view == null)
                    return;
                Log.e("----", "onItemViewFocusChanged tvRvPrgListView -------" + "0000000-------" + position + " gainFocus == " + (hasFocus ? "true" : "false"));
                if (!programsList.isEmpty() && position != -1 && position < programsList.size()) {
                    livePrgItemLinearLayout = view.findViewById(R.id.live_prg_list_item_layout);
                    // 获得焦点时重新计时自动隐藏节目单
                    if (hasFocus) {
                        // Every focus gain restarts the 20-second timer that hides the list.
                        startTimer(false);
                        // The guide is fetched only when focus lands on a different channel.
                        // Coming back to the same channel just shows the guide already loaded, if
                        // it has entries.
                        if (currentPosition != position || liveProgId != programsList.get(position).getId()) {
                            currentPosition = position;
                            liveProgId = programsList.get(currentPosition).getId();
                            liveProgListAdapter.setSelectPosition(currentPosition);
                            getEpgInfoData(liveProgId,true);
                        } else {
                            if (!programsEpgList.isEmpty()) {
                                tvRvProgEpgListView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
            }
        });

        // In the guide list, a click opens a detail popup for that entry, and any focus change
        // restarts the hide timer.
        tvRvProgEpgListView.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                //CLICK
                if (!programsEpgList.isEmpty() && position != -1 && position < programsEpgList.size()) {
                    currentEpgPosition = position;
                    showEpgInfoDetail(programsEpgList.get(currentEpgPosition));
                }
            }

            @Override
            public void onItemViewFocusChanged(boolean hasFocus, View view, int position) {
                if (view == null)
                    return;
                // A focus report with position -1 is treated as the first guide entry.
                if (position == -1) {
                    position = 0;
                }
                Log.e("----", "onItemViewFocusChanged tvRvProgEpgListView -------" + "00000-------== " + position + " gainFocus == " + (hasFocus ? "true" : "false") + " programsEpgList.size==" + programsEpgList.size());
                if (!programsEpgList.isEmpty() && position < programsEpgList.size()) {
                    epgItemLinearLayout = view.findViewById(R.id.epg_detail_item_layout);
                    startTimer(false);
                    if (hasFocus) {
                        epgItemLinearLayout.setBackgroundResource(R.mipmap.setting_item_focus);
                    } else {
                        epgItemLinearLayout.setBackgroundResource(R.color.transparent);
                    }
                }
            }
        });
    }

    /**
     * Builds a new focusable popup that closes on an outside touch, fills it with the entry's
     * programme name and description, and shows it centred.
     */
    private void showEpgInfoDetail(LiveProgEpgDataBean bean) {
        CustomPopupWindow.Builder pwBuilder = new CustomPopupWindow.Builder();
        epgDetailPopupWindow = pwBuilder
                .setOutSideCancel(true)
                .setheight((int) getResources().getDimension(R.dimen.length_720))
                .setwidth((int) getResources().getDimension(R.dimen.length_1150))
                .setContentView(R.layout.popup_window_ebg_detail)
                .setContext(this)
                .setFouse(true)
                .builder();

        TextView itemTitle = (TextView) epgDetailPopupWindow.getItemView(R.id.epg_detail_title);
        TextView itemContent = (TextView) epgDetailPopupWindow.getItemView(R.id.epg_detail_content);
        itemTitle.setText(bean.getProgram());
        itemContent.setText(bean.getContent());
        epgDetailPopupWindow.showAtLocation(R.layout.activity_live_player_ijk, Gravity.CENTER, 0, 0);

        // The EPG detail popup closes itself after 10 s unless Back has already closed it and
        // cleared epgDetailPopupWindow.
        new Thread(() -> {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            runOnUiThread(() -> {
                if (null != epgDetailPopupWindow && epgDetailPopupWindow.isShowing()) {
                    epgDetailPopupWindow.dismiss();
                    epgDetailPopupWindow = null;
                }
            });
        }).start();
    }

    /**
     * Hides the countdown box and stops its timer. It is safe to call when no countdown is
     * running.
     */
    private void cancelAdvVideoTimer() {
        llAdvVideoTime.setVisibility(View.GONE);
        if (adVideotimer != null) {
            adVideotimer.cancel();
            adVideotimer = null;
        }
    }

    /**
     * Cancels any earlier countdown first, so only one timer ever changes adVideoTimeRemains. It
     * shows the starting value at once and then counts down once per tick.
     */
    private void startAdTimesTimer() {
        cancelAdvVideoTimer();
        llAdvVideoTime.setVisibility(View.VISIBLE);
        txtAdvVideoTime.setText(MessageFormat.format(getResources().getString(R.string.ad_video_time_remains), adVideoTimeRemains));
        adVideotimer = new Timer();
        adVideotimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops lowering at 0. Each tick sleeps one second on the Timer's thread before
                // posting the new value to the screen.
                if (adVideoTimeRemains > 0) {
                    adVideoTimeRemains--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtAdvVideoTime.setText(MessageFormat.format(getResources().getString(R.string.ad_video_time_remains), adVideoTimeRemains));
                        }
                    });
                }
            }
        }, 0, 1000);
    }


    /**
     * Reports watch time with a GET request. A type 1 report uses the channel id and any other
     * type uses the advert id; for example, type 2 after 12000 ms sends time=12000 with check 1 or
     * 2. The reply is only logged.
     */
    private void addAdvVideoProgramHistory(int playType, long playDuration) {
        int advProgramId = playType == 1 ? liveProgramId : adVideoProgramId;
        String url = mIptvSP.getUrl("AddAdvHistory") + "?" +
                "mac" + "=" + IptvUtil.getMacAddress(this) + "&" +
                "id" + "=" + advProgramId + "&" +
                "type" + "=" + playType + "&" +
                "time" + "=" + playDuration + "&" +
                "check" + "=" + adVideoPrgPlayComplete;
        Log.e(TAG, " AddAdvHistory request url == " + url);
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseData = response.body().string();
                    Log.e("----", "AddAdvHistory reponse data: " + responseData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the reconnect loop. The first tick comes after 30 s and then one every 30 s until
     * cancelTimer, and each tick replays playUrl while no stream has prepared.
     */
    private void startTimer() {
        // Cancels any earlier loop so only one reconnect timer exists at a time.
        cancelTimer();
        replayTimer = new Timer();
        replayTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isPlaySuccess) {
                    if (playUrl != null) {
                        runOnUiThread(() -> startPlay(playUrl));
                    }
                }
            }
        };
        replayTimer.schedule(replayTimerTask, 30000, 30000);
    }

    /**
     * Cancels the reconnect loop and nulls both references. onPause checks replayTimer against
     * null, so the nulling matters.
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
     * Pausing stops playback but keeps the activity, cancels both list timers, the reconnect and
     * the ad timer and clears the live-page flags. onResume then reloads the list and restarts
     * playback and a cancelled reconnect loop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback but does not finish, so the same activity can play again on resume.
        destroyActivity(false);
        resetTimer(true);
        resetTimer(false);
        // Must be read before cancelTimer below, because cancelTimer nulls replayTimer.
        isReplayPaused = replayTimer != null;
        cancelTimer();
        cancelAdvVideoTimer();
        BaseApplication.getInstance().setInLivePrgPage(false); // not in live page
        BaseApplication.getInstance().setCurPlayingLiveProgramName(""); // clear the playing program cache
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(myProgramChangeBroadcastReceiver);
        destroyActivity(true);
        BaseApplication.getInstance().setCurPlayingLiveProgramName(""); // clear the playing program cache
    }

    // 启动更新列表定时或节目单自动关闭定时
    private void startTimer(boolean needUpdateList) {
        // With true, schedules one run of initData after 60 s. With false, schedules the list to
        // hide after 20 s. Each branch first cancels its own earlier timer, so calling it again
        // restarts the delay.
        if (needUpdateList) {
            resetTimer(needUpdateList);
            updateListTimer = new Timer();
            updateListTask = new TimerTask() { //    更新列表
                public void run() {
                    runOnUiThread(() -> {
                        initData();
                    });
                }
            };
            updateListTimer.schedule(updateListTask, 60000);
        } else {
            resetTimer(needUpdateList);
            timer = new Timer();
            timerTask = new TimerTask() {
                public void run() {
                    runOnUiThread(() -> {
                        // Hides the list only if it is still showing, then drops its own timer
                        // references.
                        if (layoutProgListInfo.getVisibility() == View.VISIBLE) {
                            layoutProgListInfo.setVisibility(View.GONE);
                            if (null != epgItemLinearLayout) {
                                epgItemLinearLayout.setVisibility(View.GONE);
                            }
                            if (null != livePrgItemLinearLayout) {
                                livePrgItemLinearLayout.setVisibility(View.GONE);
                            }
                            resetTimer(needUpdateList);
                        }
                    });
                }
            };
            timer.schedule(timerTask, 20000);//20s后自动关闭，并取消定时
        }
    }

    /**
     * true cancels the list-refresh timer and false cancels the auto-hide timer. Either one may
     * already be null.
     */
    private void resetTimer(boolean needUpdateList) {
        if (needUpdateList) {
            if (null != updateListTimer) {
                updateListTimer.cancel();
                updateListTimer = null;
            }
            if (null != updateListTask) {
                updateListTask.cancel();
                updateListTask = null;
            }
        } else {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
            if (null != timerTask) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an advert plays, every key except Back and the volume keys is taken as a skip
        // request. A skippable advert reports a skip (check 2) and switches to the live stream.
        // The key is consumed either way.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //播放广告时按键跳过广告
            if (programPlayType == 2 && keyCode != KeyEvent.KEYCODE_BACK
                    && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                if (advVideoCanSkip) {
                    cancelAdvVideoTimer();
                    long playTimeDuration = System.currentTimeMillis() - startPlayTimemills;
                    adVideoPrgPlayComplete = 2;
                    addAdvVideoProgramHistory(2, playTimeDuration);
                    programPlayType = nextPrgType;
                    startPlay(playUrl);
                }
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back first closes the detail popup, then the channel list, and only then
                    // leaves playback.
                    if (epgDetailPopupWindow != null && epgDetailPopupWindow.isShowing()) {
                        epgDetailPopupWindow.dismiss();
                        epgDetailPopupWindow = null;
                    } else if (layoutProgListInfo.getVisibility() == View.VISIBLE) {
                        layoutProgListInfo.setVisibility(View.GONE);
                        if (null != epgItemLinearLayout) {
                            epgItemLinearLayout.setVisibility(View.GONE);
                        }
                        if (null != livePrgItemLinearLayout) {
                            livePrgItemLinearLayout.setVisibility(View.GONE);
                        }
                        resetTimer(false);
                    } else {
                        // With ijkplayer and a stream playing, leaving needs two Back presses
                        // within 2 s. Otherwise Back stops playback and finishes at once.
                        if (useIjkPlayerFlag && myIjkVideoPlayer != null) {
                            if (myIjkVideoPlayer.isPlaying()) { // 点击两次返回退出程序
                                exitBy2Click();
                                return true;
                            } else {
                                destroyActivity(true);
                            }
                        } else {
                            destroyActivity(true);
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    openMenu();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:   //正向上加下减
                    // Ignores repeated up and down presses within one second of the last accepted
                    // one.
                    if (userOperateBusy) break;
                    setUserOperateBusy();
                    previousPrgPosition = currentPosition;
                    // changeChannelType 0 makes up go to the next channel. Any other value
                    // reverses the keys.
                    if (changeChannelType == 0) { //正向上加下减
                        addOrSubProgramAndSwitch(0);
                    } else {
                        addOrSubProgramAndSwitch(1);
                    }
                    disableViewOrPlay();
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (userOperateBusy) break;
                    setUserOperateBusy();
                    previousPrgPosition = currentPosition;
                    if (changeChannelType == 0) { //正向上加下减
                        addOrSubProgramAndSwitch(1);
                    } else {
                        addOrSubProgramAndSwitch(0);
                    }
                    disableViewOrPlay();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left moves focus back to the channel list and reselects the current channel,
                    // but only while the list is shown.
                    if (layoutProgListInfo.getVisibility() == View.VISIBLE && tvRvPrgListView != null && (currentPosition != -1 && currentPosition < programsList.size())) {
                        tvRvPrgListView.requestFocus();
                        liveProgListAdapter.setSelectPosition(currentPosition);
                    }
                    break;
                default:
                    // Digits build a number of up to three digits. After one or two digits, a
                    // 2-second pause commits it; a third digit commits at once. For example, 1-2-3
                    // selects 123 immediately.
                    if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        //填写数据
                        int inputValue = keyCode - KeyEvent.KEYCODE_0;
                        // Each new digit cancels the pending commit, so the 2-second wait restarts
                        // from the latest key.
                        if (inputNumberTimer != null) {
                            inputNumberTimer.cancel();
                        }
                        if (inputNumber == null) {
                            inputNumber = "" + inputValue;
                            tvNumber.setText(inputNumber + "--");
                            tvNumber.setVisibility(View.VISIBLE);
                            inputNumberTimer = new Timer();
                            inputNumberTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(HANDLE_INPUT_NUMBER);
                                }
                            }, 2000);
                        } else {
                            if (inputNumber.length() == 1) {
                                inputNumber = inputNumber + inputValue;
                                tvNumber.setText(inputNumber + "-");
                                tvNumber.setVisibility(View.VISIBLE);
                                inputNumberTimer = new Timer();
                                inputNumberTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(HANDLE_INPUT_NUMBER);
                                    }
                                }, 2000);
                            } else if (inputNumber.length() == 2) {
                                inputNumber = inputNumber + inputValue;
                                handler.sendEmptyMessage(HANDLE_INPUT_NUMBER);
                            }
                        }
                    }
                    break;
            }
        }

        // Keys that were not returned as consumed above also reach the default activity handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 0 steps forward and any other value steps back, wrapping at both ends. With 8 channels,
     * forward from 7 gives 0 and back from 0 gives 7.
     */
    private void addOrSubProgramAndSwitch(int addOrSubProgram) {
        if (addOrSubProgram == 0) {
            // 最后一个频道，再按：第一个频道
            if (currentPosition == (programsList.size() - 1)) {
                currentPosition = 0;
            } else {
                currentPosition = currentPosition + 1;
            }
        } else {
            if (currentPosition == 0) {/// 第一个频道，再按，最后一档
                currentPosition = programsList.size() - 1;
            } else {
                currentPosition = currentPosition - 1;
            }
        }
    }

    /**
     * With the list hidden, the new position plays at once. With the list shown, the key only
     * moves the position and restarts the hide timer.
     */
    private void disableViewOrPlay() {
        if (layoutProgListInfo.getVisibility() == View.GONE) {
            // 节目单未显示时直接换台播放
            playTV(currentPosition);
        } else {
            startTimer(false);
        }
    }

    /**
     * Always stops playback. Only with true does it drop the player view and finish the activity.
     */
    private void destroyActivity(boolean isFinished) {
        if (null != myIjkVideoPlayer) {
            myIjkVideoPlayer.stopPlayback();
        }
        if (isFinished) {
            if (null != myIjkVideoPlayer) {
                myIjkVideoPlayer = null;
            }
            finish();
        }
    }

    @Override
    public void refreshUI(Message msg) {
    }

    /**
     * Created on the main thread, so its messages run there. Timer tasks use it to reach the UI.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_NOTIFY_PROGRAM_LIST:
                    liveProgListAdapter.setSelectPosition(currentPosition);
                    break;
                case HANDLER_NOTIFY_PROGRAM_LIST_AND_PLAY:
                    liveProgListAdapter.setSelectPosition(currentPosition);
                    // Used for the first load or when nothing is playing: it selects the position
                    // in the list and plays it.
                    playTV(currentPosition);
                    break;
                case HANDLE_INPUT_NUMBER:
                    // inputNumber holds one to three digits, so the parse cannot go below 0.
                    int num = Integer.parseInt(inputNumber);
                    if (num < 0) { // 无效的频道号，隐藏
                        handler.sendEmptyMessage(HANDLE_INPUT_NUMBER_HIDE);
                    } else {
                        tvNumber.setText("" + num);
                        previousPrgPosition = currentPosition; // 保存之前的频道位置
                        boolean successSet = false;
                        // With packageId -1, typed 7 plays the channel whose own number is 7. With
                        // a package, typed 7 plays position 6, and typed 0 or a number past the
                        // list end shows a toast.
                        if (packageId == -1) {//默认节目包
                            for (int i = 0; i < programsList.size(); i++) {
                                if (num == programsList.get(i).getNumber()) {
                                    successSet = true;
                                    // Typing the number of the channel already playing does not
                                    // restart it.
                                    if (num != programsList.get(currentPosition).getNumber()) {
                                        currentPosition = i;
                                        playTV(currentPosition);
                                    }
                                    break;
                                }
                            }
                            if (!successSet) {
                                Toast.makeText(context, getResources().getString(R.string.live_invalid_number), Toast.LENGTH_SHORT).show();
                            }
                        } else {// num从1开始，current从0开始
                            if (num - 1 != currentPosition) {
                                if (num > 0 && num - 1 < programsList.size()) {
                                    currentPosition = num - 1;
                                    playTV(currentPosition);
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.live_invalid_number), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        // The shown number is cleared after 2 s in every non-negative case,
                        // whether or not a channel was found.
                        inputNumberTimer = new Timer();
                        inputNumberTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(HANDLE_INPUT_NUMBER_HIDE);
                            }
                        }, 2000);// 输入的数字 2s 后自动隐藏
                    }
                    // Cleared so the next digit starts a new number.
                    inputNumber = null;
                    break;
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

    private void openMenu() {


        // Opening the list makes the rows hidden by the auto-hide visible again and moves focus
        // and selection to the playing channel.
        if (layoutProgListInfo.getVisibility() == View.GONE) {
            if (null != epgItemLinearLayout) {
                epgItemLinearLayout.setVisibility(View.VISIBLE);
            }
            if (null != livePrgItemLinearLayout) {
                livePrgItemLinearLayout.setVisibility(View.VISIBLE);
            }
            tvRvPrgListView.setSelectPosition(currentPosition); // the window gives the shown list the focus
            layoutProgListInfo.setVisibility(View.VISIBLE);
            Log.e(TAG, "open menu----------------");
            tvRvPrgListView.setSelectPosition(currentPosition);
            tvRvPrgListView.requestFocus();
            if (!programsList.isEmpty()) {
                liveProgListAdapter.setSelectPosition(currentPosition);
            }
        }
        // Runs even when the list is already open, so Enter or Center restarts the 20-second hide
        // timer.
        startTimer(false);
    }

    /**
     * Uses its own short-lived Timer, so it never touches the list timers. The flag clears after
     * 1000 ms.
     */
    private void setUserOperateBusy() {
        userOperateBusy = true;
        Timer timer = new Timer();
        final TimerTask timerTask = new TimerTask() {
            public void run() {
                userOperateBusy = false;
            }
        };
        timer.schedule(timerTask, 1000);
    }

    /**
     * The first press shows a toast and opens a 2-second window. A second press inside that window
     * leaves the activity.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getResources().getString(R.string.live_player_click_exit), Toast.LENGTH_LONG).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            if (useIjkPlayerFlag) {
                destroyActivity(true);
            } else {
                finish();
            }
        }
    }
}
