/*
 * Shows a live TV channel list beside an embedded IjkVideoView player and plays whichever channel
 * is selected. When the view is created, it requests the live package list, then loads the channel
 * list with the resulting packageId, fills the adapter and selects the first item. A selection
 * change schedules switchProgramRunnable after 500 ms; it resolves the play address for the
 * configured protocol and calls playTV. In traffic-save mode with the "mscore" protocol, playback
 * waits for the server: a start request, then status polls two seconds apart, up to ten, behind a
 * loading overlay; otherwise startPlay runs at once. Clicks on the list or the video open a
 * full-screen activity chosen from the EPG and package settings.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.live.LivePackageActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerWithEpgActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerWithPackageActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreeProgramListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.EventMessageBean;
import com.rennolix.wanchuan.iptv3.bean.LivePackageBean;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeProgramListBean;
import com.rennolix.wanchuan.iptv3.bean.TransmitTvResulrBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * description: 直播TV
 */
public class StyleTwoTvLiveFragment extends Fragment {
    private Context context;
    private Unbinder mUnbinder;
    /**
     * Built from the application rather than the activity, so it can be created with the fragment
     * before attach; it maps keys such as "GetLiveStart" and "GetLiveTV" to request URLs.
     */
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    /**
     * Bound to the thread that constructs the fragment. It only debounces channel switches and is
     * cleared in onDestroyView.
     */
    private final Handler mHandler = new Handler();

    /*View*/
    @BindView(R.id.tv_rv_program_list)
    TvRecyclerView tvRvProgramList;
    @BindView(R.id.loading_layout)
    LinearLayout loadingPrgLayout;
    @BindView(R.id.loading_text_view)
    TextView loadingPrgName;
    @BindView(R.id.ijk_video_view)
    IjkVideoView ijkVideoView;

    // 是否显示节目单内容弹窗
    boolean isShowPackage = false;
    // 是否显示EPG信息
    private boolean isShowEpgInfo = false;
    // 当前选定节目的列表位置
    private int mCurPosition = -1;
    // 节目列表Adapter
    private final StyleThreeProgramListAdapter styleThreeProgramListAdapter = new StyleThreeProgramListAdapter();
    /*标记节目列表焦点状态*/
    private boolean isOutBorder = true;
    /**
     * Set together with livePlayUrl by switchProgramRunnable. It is also the "name" form field
     * sent to the server in traffic-save mode.
     */
    private String curProgramName = "";
    /**
     * While this stays empty, playTV returns at once, so the first onResume, before any channel is
     * chosen, plays nothing.
     */
    private String livePlayUrl = "";
    private final String TAG = "StyleTwoTvLiveFragment";
    /**
     * Counts GetLiveStatus replies that were not ready in the current polling round. It is reset
     * to 0 before each round, and polling gives up once it reaches 10.
     */
    private int getProgramStatusTimes = 0;

    // 节目单ID，如果有的话
    private int packageId = -1;
    // 播放器类型，根据设置里面的进行调整
    private int playerFlag;

    public StyleTwoTvLiveFragment() {
    }

    public static StyleTwoTvLiveFragment newInstance() {
        return new StyleTwoTvLiveFragment();
    }

    /*
     * 生命周期
     * */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_style_two_tv_live, container, false);
        // Must run before onViewCreated, because every init method there dereferences the bound
        // view fields.
        mUnbinder = ButterKnife.bind(this, v);

        // If the settings lookup throws, for example because there are no settings yet, playerFlag
        // keeps its default 0. Otherwise a stored player setting of 0 becomes flag 1.
        try {
            // 播放器类型为设置中的值加1
            playerFlag = BaseApplication.getInstance().getSettings().getPlayerFlag() + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = getActivity();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        initProgramListView();
        initProgramListListener();
        initVideoView();
        initVideoListener();
        // Called last because it ends in a list load and a first selection, which rely on the
        // adapter and listeners set up just above.
        getLivePackage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted sticky so that a subscriber that registers later still receives it. START_ACTION
        // is posted the same way in onDestroyView.
        EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));
        // Replays the last chosen channel after the fragment returns to the foreground, because
        // onPause stopped playback.
        playTV();
    }

    @Override
    public void onPause() {
        if (ijkVideoView != null) {
            ijkVideoView.stopPlayback();
        }
        // Clears the name that playTV records in traffic-save mode.
        BaseApplication.getInstance().setCurPlayingLiveProgramName("");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        //清空所有消息
        mHandler.removeCallbacksAndMessages(null);
        //停止所有网络
        OkGo.getInstance().cancelTag(this);
        if (ijkVideoView != null) {
            // Comes after the handler is cleared and the OkGo requests are cancelled. Requests
            // sent through HttpUtil are not cancelled here; their callbacks go through postToView,
            // which drops its work once unbind has nulled the views.
            ijkVideoView.release(true);
        }
        // Nulls every bound field, so anything that touches ijkVideoView has to come before this
        // line.
        mUnbinder.unbind();
        //发送通知，恢复播放Activity
        EventBus.getDefault().postSticky(new EventMessageBean("START_ACTION"));
        super.onDestroyView();
    }

    /*
     * 节目列表初始化
     * */

    /**
     * description: 初始化节目列表View
     */
    private void initProgramListView() {
        tvRvProgramList.setAdapter(styleThreeProgramListAdapter);
    }

    private void initProgramListListener() {
        // At the list's edge, Up and Down are consumed (true), so vertical focus never leaves the
        // list. Left and Right set isOutBorder and let focus move (false).
        tvRvProgramList.setOnInBorderKeyEventListener((direction, focused) -> {
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                return true;
            } else {
                isOutBorder = true;
            }
            return false;
        });

        tvRvProgramList.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // Only positions inside the adapter's range are handled, which also covers an
                // empty list.
                if (itemView != null && position >= 0 && position < styleThreeProgramListAdapter.getItemCount()) {
                    if (styleThreeProgramListAdapter.getItemCount() <= 0) {
                        return;
                    }
                    // 设置背景色
                    if (null != itemView) {
                        View foreground = itemView.findViewById(R.id.v_foreground);
                        // Paints the item's v_foreground with the focus colour while isOutBorder
                        // is true, and transparent otherwise. onItemSelected resets the flag to
                        // false.
                        foreground.setBackgroundColor(getResources().getColor(isOutBorder ? R.color.program_item_focus : android.R.color.transparent));
                    }
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView != null && position >= 0 && position < styleThreeProgramListAdapter.getItemCount()) {

                    if (styleThreeProgramListAdapter.getItemCount() <= 0) {
                        return;
                    }

                    // mCurPosition is still -1 only before the first selection, such as the
                    // setSelection(0) after the list loads. In that case the item's focus is
                    // cleared.
                    if (mCurPosition < 0) {
                        itemView.clearFocus();
                    }
                    isOutBorder = false;

                    // The position is already below the item count, so the modulo returns it
                    // unchanged; for example, position 3 with 10 items gives 3.
                    int nextPosition = position % styleThreeProgramListAdapter.getItemCount();
                    // Re-selecting the current channel does nothing. A new channel restarts the
                    // 500 ms timer, so moving quickly over items 2, 3 and 4 within that time plays
                    // only item 4.
                    if (mCurPosition != nextPosition) {
                        mCurPosition = nextPosition;
                        mHandler.removeCallbacks(switchProgramRunnable);
                        mHandler.postDelayed(switchProgramRunnable, 500);
                    }
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // In package mode, style 1 opens the player with packages and any other style
                // opens the package list. Otherwise the EPG player or the plain player opens, with
                // the current list position passed as "play_tv_select_posi". The video click
                // listener routes clicks the same way.
                if (isShowPackage) {
                    if (BaseApplication.getInstance().getSettings()!=null && BaseApplication.getInstance().getSettings().getShowPackageStyle() == 1) {
                        startActivity(new Intent(BaseApplication.getInstance(), LivePlayerWithPackageActivity.class));
                    } else {
                        startActivity(new Intent(BaseApplication.getInstance(), LivePackageActivity.class));
                    }
                } else {
                    if (isShowEpgInfo) {
                        startActivity(new Intent(BaseApplication.getInstance(), LivePlayerWithEpgActivity.class)
                                .putExtra("play_tv_select_posi", mCurPosition));
                    } else {
                        startActivity(new Intent(BaseApplication.getInstance(), LivePlayerActivity.class)
                                .putExtra("play_tv_select_posi", mCurPosition));
                    }
                }
            }
        });
    }

    /**
     * description: 切换频道
     */
    private void playTV() {
        try {
            if (livePlayUrl == null || livePlayUrl.contentEquals("")) {
                return;
            }

            Log.e(TAG,"开始播放 playTV playUrl == " + livePlayUrl + " and program name == " + curProgramName);
            // Traffic-save mode applies only with the "mscore" protocol. If getSettings() returns
            // null, the exception is caught below and nothing plays.
            if (BaseApplication.getInstance().getSettings().isTrafficSaveMode() && BaseApplication.getInstance().getSettings().getProtocol().contentEquals("mscore")) {
                // 省流量模式下先通知服务器转发该频道，就绪后再播放
                notifyServerStartTransmmitPrg(curProgramName);
                // Recorded as soon as the start request is sent, before the server reports the
                // channel ready.
                BaseApplication.getInstance().setCurPlayingLiveProgramName(curProgramName);
            } else {
                startPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * description: 通知服务器开始执行播放操作
     *
     * @param curProgramName 需要传递的参数
     */
    private void notifyServerStartTransmmitPrg(String curProgramName) {
        // Sends a form POST with the channel name and the device MAC. The reply's ready field
        // decides between polling and playing at once.
        String requestAddress = mIptvSP.getUrl("GetLiveStart");
        Log.e(TAG, "GetLiveStart url == " + requestAddress);
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("name", curProgramName);
        formBody.add("mac", IptvUtil.getMacAddress(getActivity()));
        HttpUtil.sendOkHttpPostRequest(requestAddress, formBody.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request shows an error message: no loader and no playback.
                Activity activity = getActivity();
                // onFailure runs on the HTTP thread, so the toast is moved to the UI thread, and
                // only while an activity is attached.
                if (activity != null) {
                    activity.runOnUiThread(() -> Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.loading_error), Toast.LENGTH_SHORT).show());
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                TransmitTvResulrBean transmitTvResult;
                try {
                    Gson gson = new Gson();
                    // A parse failure is caught below and only printed, so there is no overlay and
                    // no playback. A null result likewise does nothing.
                    String res = response.body().string();
                    transmitTvResult = gson.fromJson(res, TransmitTvResulrBean.class);
                    if (transmitTvResult != null) {
                        // ready == 0 shows the overlay, waits 2 s on a new thread and then starts
                        // a polling round with the counter at 0. Any other value plays at once.
                        Log.e(TAG, "GetLiveStart result data  == " + transmitTvResult.getReady());
                        // ready == 0: the program is not ready yet, poll its status
                        if (transmitTvResult.getReady() == 0) {
                            // need to query 10 times, sleep time 2 seconds for each query
                            postToView(new Runnable() {
                                @Override
                                public void run() {
                                    loadingPrgName.setText(curProgramName);
                                    loadingPrgLayout.setVisibility(View.VISIBLE);
                                    // A separate thread keeps the 2 s sleep off the UI thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(2000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            postToView(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getProgramStatusTimes = 0;
                                                    getProgramStatus(curProgramName);
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            });
                        } else {// otherwise we can play directly.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startPlay();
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
     * description: 获取程序状态
     *
     * @param curProgramName 需要传递的参数
     */
    private void getProgramStatus(String curProgramName) {
        // need to query 10 times, sleep time 2 seconds for each query
        String requestAddress = mIptvSP.getUrl("GetLiveStatus");
        // Sends one status request per call. Another call is made through postToView while the
        // reply is still not ready.
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("name", curProgramName);
        formBody.add("mac", IptvUtil.getMacAddress(getActivity()));
        Log.e(TAG, "GetLiveStatus url == " + requestAddress + " getProgramStatusTimes == " + getProgramStatusTimes);

        HttpUtil.sendOkHttpPostRequest(requestAddress, formBody.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postToView(new Runnable() {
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
                TransmitTvResulrBean transmitTvResult;
                try {
                    Gson gson = new Gson();
                    String res = response.body().string();
                    transmitTvResult = gson.fromJson(res, TransmitTvResulrBean.class);
                    if (transmitTvResult != null) {
                        Log.e(TAG, "GetLiveStatus result data  == " + transmitTvResult.getReady());
                        // Example: each not-ready reply sleeps 2 s and adds 1 to the counter. The
                        // replies with the counter at 1 through 9 trigger another request, and the
                        // tenth not-ready reply reaches 10 and shows the error. That makes at most
                        // ten status requests.
                        if (transmitTvResult.getReady() == 0) {
                            // need to query 10 times, sleep time 2 seconds for each query
                            try {
                                // Sleeps on the HTTP callback thread, not the UI thread, which
                                // spaces the polls 2 s apart.
                                Thread.sleep(2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getProgramStatusTimes++;
                            postToView(new Runnable() {
                                @Override
                                public void run() {
                                    if (getProgramStatusTimes >= 10) {
                                        loadingPrgLayout.setVisibility(View.GONE);
                                        Toast.makeText(context, getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                                    } else {
                                        getProgramStatus(curProgramName);
                                    }
                                }
                            });
                        } else {// otherwise we can play directly.
                            try {
                                // Even a ready reply waits another 2 s before the overlay is
                                // hidden and playback starts.
                                Thread.sleep(2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            postToView(new Runnable() {
                                @Override
                                public void run() {
                                    loadingPrgLayout.setVisibility(View.GONE);
                                    startPlay();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A reply that can't be read or parsed ends the round like a network failure:
                    // the overlay is hidden and an error is shown.
                    postToView(new Runnable() {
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
     * description: 播放资源数据
     */
    private void startPlay() {
        try {
            // Stops the previous stream before the new path is set, so switching channels doesn't
            // leave two streams open.
            ijkVideoView.stopPlayback();
            // 设置视频地址和播放器类型
            ijkVideoView.setVideoPath(livePlayUrl, playerFlag);
            // 开始播放视频
            ijkVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description: 延时切换到当前选中的节目
     */
    private final Runnable switchProgramRunnable = new Runnable() {

        @Override
        public void run() {
            // 通过当前选中位置，获取对应节目的播放地址
            StyleThreeProgramListBean programListItem = styleThreeProgramListAdapter.getItem(mCurPosition);
            if (programListItem != null) {
                curProgramName = programListItem.getName();
                livePlayUrl = getPlayAddress(programListItem);
                playTV();
            }
        }
    };

    /**
     * description: 通过协议获取播放资源地址
     *
     * @param programListItem 节目列表对象
     */
    private String getPlayAddress(StyleThreeProgramListBean programListItem) {
        // The HTTP URL is the default. A protocol matched by no case keeps it, while "mscore" and
        // "udp" share the plain URL.
        String playAddr = programListItem.getHttpUrl();
        String curPlayProtocol = BaseApplication.getInstance().getSettings().getProtocol();
        switch (curPlayProtocol) {
            case "http":
                playAddr = programListItem.getHttpUrl();
                break;
            case "hls":
                playAddr = programListItem.getHlsUrl();
                break;
            case "mscore":
            case "udp":
                playAddr = programListItem.getUrl();
                break;
        }
        return playAddr;
    }

    /**
     * description: 获取直播电视节目单
     */
    private void getLivePackage() {
        // Sends a GET with the MAC as a query parameter. Only whether the reply holds any packages
        // matters here.
        String getPackageURL = mIptvSP.getUrl("GetLivePackage");
        String macAddress = IptvUtil.getMacAddress(getActivity());
        // The list request is made once this request completes; a network failure requests it
        // with the default packageId.
        HttpUtil.sendOkHttpRequest(getPackageURL + "?mac=" + macAddress, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                postToView(() -> initProgramListData());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseText = response.body().string();
                    Gson gson = new Gson();
                    List<LivePackageBean> livePackageBean = gson.fromJson(responseText, new TypeToken<List<LivePackageBean>>() {
                    }.getType());
                    // The package ids in the reply are not read. A non-empty list sets packageId
                    // to 0 and an empty or null one sets it to -1; for example, three packages
                    // give 0.
                    packageId = livePackageBean != null && livePackageBean.size() > 0 ? 0 : -1;
                } catch (Exception e) {
                    packageId = -1;
                    e.printStackTrace();
                }
                postToView(() -> initProgramListData());
            }
        });

    }

    /** Runs the job on the UI thread only while the fragment is attached and its views are bound. */
    private void postToView(Runnable job) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // loadingPrgLayout marks whether views are bound. unbind sets it to null, so jobs
                // that arrive after onDestroyView are dropped.
                if (loadingPrgLayout != null) {
                    job.run();
                }
            });
        }
    }

    /**
     * description: 网络请求，初始化节目列表
     */
    private void initProgramListData() {
        // The EPG and package flags are refreshed on every list load. If there are no settings,
        // they keep their previous values, which start as false.
        if (BaseApplication.getInstance().getSettings() != null) {
            isShowEpgInfo = BaseApplication.getInstance().getSettings().isEpg();
            isShowPackage = BaseApplication.getInstance().getSettings().isShowPackage();
        }
        // The tag lets onDestroyView cancel this request through OkGo.cancelTag.
        OkGo.<List<StyleThreeProgramListBean>>get(mIptvSP.getUrl("GetLiveTV"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("packageId", packageId)
                .execute(new AbsCallback<List<StyleThreeProgramListBean>>() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<StyleThreeProgramListBean>> response) {
                        List<StyleThreeProgramListBean> tvLiveProgramList = response.body();
                        // A null body leaves the adapter and the selection as they were.
                        if (tvLiveProgramList == null) {
                            return;
                        }

                        styleThreeProgramListAdapter.replaceData(tvLiveProgramList);

                        /*默认项*/
                        if (!tvLiveProgramList.isEmpty()) {
                            // Selecting the first channel goes through the item listener, which
                            // can schedule its playback 500 ms later.
                            tvRvProgramList.setSelection(0);
                        } else {
                            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public List<StyleThreeProgramListBean> convertResponse(okhttp3.Response response) {
                        // Runs off the main thread; the result depends on GsonParser
                        // returning a list for this list type.
                        return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeProgramListBean>>() {
                        }.getType());
                    }
                });
    }

    private void initVideoView() {
        // The video view starts without focus.
        ijkVideoView.clearFocus();
    }

    private void releaseIjkVideo() {
        ijkVideoView.stopPlayback();
        // 释放内存
        ijkVideoView.release(true);
        // 停止后台播放器
        ijkVideoView.stopBackgroundPlay();
    }

    private void initVideoListener() {
        // 视频控件被点击
        ijkVideoView.setOnClickListener(v -> {
            // Uses the same routing as onItemClick, so a click on the video and a click on the
            // list open the same activity.
            if (isShowPackage) {
                if (BaseApplication.getInstance().getSettings()!=null && BaseApplication.getInstance().getSettings().getShowPackageStyle() == 1) {
                    startActivity(new Intent(BaseApplication.getInstance(), LivePlayerWithPackageActivity.class));
                } else {
                    startActivity(new Intent(BaseApplication.getInstance(), LivePackageActivity.class));
                }
            } else {
                if (isShowEpgInfo) {
                    startActivity(new Intent(BaseApplication.getInstance(), LivePlayerWithEpgActivity.class)
                            .putExtra("play_tv_select_posi", mCurPosition));
                } else {
                    startActivity(new Intent(BaseApplication.getInstance(), LivePlayerActivity.class)
                            .putExtra("play_tv_select_posi", mCurPosition));
                }
            }
        });

        // 设置视频播放监听
        ijkVideoView.setOnPreparedListener(IMediaPlayer::start);

        // 设置视频错误监听
        ijkVideoView.setOnErrorListener((mp, what, extra) -> {
            // Stops the failed stream and shows an error. Returning true reports the error as
            // handled to the player.
            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            ijkVideoView.stopPlayback();
            return true;
        });

    }
}
