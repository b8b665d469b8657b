/*
 * Loads one album's song list from the server, shows it as a horizontal strip, and plays the songs
 * through one MediaPlayer that streams from the server. initData reads the album from the Intent,
 * and getAlbumMusicList parses the JSON reply on the UI thread. initAlbumMusicView then fills the
 * list and calls showMusicDetail, which shows the song's details and then calls playMusicLoop to
 * prepare that song. The shared fields musicIndex, playModel and errorTimes decide which song
 * comes next in the completion and error listeners, the buttons and list clicks. A Handler loop
 * refreshes the progress display every 500 ms while updateTimeFlag is set, and seek bar drags turn
 * that loop off and schedule one delayed seek.
 */
package com.rennolix.wanchuan.iptv3.activity.music;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import app.com.tvrecyclerview.TvRecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.bean.MusicListDetailBean;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MusicDetailActivity extends BaseActivity {
    /**
     * Handler message codes: the seek message carries the target position in milliseconds in arg1,
     * and the update message refreshes the time label and the seek bar.
     */
    private static final int HANDLE_SEEK_TO = 0x10002;
    private static final int HANDLE_UPDATE_TIME = 0x10003;

    //播放快进退的步进时间，单位毫秒
    private static final int MEDIA_STEP_SECONDS = 20 * 1000;

    @BindView(R.id.total_time_view)
    TextView totalTimeView;
    @BindView(R.id.current_time_view)
    TextView currentTimeView;

    @BindView(R.id.media_controller)
    LinearLayout mediaController;
    @BindView(R.id.music_play_seek_view)
    SeekBar musicPlaySeekView;
    @BindView(R.id.music_progress_layout)
    RelativeLayout musicProgressLayout;

    @BindView(R.id.play_music_tv_model_btn)
    ImageButton playMusicTvModelBtn;
    @BindView(R.id.play_music_tv_play_btn)
    ImageButton playMusicTvPlayBtn;


    @BindView(R.id.tv_rv_album_list)
    TvRecyclerView tvRvAlbumList;

    @BindView(R.id.music_tv_name)
    TextView musicTvName;
    @BindView(R.id.music_tv_poster)
    ImageView musicTvPoster;
    @BindView(R.id.music_tv_cur_album)
    TextView musicTvCurAlbum;
    @BindView(R.id.music_tv_singers)
    TextView musicTvSingers;
    @BindView(R.id.music_tv_schools)
    TextView musicTvSchools;
    @BindView(R.id.music_tv_composition)
    TextView musicTvComposition;
    @BindView(R.id.music_tv_lyrics)
    TextView musicTvLyrics;
    @BindView(R.id.music_tv_year)
    TextView musicTvYear;
    @BindView(R.id.music_tv_play_name)
    TextView musicTvPlayName;


    /**
     * The one player shared by every song. It is null until the first playMusicLoop call and again
     * after stopPlayMusic, which is why many paths check for null and build it again.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Position in musicListDetailBeans of the current song. List clicks, previous/next, and the
     * completion and error listeners change it before calling showMusicDetail, which reads it.
     */
    private int musicIndex = 0;

    /**
     * Counts playback failures in a row. It goes back to 0 when a song prepares or completes
     * normally, and the error listener stops moving on once it reaches 3.
     */
    private int errorTimes = 0;

    /**
     * Set in onPause so that onResume only resumes after a pause and does nothing on the first
     * start.
     */
    private boolean isPause = false;


    /**
     * Filled on the UI thread from the server reply, and only when that reply is non-empty.
     * showMusicDetail and playMusicLoop index into it with musicIndex.
     */
    private final List<MusicListDetailBean> musicListDetailBeans = new ArrayList<>();


    /**
     * Advanced by the model button. The completion listener and switchMusic both read it to choose
     * the next index.
     */
    private int playModel = 0;          //播放模式，0:列表循环，1:顺序播放，2:随机循环，3:单曲循环


    /**
     * Debounce timer for seek bar drags. Each user change cancels the pending task and schedules a
     * new one.
     */
    private Timer operateTimer;
    //是否持续刷新播放进度
    private boolean updateTimeFlag = true;
    /**
     * Built on the thread that creates the activity, so both messages run on the UI thread, where
     * touching the views and the player is allowed.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_SEEK_TO:
                    try {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.seekTo(msg.arg1);
                            mMediaPlayer.start();
                            updateTimeFlag = true;
                            // Clearing any pending update before sending a new one keeps only one
                            // 500 ms refresh loop running.
                            handler.removeMessages(HANDLE_UPDATE_TIME);
                            handler.sendEmptyMessage(HANDLE_UPDATE_TIME);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLE_UPDATE_TIME:
                    // Removing the queued copy first means repeated sends cannot stack into
                    // several parallel loops.
                    handler.removeMessages(HANDLE_UPDATE_TIME);
                    if (mMediaPlayer != null) {
                        int position = mMediaPlayer.getCurrentPosition();
                        currentTimeView.setText(IptvUtil.formatPlayTime(position) + "");
                        musicPlaySeekView.setProgress(position);
                        // The loop stops while updateTimeFlag is false, during a drag, so the
                        // handler does not move the bar back under the user.
                        if (updateTimeFlag) {
                            handler.sendEmptyMessageDelayed(HANDLE_UPDATE_TIME, 500);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_music_detail);

        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            musicPlaySeekView.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress_bg));
        }
    }

    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    protected void initListener() {
        initAlbumMusicListener();
        setSeekBarProgressChangedListener();

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The album id falls back to 0 when the extra is missing.
        int selectMusicAlbumId = intent.getIntExtra("select_music_album_id", 0);
        String selectMusicAlbumName = intent.getStringExtra("select_music_album_name");

        TextView activityTitleName = findViewById(R.id.activity_title_name);
        activityTitleName.setText(selectMusicAlbumName);
        getAlbumMusicList(selectMusicAlbumId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPause is set even when nothing is playing, so onResume will either resume the player
        // or build a new one.
        isPause = true;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            playMusicTvPlayBtn.setImageResource(R.mipmap.icon_music_play);
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player. Cancelling the timer stops a pending debounced seek from being
        // posted after this point.
        stopPlayMusic();
        if (operateTimer != null) {
            operateTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPause) {
            isPause = false;
            // A null player here means playback was stopped. playMusicLoop then rebuilds it and
            // plays the song at musicIndex.
            if (mMediaPlayer != null) {
                playMusicTvPlayBtn.setImageResource(R.mipmap.icon_music_pause);
                try {
                    mMediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    //重新播放
                    playMusicLoop();
                }
            } else {
                //重新播放
                playMusicLoop();
                playMusicTvPlayBtn.setImageResource(R.mipmap.icon_music_pause);
            }
        }
    }


    private void getAlbumMusicList(int albumId) {
        // OkHttp runs these callbacks on a background thread, so every view change and finish call
        // below is posted with runOnUiThread.
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetMusicList") +
                "?albumId=" + albumId + "&tvType=0&languageType=" + mIptvSP.getSelectLanguage(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(MusicDetailActivity.this, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body must be a JSON array of songs. A parse error is caught below and
                    // only logged, which leaves the screen open with no list.
                    String responseValue = response.body().string();
                    Gson gson = new Gson();
                    List<MusicListDetailBean> musicListDetailBeanList = gson.fromJson(responseValue, new TypeToken<List<MusicListDetailBean>>() {
                    }.getType());

                    runOnUiThread(() -> {
                        // A null or empty reply closes the screen, so the list is never empty when
                        // initAlbumMusicView runs.
                        if (musicListDetailBeanList != null && musicListDetailBeanList.size() > 0) {
                            musicListDetailBeans.clear();
                            musicListDetailBeans.addAll(musicListDetailBeanList);
                            initAlbumMusicView();
                        } else {
                            Toast.makeText(MusicDetailActivity.this, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void showMusicDetail() {
        // musicIndex must be within the list here. Every path that changes the song ends up in
        // this method, which refreshes the labels and then restarts playback.
        MusicListDetailBean musicListDetailBean = musicListDetailBeans.get(musicIndex);

        // The decoded image is cached on disk but not in memory. The same image is shown while
        // loading and on failure.
        Glide.with(this).load(mIptvSP.getImagePath(musicListDetailBean.getImgPath()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.img_err_video_poster)
                .error(R.mipmap.img_err_video_poster)
                .into(musicTvPoster);


        musicTvName.setText(musicListDetailBean.getSongName());
        musicTvPlayName.setText(musicListDetailBean.getSongName());
        musicTvCurAlbum.setText(getResources().getString(R.string.music_detail_from_album) + musicListDetailBean.getAlbum());
        musicTvSchools.setText(getResources().getString(R.string.music_detail_schools) + musicListDetailBean.getSongRhythm());
        musicTvLyrics.setText(getResources().getString(R.string.music_detail_lyrics) + musicListDetailBean.getLyrics());
        musicTvComposition.setText(getResources().getString(R.string.music_detail_composition) + musicListDetailBean.getComposition());
        musicTvSingers.setText(getResources().getString(R.string.music_detail_singer) + musicListDetailBean.getSinger());
        musicTvYear.setText(getResources().getString(R.string.music_detail_year) + musicListDetailBean.getIssueYear());

        //播放歌曲
        playMusicLoop();
    }

    /**
     * Listeners are attached only when a new player is created. Each call then resets the player
     * and prepares the song at musicIndex in the background. Single-song loop mode calls this
     * again to replay the same index.
     */
    private void playMusicLoop() {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();


                mMediaPlayer.setOnPreparedListener(mp -> {
                    //播放开始后就将出错次数清零
                    errorTimes = 0;

                    //准备就绪 播放
                    mMediaPlayer.start();
                    int duration = mMediaPlayer.getDuration();
                    // The duration becomes the bar's maximum, so progress is in milliseconds, the
                    // same unit as getCurrentPosition and seekTo.
                    musicPlaySeekView.setMax(duration);
                    musicPlaySeekView.setKeyProgressIncrement(MEDIA_STEP_SECONDS);
                    totalTimeView.setText(IptvUtil.formatPlayTime(duration) + "");
                    updateTimeFlag = true;
                    handler.sendEmptyMessage(HANDLE_UPDATE_TIME);
                });

                mMediaPlayer.setOnCompletionListener(mp -> {
                    if (mMediaPlayer.getCurrentPosition() < 10000) {
                        return; //如果播放时间小于10秒中就播放完毕了，可能出错了(网络原因等)
                    }
                    errorTimes = 0;
                    // For example, in mode 0 with 3 songs, finishing index 2 gives 3, which wraps
                    // to 0.
                    switch (playModel) {
                        case 0:         //列表循环
                            musicIndex++;
                            if (musicIndex >= musicListDetailBeans.size()) {
                                musicIndex = 0;
                            }
                            //播放下一曲
                            showMusicDetail();
                            break;
                        case 1:         //顺序播放
                            if (musicIndex < musicListDetailBeans.size() - 1) {
                                musicIndex++;
                                showMusicDetail();
                            } else {
                                // At the last song in mode 1 the player is released, so a later
                                // play press rebuilds it at that same last index.
                                stopPlayMusic();
                                playMusicTvPlayBtn.setImageResource(R.mipmap.icon_music_play);
                            }
                            break;
                        case 2:         //随机循环
                            // Math.random()*1000 gives 0..999, and this takes it modulo the list
                            // size. For example, 523 with 7 songs gives 523 % 7 = 5. The same song
                            // can be picked again.
                            musicIndex = ((int) (Math.random() * 1000)) % (musicListDetailBeans.size());
                            showMusicDetail();
                            break;
                        case 3:         //单曲循环
                            playMusicLoop();
                            break;
                    }
                });

                mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    // The index moves on before the failure is counted. On the third error in a
                    // row it shows a message and does not start another song.
                    musicIndex++;
                    errorTimes++;
                    if (errorTimes >= 3) {
                        //超过 3次播放错误就放弃播放
                        Toast.makeText(this, getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (musicIndex >= musicListDetailBeans.size()) {
                        musicIndex = 0;
                    }
                    //播放下一曲
                    showMusicDetail();
                    // Returning false lets MediaPlayer also call the completion listener, whose
                    // under-10-second check usually stops it from moving on a second time.
                    return false;
                });
            }

            //先停止播放，然后重置
            mMediaPlayer.reset();

            // The whole file path is URL-encoded as UTF-8. URLEncoder writes spaces as '+' and '/'
            // as %2F; these are turned back into %20 and '/' so each folder stays a path segment.
            String filePath = mIptvSP.getUrl("res/adv/music/") + URLEncoder.encode(musicListDetailBeans.get(musicIndex).getFilePath(), StandardCharsets.UTF_8.name()).replace("+", "%20").replace("%2F", "/");
            mMediaPlayer.setDataSource(filePath);
            // This returns right away. start, the duration setup and the progress loop all happen
            // in the prepared listener.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置进度条拖动监听
     */
    private void setSeekBarProgressChangedListener() {
        musicPlaySeekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from the handler also fire this callback, with fromUser false,
                // and are ignored.
                if (fromUser) {
                    // Each drag event restarts a 500 ms timer, so only the position held for 500
                    // ms is sought. The timer thread hands off to the UI thread and then to the
                    // handler, with the progress value in arg1.
                    updateTimeFlag = false;
                    if (operateTimer != null) {
                        operateTimer.cancel();
                    }
                    operateTimer = new Timer();
                    operateTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(() -> handler.sendMessage(handler.obtainMessage(HANDLE_SEEK_TO, progress, 0)));
                        }
                    }, 500);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initAlbumMusicView() {
        // A new adapter and a one-row horizontal grid are built, and then playback starts at
        // musicIndex, which is 0 on the first load.
        HotAdapter hotAdapter = new HotAdapter();
        tvRvAlbumList.setAdapter(hotAdapter);
        tvRvAlbumList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        hotAdapter.addData(musicListDetailBeans);

        showMusicDetail();
    }

    private void initAlbumMusicListener() {
        tvRvAlbumList.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() { // 设置监听
            @Override
            public void onItemViewClick(View view, int position) {
                // A position of -1 or one past the end of the list is ignored.
                if (position == -1 || position >= musicListDetailBeans.size()) {
                    return;
                }
                musicIndex = position;
                playMusicTvPlayBtn.setImageResource(R.mipmap.icon_music_pause);
                showMusicDetail();
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {
                if (itemView != null) {
                    // A focused item is hidden and shown again when it loses focus.
                    itemView.setVisibility(gainFocus ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }


    @OnClick({R.id.play_music_tv_model_btn, R.id.play_music_tv_previous_btn,
            R.id.play_music_tv_play_btn, R.id.play_music_tv_next_btn,
            R.id.play_music_tv_stop_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.play_music_tv_model_btn:
                // Cycles 0→1→2→3→0 and updates the icon. The current song keeps playing; the new
                // mode applies at completion or on previous/next.
                playModel++;
                if (playModel > 3) {
                    playModel = 0;
                }
                switch (playModel) {
                    case 0:
                        playMusicTvModelBtn.setImageResource(R.mipmap.icon_music_list_loop);
                        break;
                    case 1:
                        playMusicTvModelBtn.setImageResource(R.mipmap.icon_music_order_loop);
                        break;
                    case 2:
                        playMusicTvModelBtn.setImageResource(R.mipmap.icon_music_random_loop);
                        break;
                    case 3:
                        playMusicTvModelBtn.setImageResource(R.mipmap.icon_music_one_loop);
                        break;
                }

                break;
            case R.id.play_music_tv_previous_btn:
                // switchMusic uses the list size for wrapping and for the random index, so an
                // empty list is skipped here.
                if (musicListDetailBeans.isEmpty()) {
                    break;
                }
                switchMusic(false);
                showMusicDetail();
                break;
            case R.id.play_music_tv_play_btn:
                // A null player, after the stop button or the end of mode 1, is rebuilt from the
                // current index.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        playMusicTvPlayBtn.setImageResource(R.mipmap.icon_music_play);
                        mMediaPlayer.pause();
                    } else {
                        playMusicTvPlayBtn.setImageResource(R.mipmap.icon_music_pause);
                        try {
                            // If start throws, the current song is prepared again from the start.
                            mMediaPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            //重新播放
                            playMusicLoop();
                        }
                    }
                } else {
                    //重新播放
                    playMusicLoop();
                    playMusicTvPlayBtn.setImageResource(R.mipmap.icon_music_pause);
                }


                break;
            case R.id.play_music_tv_next_btn:
                if (musicListDetailBeans.isEmpty()) {
                    break;
                }
                switchMusic(true);
                showMusicDetail();
                break;
            case R.id.play_music_tv_stop_btn:
                // Releases the player and resets the progress display. The total time label is
                // left as it was.
                stopPlayMusic();
                playMusicTvPlayBtn.setImageResource(R.mipmap.icon_music_play);

                musicPlaySeekView.setProgress(0);
                currentTimeView.setText("0");
                break;
        }
    }

    /**
     * true moves forward and false moves back. Modes 0, 1 and 3 wrap both ways; for example, 4
     * songs at index 0 going back gives 3. Mode 2 ignores the direction and picks a random index.
     */
    private void switchMusic(boolean upOrDown) {
        switch (playModel) {
            case 0:
            case 1:
            case 3:
                if (upOrDown) {
                    musicIndex++;
                    if (musicIndex >= musicListDetailBeans.size()) {
                        musicIndex = 0;
                    }
                } else {
                    musicIndex--;
                    if (musicIndex < 0) {
                        musicIndex = musicListDetailBeans.size() - 1;
                    }
                }
                break;
            case 2:         //随机循环
                musicIndex = ((int) (Math.random() * 1000)) % (musicListDetailBeans.size());
                break;
        }
    }

    /**
     * 停止播放音乐
     */
    private void stopPlayMusic() {
        // stop is called only while playing, and an IllegalStateException from it is caught and
        // logged. reset and release then run, and the field is set to null so the next
        // playMusicLoop builds a new player. A second call does nothing.
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /**
     * Binds each song to an item_hot_video cell with its poster and song name. It uses the same
     * Glide settings as the large poster.
     */
    private final class HotAdapter extends BaseQuickAdapter<MusicListDetailBean, BaseViewHolder> {

        HotAdapter() {
            super(R.layout.item_hot_video);
        }

        @Override
        protected void convert(BaseViewHolder helper, MusicListDetailBean item) {

            ImageView imageView = helper.getView(R.id.iv_hot_video_poster);
            Glide.with(mContext).load(mIptvSP.getImagePath(item.getImgPath()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.img_err_video_poster)
                    .error(R.mipmap.img_err_video_poster)
                    .into(imageView);

            helper.setText(R.id.tv_hot_video_name, item.getSongName());
        }
    }
}
