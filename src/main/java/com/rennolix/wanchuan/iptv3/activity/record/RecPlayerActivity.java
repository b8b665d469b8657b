/*
 * Plays a list of recorded programs, handed in through the launching Intent, from a stream server
 * whose IP and port come from the application settings. initData reads the list and start index,
 * requests the pause and watermark images, then playRecProg gives the player a built URL; the
 * prepare listener hides the loading layer, sizes the seek bar and shows the control menu. One
 * main-thread Handler runs three timed jobs that share the menu state: a 500 ms progress refresh
 * while the menu is visible, a 10 s menu auto-hide, and a delayed seek after seek-bar drags.
 * Buttons, remote keys and a popup program list all move playingVod, the index into vodList that
 * every time-text update reads.
 */
package com.rennolix.wanchuan.iptv3.activity.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.RecPlayPagePrgListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.bean.RecordType;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.widget.CustomPopupWindow;
import com.rennolix.wanchuan.iptv3.widget.live.MyMediaPlayer;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RecPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds 20 * 1000 = 20000, used as milliseconds by fast forward, rewind and the seek bar's key
     * increment; every position and duration in this class is in ms.
     */
    private static final int MEDIA_STEP_SECONDS = 20 * 1000;
    /**
     * Message codes for the handler below; they only need to differ from each other.
     */
    private static final int HANDLE_HIDE_MENU = 0x00010001;
    private static final int HANDLE_UPDATE_TIME = 0x00010003;
    private static final int HANDLE_SEEK_TO = 0x00010002;
    /**
     * Milliseconds the control menu stays up after the latest handlerHideMenu call before
     * HANDLE_HIDE_MENU hides it.
     */
    private static final int MENU_HIDE_DELAY = 10000;

    private ImageView vodAdWaterImageView;
    private MyMediaPlayer vodMyMediaPlayer;
    private ImageView vodAdImageView;
    private SeekBar vodSeekView;

    private RelativeLayout vodMenuLayout;
    private ImageButton playOrPauseBtn;
    private ImageButton nextBtn;
    private ImageButton previousBtn;
    private ImageButton fastForwardBtn;
    private ImageButton rewindBtn;
    private ImageButton recMenuBtn;
    private TextView currentTimeText;
    private TextView totalTimeText;


    private LinearLayout loadingLayout;
    private ProgressBar loadingImage;
    private TextView loadingText;

    /**
     * Program list from the Intent; playingVod indexes it, and both the loading text and the time
     * text read the entry's name.
     */
    private List<RecordType> vodList;
    /**
     * Filled asynchronously by getAdImageInfo(0); until that request succeeds it is null and
     * showAdView shows nothing.
     */
    private List<String> vodAdImageList;
    /**
     * Filled by getAdImageInfo(4); one randomly chosen entry becomes the watermark image.
     */
    private List<String> vodAdWaterImageList;

    /**
     * Length of the current program in ms, set when the player is prepared; it is the seek bar
     * maximum and the cap for fast forward.
     */
    private int duration;
    // 播放服务器ip
    private String streamMediaIp;
    // 点播播放端口
    private int streamMedidPort;
    // 当前播放vod
    private int playingVod;
    /**
     * Debounce timer for seek-bar drags, replaced on every user progress change so only the last
     * position is sought.
     */
    private Timer operateTimer;

    private IptvSP sp;

    /**
     * Cleared while the user drags the seek bar, which stops the refresh loop from rescheduling
     * and overwriting the dragged time; set again once the seek is applied.
     */
    private boolean updateTimeFlag = true;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so these cases may touch views; the drag Timer posts here instead of touching views
     * from its own thread.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_UPDATE_TIME:
                    if (vodMyMediaPlayer == null) {
                        break;
                    }
                    Log.e("----", "---------------------------HANDLE_UPDATE_TIME-");
                    // The player position feeds both the text and the seek bar; since the bar's
                    // max is the duration in ms they share units, e.g. position 65000 sets
                    // progress 65000 of a 1800000 max.
                    int currentPlayerPosition = vodMyMediaPlayer.getCurrentPosition();
                    currentTimeText.setText(vodList.get(playingVod).getName() + " " + IptvUtil.formatPlayTime(currentPlayerPosition));
                    vodSeekView.setProgress(currentPlayerPosition);
                    // 每500ms刷新一下当前播放进度
                    if (updateTimeFlag && vodMenuLayout.getVisibility() == View.VISIBLE) {
                        // The loop only reschedules while the menu is visible and no drag is
                        // pending; once it stops, handlerUpdateTime has to be called to start it
                        // again.
                        handler.sendEmptyMessageDelayed(HANDLE_UPDATE_TIME, 500);
                    }
                    break;
                case HANDLE_HIDE_MENU:
                    // If the program list popup is open when the hide timer fires, the popup is
                    // closed and the timer re-armed for another 10 s, so the menu itself survives
                    // one more round.
                    if (recListPopupWindow != null && recListPopupWindow.isShowing()) {
                        handlerHideMenu();
                        recListPopupWindow.dismiss();
                        break;
                    }
                    // The refresh loop is stopped before hiding because nothing shows progress
                    // once the menu is gone.
                    handler.removeMessages(HANDLE_UPDATE_TIME);
                    hideMenu();
                    break;
                case HANDLE_SEEK_TO:
                    try {
                        if (vodMyMediaPlayer != null) {
                            // arg1 carries the target position in ms from the seek bar; after
                            // seeking, playback resumes if paused, the drag flag is lifted and
                            // both timers restart so the menu stays up and the time text follows
                            // the player again.
                            vodMyMediaPlayer.seekTo(msg.arg1);
                            play();
                            updateTimeFlag = true;
                            handlerHideMenu();
                            handlerUpdateTime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * A single adapter is shared by every popup built in showPrgListPopWin; its data is replaced
     * with vodList each time a popup opens.
     */
    private final RecPlayPagePrgListAdapter recPlayPagePrgListAdapter = new RecPlayPagePrgListAdapter();
    private CustomPopupWindow recListPopupWindow;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rec_player);
        ButterKnife.bind(this);
        sp = new IptvSP(this);
        vodMyMediaPlayer = findViewById(R.id.vod_my_mediaplayer_view);
        vodAdImageView = findViewById(R.id.vod_ad_view);
        vodSeekView = findViewById(R.id.seek_view);
        vodMenuLayout = findViewById(R.id.vod_menu_layout);
        playOrPauseBtn = findViewById(R.id.vod_play_btn);
        nextBtn = findViewById(R.id.vod_next_btn);
        previousBtn = findViewById(R.id.vod_previous_btn);
        fastForwardBtn = findViewById(R.id.vod_ff_btn);
        rewindBtn = findViewById(R.id.vod_rewind_btn);
        recMenuBtn = findViewById(R.id.rec_menu_btn);
        currentTimeText = findViewById(R.id.current_time_view);
        totalTimeText = findViewById(R.id.total_time_view);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = findViewById(R.id.loading_image);
        loadingText = findViewById(R.id.loading_text_view);
        vodAdWaterImageView = findViewById(R.id.vod_water_mark_image_view);
        streamMediaIp = BaseApplication.getInstance().getSettings().getTimeshiftServerIp();
        streamMedidPort = BaseApplication.getInstance().getSettings().getTimeshiftServerPort();
    }

    @Override
    protected void initListener() {
        playOrPauseBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        fastForwardBtn.setOnClickListener(this);
        rewindBtn.setOnClickListener(this);
        recMenuBtn.setOnClickListener(this);
        setMyPlayerListener();
        setSeekBarProgressChangedListener();
    }

    private void setSeekBarProgressChangedListener() {
        vodSeekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Only user drags start a seek; the refresh loop's own setProgress calls also
                // reach this listener with fromUser false and are ignored.
                if (fromUser) {
                    updateTimeFlag = false;
                    // Each drag step cancels the pending timer and starts a new one, so a run of
                    // steps yields one seek to the last progress, 500 ms after the steps stop.
                    if (operateTimer != null) {
                        operateTimer.cancel();
                    }
                    operateTimer = new Timer();
                    operateTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // The Timer task runs on the Timer's background thread, so the
                            // position goes to the handler as arg1 rather than being sought here.
                            handler.sendMessage(handler.obtainMessage(HANDLE_SEEK_TO, progress, 0));
                        }
                    }, 500);

                    // Shows the dragged time at once, before the delayed seek is made.
                    String playTime = IptvUtil.formatPlayTime(progress);
                    currentTimeText.setText(vodList.get(playingVod).getName() + " " + playTime);
                }
            }
        });
    }

    /**
     * Wires the player's events; an error and a completion under 10 s both leave the loading layer
     * up with a failure text and the spinner hidden.
     */
    private void setMyPlayerListener() {
        vodMyMediaPlayer.setOnClickListener(this);
        vodMyMediaPlayer.setSurfaceDestroyedListener(() -> Log.d("OnSurfaceDestroyed", "---------------------OnSurfaceDestroyed"));
        vodMyMediaPlayer.setMediaPlayerOnErrorListener(() -> {
            // The loading layout is left visible, so this text replaces the program name shown by
            // playRecProg.
            loadingText.setText(getResources().getString(R.string.vod_loading_failed));
            loadingImage.setVisibility(View.GONE);
            Log.d("OnError", "---------------------OnError");
        });
        vodMyMediaPlayer.setMediaPlayerOnPrepareListener(() -> {
            loadingLayout.setVisibility(View.GONE);
            // With the duration in ms as the seek bar max, progress maps one to one onto player
            // positions, and the key increment makes each D-pad step on the bar 20 s.
            duration = vodMyMediaPlayer.getDuration();
            vodSeekView.setMax(duration);
            vodSeekView.setKeyProgressIncrement(MEDIA_STEP_SECONDS);
            totalTimeText.setText(IptvUtil.formatPlayTime(duration));
            vodMenuLayout.setVisibility(View.VISIBLE);
            //当播放开始播放的时候，让“开始”菜单有焦点
            playOrPauseBtn.requestFocus();
            // Starts the 10 s hide countdown and the progress loop now that the menu is visible.
            handlerHideMenu();
            handlerUpdateTime();
            Log.d("OnPrepared", "---------------------OnPrepared");
        });
        vodMyMediaPlayer.setMediaPlayerOnCompletionListener(() -> {
            Log.d("OnCompletion", "---------------------OnCompletion");
            // A completion after more than 10 s of play counts as a real end and moves to the next
            // program; e.g. a completion at 4000 ms is shown as a load failure, while one at
            // 1800000 ms advances, and past the last program the activity finishes instead of
            // wrapping.
            int times = vodMyMediaPlayer.getCurrentPosition();
            Log.e("---", "play times == " + times);
            if (times > 10 * 1000) {
                playingVod++;
                //当播放数量达到列表数量时，当前列表播放结束
                if (playingVod < vodList.size()) {
                    playRecProg();
                } else {
                    finish();
                }
            } else {
                loadingText.setText(getResources().getString(R.string.vod_loading_failed));
                loadingImage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        getVodData();
        getAdImageInfo(0);
        getAdImageInfo(4);
        if (null == vodList || vodList.isEmpty()) {
            return;
        }
        playRecProg();
    }

    private void playRecProg() {
        if (playingVod >= vodList.size()) {
            playingVod = 0;
        }
        String url = "http://" + streamMediaIp + ":" + streamMedidPort + "/" + vodList.get(playingVod).getUrl();
        Log.e("RecPlayerActivity", "recProg play url == " + url);
        vodMyMediaPlayer.setDataSourceUrl(url);
        loadingText.setText(vodList.get(playingVod).getName());
        loadingImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void getVodData() {
        // Reads the start index (default 0) from "rec_program_index" and the program list from
        // "rec_program_urls"; a missing or empty list shows a toast and finishes.
        Intent intent = getIntent();
        playingVod = intent.getIntExtra("rec_program_index", 0);
        vodList = intent.getParcelableArrayListExtra("rec_program_urls");
        if (null == vodList || vodList.size() <= 0) {
            Toast.makeText(this, getResources().getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 播放或暂停当前播放的vod
     */
    private void playOrPause() {
        // The button icon shows the action the next press takes: icon_play while paused,
        // icon_pause while playing. Pausing also shows a random pause image; resuming hides it.
        if (null != vodMyMediaPlayer) {
            try {
                if (vodMyMediaPlayer.isPlaying()) {
                    vodMyMediaPlayer.pause();
                    playOrPauseBtn.setImageResource(R.drawable.icon_play);
                    showAdView();
                    // onClick has just armed the hide timer before calling here; removing it keeps
                    // the menu up for the whole pause.
                    handler.removeMessages(HANDLE_HIDE_MENU);
                } else {
                    hideAdView();
                    vodMyMediaPlayer.start();
                    playOrPauseBtn.setImageResource(R.drawable.icon_pause);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下一个
     */
    private void next() {
        // Stops at the end instead of wrapping: with 3 programs and index 2, the index goes to 3,
        // is stepped back to 2 and a toast is shown.
        if (vodList != null && !vodList.isEmpty()) {
            ++playingVod;
            if (playingVod >= vodList.size()) {
                playingVod--;
                Toast.makeText(this, getResources().getString(R.string.vod_program_last),
                        Toast.LENGTH_SHORT).show();
            } else {
                playRecProg();
            }
        }
    }

    /**
     * 上一个
     */
    private void previous() {
        // Mirror of next: from index 0 the index goes to -1, is restored to 0 and a toast is
        // shown.
        if (vodList != null && !vodList.isEmpty()) {
            --playingVod;
            if (playingVod < 0) {
                playingVod++;
                Toast.makeText(this, getResources().getString(R.string.vod_program_first),
                        Toast.LENGTH_SHORT).show();
            } else {
                playRecProg();
            }
        }
    }

    /**
     * 快进20s
     */
    private void fastForward() {
        if (null != vodMyMediaPlayer) {
            try {
                // Clamped to the duration: at 1795000 of 1800000 the seek goes to 1800000, not
                // 1815000; play then resumes if paused.
                int seekToPosition = Math.min(vodMyMediaPlayer.getCurrentPosition() + MEDIA_STEP_SECONDS, duration);
                vodMyMediaPlayer.seekTo(seekToPosition);
                play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 快退20s
     */
    private void rewind() {
        if (null != vodMyMediaPlayer) {
            try {
                // Clamped to 0: from 12000 the seek goes to 0, not -8000.
                int seekToPosition = Math.max(vodMyMediaPlayer.getCurrentPosition() - MEDIA_STEP_SECONDS, 0);
                vodMyMediaPlayer.seekTo(seekToPosition);
                play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 播放
     */
    private void play() {
        // Starts only when not already playing, so after a seek during playback only the seek
        // takes effect.
        if (null != vodMyMediaPlayer) {
            try {
                if (!vodMyMediaPlayer.isPlaying()) {
                    hideAdView();
                    vodMyMediaPlayer.start();
                    playOrPauseBtn.setImageResource(R.drawable.icon_pause);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.vod_my_mediaplayer_view == v.getId()) {
            if (!hideMenu()) {
                showMenu();
            }
        } else if (R.id.vod_play_btn == v.getId() || R.id.vod_rewind_btn == v.getId() || R.id.vod_previous_btn == v.getId()
                || R.id.vod_ff_btn == v.getId() || R.id.vod_next_btn == v.getId() || R.id.rec_menu_btn == v.getId()) {
            handlerHideMenu();
            handlerUpdateTime();
            if (R.id.vod_play_btn == v.getId()) {
                playOrPause();
            } else if (R.id.vod_rewind_btn == v.getId()) {
                rewind();
            } else if (R.id.vod_previous_btn == v.getId()) {
                previous();
            } else if (R.id.vod_ff_btn == v.getId()) {
                fastForward();
            } else if (R.id.vod_next_btn == v.getId()) {
                next();
            } else if (R.id.rec_menu_btn == v.getId()) {
                showPrgListPopWin();
            }
        }
    }

    /**
     * Lists vodList in a popup; clicking an item plays it after a 500 ms debounce.
     */
    private void showPrgListPopWin() {
        // A new popup is built on each press, and recListPopupWindow always refers to the newest one.
        recListPopupWindow = new CustomPopupWindow.Builder()
                .setOutSideCancel(true)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setwidth((int) getResources().getDimension(R.dimen.length_360))
                .setContentView(R.layout.popup_window_vod_play_list)
                .setContext(this)
                .setFouse(true)
                .builder();
        TvRecyclerView recList = (TvRecyclerView) recListPopupWindow.getItemView(R.id.tv_vod_rec_list);
        recList.setAdapter(recPlayPagePrgListAdapter);
        recPlayPagePrgListAdapter.replaceData(vodList);
        recList.setOnItemListener(new SimpleOnItemListener(){
            // Last clicked position of this popup's listener, starting at -1 so the first click in
            // each popup always plays; clicking the same item again does nothing.
            private int mSelectedPosition = -1;
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }

                TextView textView = itemView.findViewById(R.id.rec_prg_item_text_view);
                // The item losing focus gets the default color; onItemSelected gives the newly
                // focused item the focus color.
                textView.setTextColor(getResources().getColor(R.color.vod_type_default));
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (position < 0 || itemView == null) {
                    return;
                }
                TextView textView = itemView.findViewById(R.id.rec_prg_item_text_view);
                textView.setTextColor(getResources().getColor(R.color.vod_type_focus));
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                super.onItemClick(parent, itemView, position);
                if (position < 0 || itemView == null) {
                    return;
                }

                TextView textView = itemView.findViewById(R.id.rec_prg_item_text_view);
                textView.setTextColor(getResources().getColor(R.color.vod_type_focus));

                if (mSelectedPosition != position) {
                    mSelectedPosition = position;
                    // Clicks on different items within 500 ms replace the pending runnable, so
                    // only the last one plays.
                    handler.removeCallbacks(playSelectedRunnable);
                    handler.postDelayed(playSelectedRunnable, 500);
                }
            }

            // Reads mSelectedPosition when it runs, not when posted, and runs on the main thread
            // through the handler.
            private final Runnable playSelectedRunnable = () -> {
                playingVod = mSelectedPosition;
                playRecProg();
            };
        });

        recListPopupWindow.showAtLocation(R.layout.activity_rec_player, Gravity.BOTTOM | Gravity.RIGHT, 20, 60);
    }

    @Override
    public void refreshUI(Message msg) {

    }

    /**
     * 显示暂停图片
     */
    private void showAdView() {
        // Skipped while the image is already visible, so repeated pause calls keep the same
        // picture; the old bitmap is cleared first. The index is Math.abs(nextInt()) % size, e.g.
        // 3 images and nextInt -7 give 7 % 3 = 1.
        if (vodAdImageList != null && !vodAdImageList.isEmpty() && vodAdImageView.getVisibility() != View.VISIBLE) {
            vodAdImageView.setImageBitmap(null);
            vodAdImageView.setVisibility(View.VISIBLE);
            int random = Math.abs(new Random().nextInt()) % vodAdImageList.size();
            // The path is URI-encoded with slashes kept before IptvSP turns it into the full image
            // path.
            String encodedPath = Uri.encode(vodAdImageList.get(random), "/");
            String path = sp.getImagePath(encodedPath);
            Glide.with(this)
                    .load(path)
                    .transform(new GlideRoundTransform(this))
                    .into(vodAdImageView);
        }
    }

    /**
     * 隐藏暂停图片
     */
    private void hideAdView() {
        if (vodAdImageView.getVisibility() == View.VISIBLE) {
            vodAdImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether it hid the menu; onClick and the Menu key use this to toggle, and Back uses
     * it to decide whether to consume the key.
     */
    private boolean hideMenu() {
        if (vodMenuLayout.getVisibility() == View.VISIBLE) {
            vodMenuLayout.setVisibility(View.GONE);
            Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_to_b);
            vodMenuLayout.startAnimation(translateAnimation);
            return true;
        }

        return false;
    }

    /**
     * Does nothing if the menu is already visible; otherwise it refocuses the play button and
     * restarts both timers.
     */
    private void showMenu() {
        if (vodMenuLayout.getVisibility() != View.VISIBLE) {
            vodMenuLayout.setVisibility(View.VISIBLE);
            Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_from_b);
            vodMenuLayout.startAnimation(translateAnimation);
            playOrPauseBtn.requestFocus();
            handlerHideMenu();
            handlerUpdateTime();
        }
    }

    /**
     * 添加更新进度条控制的handler
     */
    private void handlerUpdateTime() {
        // Removing first keeps one refresh loop; without it each call would add another loop and
        // speed up the refresh.
        handler.removeMessages(HANDLE_UPDATE_TIME);
        handler.sendEmptyMessage(HANDLE_UPDATE_TIME);
    }

    /**
     * 添加延迟隐藏视频信息菜单栏的handler
     */
    private void handlerHideMenu() {
        // Removing first makes this a reset: the menu hides 10 s after the latest call, not the
        // first.
        handler.removeMessages(HANDLE_HIDE_MENU);
        handler.sendEmptyMessageDelayed(HANDLE_HIDE_MENU, MENU_HIDE_DELAY);
    }

    /**
     * 获取广告图片信息
     */
    private void getAdImageInfo(int type) {
        // Asks for an image list for this device's MAC and a type; type 0 fills the pause images,
        // any other type (4 here) the watermark list, and a non-empty watermark list shows one
        // random entry at once.
        String url = mIptvSP.getUrl("GetAdvImage");
        OkGo.<List<String>>get(url + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=" + type)
                .tag(this)
                .execute(new AbsCallback<List<String>>() {

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        if (type == 0) {
                            vodAdImageList = response.body();
                        } else {
                            vodAdWaterImageList = response.body();
                            if (vodAdWaterImageList != null && vodAdWaterImageList.size() > 0) {
                                int random = Math.abs(new Random().nextInt()) % vodAdWaterImageList.size();
                                String encodedPath = Uri.encode(vodAdWaterImageList.get(random), "/");
                                String path = sp.getImagePath(encodedPath);

                                vodAdWaterImageView.setVisibility(View.VISIBLE);
                                Glide.with(RecPlayerActivity.this)
                                        .load(path)
                                        .transform(new GlideRoundTransform(RecPlayerActivity.this))
                                        .into(vodAdWaterImageView);
                            }
                        }
                    }

                    @Override
                    public List<String> convertResponse(okhttp3.Response response) {
                        // The TypeToken keeps the List<String> element type, which erasure would
                        // otherwise drop, so Gson can build the list.
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        return GsonParser.toObjectOrList(response, type);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                previous();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                next();
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                rewind();
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                fastForward();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                showMenu();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playOrPause();
                break;
            case KeyEvent.KEYCODE_MENU:
                if (!hideMenu()) {
                    showMenu();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (recListPopupWindow != null && recListPopupWindow.isShowing()) {
                    recListPopupWindow.dismiss();
                } else if (hideMenu()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the refresh loop is dropped here; the hide timer and any pending seek stay queued
        // until onDestroy.
        handler.removeMessages(HANDLE_UPDATE_TIME);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every message and posted runnable, including the popup's delayed
        // play, and the Timer is cancelled so a pending drag seek cannot post after destroy.
        handler.removeCallbacksAndMessages(null);
        if (operateTimer != null) {
            operateTimer.cancel();
            operateTimer = null;
        }
        super.onDestroy();
    }
}
