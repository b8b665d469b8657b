/*
 * Shows a live-TV preview screen. When the view is created it asks the server for the box's live
 * packages, then loads the channel list. Moving the selection onto a channel waits half a second
 * and plays that channel in the small preview player. Clicking a channel or the preview opens a
 * full-screen player or package screen. In traffic-save mode with the "mscore" protocol, playback
 * first asks the server to start sending the channel and polls its status every two seconds before
 * starting the player. Background HTTP callbacks touch views only through postToView, which drops
 * work once the views are unbound.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.activity.live.LivePackageActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerWithEpgActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerWithPackageActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleFourProgramListAdapter;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class StyleOneTvLiveFragment extends Fragment {
    @BindView(R.id.tv_rv_program_list)
    TvRecyclerView tvRvProgramList;//频道列表
    @BindView(R.id.loading_layout)
    LinearLayout loadingPrgLayout;   //加载提示布局
    @BindView(R.id.loading_text_view)
    TextView loadingPrgName;   //加载中的节目名
    @BindView(R.id.ijk_video_view)
    IjkVideoView ijkVideoView;  //预览视频

    private Unbinder mUnbinder;
    private Context context;
    private final IptvSP mIptvSP = new IptvSP(BaseApplication.getInstance());
    private final Handler mHandler = new Handler();
    /**
     * Set from settings in initProgramListData; when true, a click opens a package screen instead
     * of a player, in both onItemClick and the preview's click listener.
     */
    boolean isShowPackage = false;
    private boolean isShowEpgInfo = false;
    private final StyleFourProgramListAdapter styleFourProgramListAdapter = new StyleFourProgramListAdapter();
    /**
     * Index of the last channel chosen by selection. It stays -1 until the first selection, and it
     * is sent as "play_tv_select_posi" when a player activity is opened.
     */
    private int mCurPosition = -1;
    /**
     * True while focus is outside the list. It becomes true when a non-up key leaves the list
     * border and false on any item selection, so only items selected as focus arrives get the
     * focus color.
     */
    private boolean isOutBorder = true;
    /**
     * Stays 0 if reading the settings throws; otherwise it is the settings value plus one, passed
     * as-is to setVideoPath.
     */
    private int playerFlag; //硬解码 / 软解码选择

    private String curProgramName = "";
    private String livePlayUrl = "";
    private final String TAG = "StyleOneTvLiveFragment";
    /**
     * Counts "not ready" answers from GetLiveStatus in one polling run. It is reset to 0 before
     * each run, and polling gives up when it reaches 10.
     */
    private int getProgramStatusTimes =0;
    /**
     * Sent as packageId with GetLiveTV: 0 when the box has packages, as in the EPG player, else -1,
     * also when the package response cannot be parsed.
     */
    private int packageId =-1;

    public StyleOneTvLiveFragment() {
    }

    public static StyleOneTvLiveFragment newInstance() {
        return new StyleOneTvLiveFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_one_tv_live, container, false);
        // Fills the four @BindView fields through StyleOneTvLiveFragment_ViewBinding; the returned
        // Unbinder must be unbound in onDestroyView.
        mUnbinder = ButterKnife.bind(StyleOneTvLiveFragment.this, view);
        try {
            // If getSettings() returns null or throws, the catch keeps playerFlag at its earlier
            // value.
            playerFlag = BaseApplication.getInstance().getSettings().getPlayerFlag() + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = getActivity();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        initProgramListView();
        initProgramListListener();
        initVideoView();
        initVideoListener();
        // Called last because its callback fills the adapter, which initProgramListView must
        // already have attached to the list.
        getLivePackage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent sticky, so a subscriber that registers later still gets it; onDestroyView sends the
        // matching START_ACTION.
        EventBus.getDefault().postSticky(new EventMessageBean("PAUSE_ACTION"));
        // On the first resume livePlayUrl is still empty, so nothing plays; on later resumes this
        // restarts the channel that onPause stopped.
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
        // Drops a pending 500 ms channel switch so it cannot run against unbound views.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels only the GetLiveTV request, which is tagged with this fragment; the HttpUtil
        // requests are not cancelled here, and their callbacks rely on postToView's checks
        // instead.
        OkGo.getInstance().cancelTag(this);
        if (ijkVideoView != null) {
            ijkVideoView.release(true);
        }
        // Nulls the bound view fields; from here on postToView skips its jobs because
        // loadingPrgLayout is null.
        mUnbinder.unbind();
        EventBus.getDefault().postSticky(new EventMessageBean("START_ACTION"));
        super.onDestroyView();
    }


    /**
     * 初始化节目预览列表
     */
    private void initProgramListView() {
        tvRvProgramList.setAdapter(styleFourProgramListAdapter);
    }

    private void initProgramListListener() {
        // An up key at the list border is consumed, so focus cannot leave upward. Any other
        // direction lets focus leave and marks isOutBorder so the next arriving item is
        // highlighted.
        tvRvProgramList.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                if (direction == View.FOCUS_UP) {
                    return true;
                } else {
                    isOutBorder = true;
                    return false;
                }
            }
        });
        tvRvProgramList.setOnItemListener(new SimpleOnItemListener() {
            // One shared instance, so removeCallbacks can cancel a pending switch. It reads
            // mCurPosition only when it runs, so among fast selections only the last one plays.
            private final Runnable switchProgramRunnable = () -> {
                StyleThreeProgramListBean item = styleFourProgramListAdapter.getItem(mCurPosition);
                if (item != null) {
                    curProgramName = item.getName();
                    livePlayUrl = getPlayAddress(item);
                    playTV();
                }
            };

            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null || position < 0 || position >= styleFourProgramListAdapter.getItemCount())
                    return;
                if (styleFourProgramListAdapter.getItemCount() <= 0)
                    return;
                // Focus color when focus arrives from outside the list; transparent when moving
                // within it.
                itemView.findViewById(R.id.v_foreground).setBackgroundColor(getResources().getColor(isOutBorder ? R.color.program_item_four_focus : android.R.color.transparent));
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null || position < 0 || position >= styleFourProgramListAdapter.getItemCount()) {
                    return;
                }

                if (styleFourProgramListAdapter.getItemCount() <= 0) return;

                // On the very first selection, while mCurPosition is still -1, the item's focus is
                // cleared.
                if (mCurPosition < 0) {
                    itemView.clearFocus();
                }

                isOutBorder = false;

                // Ignores a reselection of the current channel. For example, selecting 3 and then
                // 4 within 500 ms cancels the switch to 3, so only channel 4 is played.
                if (mCurPosition != position % styleFourProgramListAdapter.getItemCount()) {
                    mCurPosition = position % styleFourProgramListAdapter.getItemCount();
                    mHandler.removeCallbacks(switchProgramRunnable);
                    mHandler.postDelayed(switchProgramRunnable, 500);
                    return;
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Same routing as the preview player's click listener in initVideoListener.
                if (isShowPackage) {   //显示套餐
                    // A package style of 1 opens the player with packages. Any other style, or
                    // null settings, opens the package list.
                    if (BaseApplication.getInstance().getSettings() != null && BaseApplication.getInstance().getSettings().getShowPackageStyle() == 1) {
                        startActivity(new Intent(BaseApplication.getInstance(), LivePlayerWithPackageActivity.class));
                    } else {
                        startActivity(new Intent(BaseApplication.getInstance(), LivePackageActivity.class));
                    }
                } else {   //不显示套餐
                    if (isShowEpgInfo) {
                        // The position passed may still be -1 if no channel has been selected yet.
                        startActivity(new Intent(BaseApplication.getInstance(), LivePlayerWithEpgActivity.class)
                                .putExtra("play_tv_select_posi", mCurPosition));
                    } else {
                        startActivity(new Intent(BaseApplication.getInstance(), LivePlayerActivity.class)
                                .putExtra("play_tv_select_posi", mCurPosition));
                    }
                }
            }

            // Starts from the HTTP URL: "mscore" and "udp" use getUrl, and "hls" uses getHlsUrl.
            // Any other protocol keeps the HTTP URL.
            private String getPlayAddress(StyleThreeProgramListBean bean) {
                String playUrl = bean.getHttpUrl();
                switch (BaseApplication.getInstance().getSettings().getProtocol()) {
                    case "mscore":
                    case "udp":
                        playUrl = bean.getUrl();
                        break;
                    case "hls":
                        playUrl = bean.getHlsUrl();
                        break;
                    case "http":
                        playUrl = bean.getHttpUrl();
                        break;
                }
                return playUrl;
            }
        });
    }



    /**
     * 播放节目
     */
    private void playTV() {
        try {
            // No channel chosen yet, so there is nothing to play.
            if (livePlayUrl == null || livePlayUrl.contentEquals("")) {
                return;
            }
            Log.e(TAG, "开始播放 playTV playUrl == " + livePlayUrl + " and program name == "+curProgramName);
            // In traffic-save mode with the "mscore" protocol, the server must start sending the
            // channel before the player can open it, so playback goes through
            // notifyServerStartTransmmitPrg. Every other case plays at once.
            if (BaseApplication.getInstance().getSettings().isTrafficSaveMode() && BaseApplication.getInstance().getSettings().getProtocol().contentEquals("mscore")) {
                notifyServerStartTransmmitPrg(curProgramName);
                BaseApplication.getInstance().setCurPlayingLiveProgramName(curProgramName);
            } else {
                startPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 通知服务器开始传输节目
     */
    private void notifyServerStartTransmmitPrg(String curProgramName) {
        String url = mIptvSP.getUrl("GetLiveStart");
        Log.e(TAG, "GetLiveStart url == " + url);
        RequestBody requestBody;
        // 创建一个FormBody.Builder
        FormBody.Builder builder = new FormBody.Builder();
        //添加内容
        builder.add("name", curProgramName);
        // The server identifies the box by its MAC address together with the channel name.
        builder.add("mac", IptvUtil.getMacAddress(getActivity()));
        requestBody = builder.build();
        HttpUtil.sendOkHttpPostRequest(url, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only a toast is shown; the loading layout is not shown and
                // nothing plays.
                postToView(() -> Toast.makeText(context, getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseText = response.body().string();
                    TransmitTvResulrBean transmitTvResulrBean = new Gson().fromJson(responseText, TransmitTvResulrBean.class);
                    // An empty body parses to null, and then nothing happens at all.
                    if (transmitTvResulrBean != null) {
                        Log.e(TAG, "GetLiveStart result data  == " + transmitTvResulrBean.getReady());
                        // A ready value of 0 means the server is not sending yet. The loading
                        // layout is shown with the channel name, a new thread waits 2 s, and
                        // polling then starts with the counter reset. Any other value plays at
                        // once.
                        if (transmitTvResulrBean.getReady() == 0) {
                            postToView(new Runnable() {
                                @Override
                                public void run() {
                                    loadingPrgName.setText(curProgramName);
                                    loadingPrgLayout.setVisibility(View.VISIBLE);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(2000);
                                            } catch (Exception er) {
                                                er.printStackTrace();
                                            }

                                            // 在子线程中完成了子线程中的任务后，通过postToView切换到UI线程：
                                            postToView(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getProgramStatusTimes =0;
                                                    getProgramStatus(curProgramName);
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startPlay();
                                }
                            });
                        }
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取当前播放通道开始状态
     */
    private void getProgramStatus(String curProgramName) {
        String url = mIptvSP.getUrl("GetLiveStatus");
        RequestBody requestBody;
        // 创建一个FormBody.Builder
        FormBody.Builder builder = new FormBody.Builder();
        //添加内容
        builder.add("name", curProgramName);
        builder.add("mac", IptvUtil.getMacAddress(getActivity()));
        requestBody = builder.build();
        Log.e(TAG, "GetLiveStatus url == " + url +" getProgramStatusTimes == "+ getProgramStatusTimes);
        // Each not-ready answer schedules the next request from the UI thread, so at most one
        // status request is in flight per polling run.
        HttpUtil.sendOkHttpPostRequest(url, requestBody, new Callback() {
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
                try {
                    String responseText = response.body().string();
                    TransmitTvResulrBean transmitTvResulrBean = new Gson().fromJson(responseText, TransmitTvResulrBean.class);
                    if (transmitTvResulrBean != null) {
                        Log.e(TAG, "GetLiveStatus result data  == " + transmitTvResulrBean.getReady());
                        // Not ready yet: the callback waits 2 s, counts the answer, and asks
                        // again. After ten not-ready answers, about 2 s plus 10 × 2 s of waiting
                        // plus request time, it hides the loading layout and shows an error toast.
                        if (transmitTvResulrBean.getReady() == 0) {
                            try {
                                Thread.sleep(2000);
                            } catch (Exception er) {
                                er.printStackTrace();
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
                        } else {
                            // Ready: the callback waits another 2 s before hiding the loading
                            // layout and starting the player.
                            try {
                                Thread.sleep(2000);
                            } catch (Exception er) {
                                er.printStackTrace();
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
                } catch (Exception er) {
                    // A body that cannot be read or parsed ends polling with the same
                    // hide-and-toast as a network failure.
                    postToView(new Runnable() {
                        @Override
                        public void run() {
                            loadingPrgLayout.setVisibility(View.GONE);
                            Toast.makeText(context, getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                    er.printStackTrace();
                }
            }
        });
    }


    /**
     * 开始播放节目
     */
    private void startPlay() {
        try {
            // Stops the previous stream before the new path is set, so a channel switch never
            // leaves two streams running.
            ijkVideoView.stopPlayback();
            ijkVideoView.setVideoPath(livePlayUrl, playerFlag);
            ijkVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 查询当前用户的电视套餐，完成后加载节目列表。
     */
    private void getLivePackage() {
        // A GET request with the MAC address appended as the "mac" query parameter.
        String pkgUrl = mIptvSP.getUrl("GetLivePackage") + "?mac=" + IptvUtil.getMacAddress(getActivity());
        HttpUtil.sendOkHttpRequest(pkgUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                postToView(() -> initProgramListData());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseText = response.body().string();
                    List<LivePackageBean> livePackageBeanList = new Gson().fromJson(responseText,
                            new TypeToken<List<LivePackageBean>>() {
                            }.getType());
                    // A non-empty package list gives 0; an empty list or null gives -1.
                    packageId = livePackageBeanList != null && livePackageBeanList.size() > 0 ? 0 : -1;
                } catch (Exception er) {
                    packageId =-1;
                    er.printStackTrace();
                }
                // Any response, even one that fails to parse, goes on to load the channel list. A
                // network failure does too.
                postToView(() -> initProgramListData());
            }
        });
    }

    /** Runs the job on the UI thread only while the fragment is attached and its views are bound. */
    private void postToView(Runnable job) {
        // When the fragment is detached, getActivity() is null and the job is dropped. When views
        // are unbound, loadingPrgLayout is null and the job is dropped on the UI thread.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (loadingPrgLayout != null) {
                    job.run();
                }
            });
        }
    }

    /**
     * 初始化节目预览列表数据
     */
    private void initProgramListData() {
        // With null settings both flags keep their earlier values, false at first.
        if (BaseApplication.getInstance().getSettings() != null) {
            isShowEpgInfo = BaseApplication.getInstance().getSettings().isEpg();
            //当前是否显示节目播放时间信息
            isShowPackage = BaseApplication.getInstance().getSettings().isShowPackage();
            //是否点击播放 TV 时先显示套餐， 然后根据套餐来展示节目信息
        }

        OkGo.<List<StyleThreeProgramListBean>>get(mIptvSP.getUrl("GetLiveTV"))
                .tag(this)
                .params("mac", IptvUtil.getMacAddress(BaseApplication.getInstance()))
                .params("packageId", packageId)
                .execute(new AbsCallback<List<StyleThreeProgramListBean>>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<List<StyleThreeProgramListBean>> response) {
                        // A response that arrives while the fragment is not visible is discarded,
                        // and the list stays unchanged.
                        if (!isVisible()) return;
                        List<StyleThreeProgramListBean> programListBeans = response.body();
                        // A null body returns without touching the list or showing a toast.
                        if (programListBeans == null) return;
                        styleFourProgramListAdapter.replaceData(programListBeans);
                        if (!programListBeans.isEmpty()) {
                            // A non-empty list puts the selection on the first channel; an empty
                            // list only shows the no-data toast.
                            tvRvProgramList.setSelection(0);
                        } else {
                            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public List<StyleThreeProgramListBean> convertResponse(okhttp3.Response response) {
                        // Turns the raw response into the channel list before onSuccess receives
                        // it.
                        return GsonParser.toObjectOrList(response, new TypeToken<List<StyleThreeProgramListBean>>() {
                        }.getType());
                    }
                });
    }


    /**
     * 初始化视频预览窗口
     */
    private void initVideoView() {
        ijkVideoView.clearFocus();
    }

    /**
     * Stops playback, releases the player, then stops background play, in that order.
     */
    private void releaseIjkVideo() {
        ijkVideoView.stopPlayback();
        ijkVideoView.release(true);
        ijkVideoView.stopBackgroundPlay();

    }

    private void initVideoListener() {
        // Same routing as onItemClick, so clicking the preview and clicking a channel open the
        // same screen.
        ijkVideoView.setOnClickListener(view -> {
            if (isShowPackage) {   //显示套餐
                if (BaseApplication.getInstance().getSettings() != null && BaseApplication.getInstance().getSettings().getShowPackageStyle() == 1) {
                    startActivity(new Intent(BaseApplication.getInstance(), LivePlayerWithPackageActivity.class));
                } else {
                    startActivity(new Intent(BaseApplication.getInstance(), LivePackageActivity.class));
                }
            } else {   //不显示套餐
                if (isShowEpgInfo) {
                    startActivity(new Intent(BaseApplication.getInstance(), LivePlayerWithEpgActivity.class)
                            .putExtra("play_tv_select_posi", mCurPosition));
                } else {
                    startActivity(new Intent(BaseApplication.getInstance(), LivePlayerActivity.class)
                            .putExtra("play_tv_select_posi", mCurPosition));
                }
            }
        });

        // Starts the stream as soon as it is prepared, so setVideoPath followed by start in
        // startPlay is enough to begin playback.
        ijkVideoView.setOnPreparedListener(iMediaPlayer -> iMediaPlayer.start());

        // Shows a play-error toast and stops the stream; returning true tells the player view the
        // error is handled.
        ijkVideoView.setOnErrorListener((iMediaPlayer, i, i1) -> {
            Toast.makeText(getActivity(), getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            ijkVideoView.stopPlayback();
            return true;
        });
    }
}
