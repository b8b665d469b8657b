/*
 * Plays a list of video-on-demand episodes in an IjkVideoView and lets the viewer control it by
 * on-screen buttons, remote keys, a seek bar, an episode popup list or a broadcast intent. The
 * episode list, start index and title come from the launching intent, and the index into that list
 * is shared state that next, previous, the popup, the broadcast and completion all move before
 * calling playVodProg. A single main-thread Handler runs three timed jobs: auto-hiding the control
 * menu after 10 seconds, a debounced seek, and a 500 ms loop that refreshes the time text and seek
 * bar while the menu is visible. Two ad-image lists are fetched over HTTP: one supplies a random
 * image shown while paused, the other a random watermark shown at once. Each time the activity
 * pauses or an episode completes, the current title and position are reported to the server.
 */
package com.rennolix.wanchuan.iptv3.activity.vod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.rennolix.wanchuan.iptv3.adapter.VodPlayPagePrgListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.bean.VodVideoBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.widget.CustomPopupWindow;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class VodPlayerIjkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Step in milliseconds (20,000 ms, i.e. 20 s) used by fastForward and rewind, and as the seek
     * bar's key increment.
     */
    private static final int MEDIA_STEP_SECONDS = 20 * 1000;
    /**
     * Delay in milliseconds before HANDLE_HIDE_MENU hides the controls, restarted by every user
     * interaction through handlerHideMenu.
     */
    private static final int MENU_HIDE_DELAY = 10000;
    private static final int HANDLE_HIDE_MENU = 0X10001;
    private static final int HANDLE_SEEK_TO = 0X10002;
    private static final int HANDLE_UPDATE_TIME = 0X10003;

    private IjkVideoView ijkVideoView;
    private ImageView adImageView;
    private ImageView waterMarkImageView;
    private SeekBar seekView;
    private RelativeLayout vodMenuLayout;
    private ImageButton playOrPauseBtn;
    private ImageButton nextBtn;
    private ImageButton previousBtn;
    private ImageButton fastForwardBtn;
    private ImageButton rewindBtn;
    private ImageButton menuBtn;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private LinearLayout loadingLayout;
    private ProgressBar loadingImage;
    private TextView loadingText;

    private String vodName;
    /**
     * Gates the 500 ms refresh loop: set false while the user drags the seek bar so the loop stops
     * overwriting the dragged position, and set true again once the seek is applied.
     */
    private boolean updateTimeFlag = true;
    private IptvSP sp;
    /**
     * Zero-based index into vodVideoBeanList of the episode being played; shown to the user as
     * playIndex + 1.
     */
    private int playIndex;
    private List<VodVideoBean> vodVideoBeanList;
    private List<String> adImageList;       //广告图
    private List<String> adWaterImageList;       //广告图
    /**
     * Total length of the current episode in milliseconds, taken from the player when it is
     * prepared; it caps fastForward.
     */
    private int duration;
    /**
     * Null until the episode list is first opened; hideMenu and the hide-menu message check it
     * before use.
     */
    private CustomPopupWindow prgListPopupWindow;
    /**
     * Holds the pending debounced seek from the seek bar so a newer drag position can cancel the
     * older one.
     */
    private Timer operateTimer;

    /**
     * Runs on the main thread; the seek bar's Timer thread posts HANDLE_SEEK_TO here so the player
     * and views are only touched from the UI thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_HIDE_MENU:
                    // While the episode popup is open the menu is kept: the hide timer is simply
                    // re-armed for another 10 seconds instead of hiding.
                    if (prgListPopupWindow != null && prgListPopupWindow.isShowing()) {
                        handlerHideMenu();
                    } else {
                        handler.removeMessages(HANDLE_UPDATE_TIME);
                        hideMenu();
                    }
                    break;
                // arg1 carries the target position in milliseconds chosen on the seek bar; after
                // seeking, playback resumes and the refresh loop and hide timer restart.
                case HANDLE_SEEK_TO:
                    try {
                        if (ijkVideoView != null) {
                            ijkVideoView.seekTo(msg.arg1);
                            play();
                            updateTimeFlag = true;
                            handlerHideMenu();
                            handlerUpdateTime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Updates the title/time text and seek bar, then reschedules itself every 500 ms
                // only while refreshing is enabled and the menu is visible, so the loop stops on
                // its own once the menu hides.
                case HANDLE_UPDATE_TIME:
                    if (ijkVideoView != null) {
                        int playTimes = ijkVideoView.getCurrentPosition();
                        currentTimeText.setText(vodName + (playIndex + 1) + " " + IptvUtil.formatPlayTime(playTimes));
                        seekView.setProgress(playTimes);
                        if (updateTimeFlag && vodMenuLayout.getVisibility() == View.VISIBLE) {
                            handler.sendEmptyMessageDelayed(HANDLE_UPDATE_TIME, 500);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Remote control over a broadcast: the int extra selects the action and the long extra carries
     * its argument.
     */
    private final BroadcastReceiver myProgramChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.rennolix.wanchuan.iptv3.VOD_PRG_CONTROL")) {
                int type = intent.getIntExtra("vod_control_type", -1);
                switch (type) {
                    //播放
                    case 4:
                    case 5:
                        playOrPause();
                        break;
                    case 1:
                        previous();
                        break;
                    case 2:
                        next();
                        break;
                    // Jumps to a one-based episode number: with 5 episodes, value 3 sets playIndex
                    // to 2; value -1 picks the last episode; 0, other negatives or values above
                    // the list size are ignored.
                    case 3:
                        long value = intent.getLongExtra("vod_control_value", -2L);
                        if (vodVideoBeanList == null || vodVideoBeanList.isEmpty() || vodVideoBeanList.size() == 0) {
                            return;
                        }
                        if (value == -1L) {
                            playIndex = vodVideoBeanList.size() - 1;
                            playVodProg();
                        } else if (value > 0 && value <= vodVideoBeanList.size()) {
                            playIndex = (int) value - 1;
                            playVodProg();
                        }
                        break;
                    // Moves forward by the given number of seconds relative to the current
                    // position, e.g. value 30 at 60,000 ms seeks to 90,000 ms; when the extra is
                    // absent the default -1 moves back one second.
                    case 6:
                        long progressFF = intent.getLongExtra("vod_control_value", -1L);
                        if (ijkVideoView != null) {
                            long position = ijkVideoView.getCurrentPosition() + progressFF * 1000;
                            try {
                                ijkVideoView.seekTo((int) position);
                                play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Unlike type 6, the value here is used as an absolute position in seconds
                    // rather than an offset from the current position.
                    case 7:
                        long progressRe = intent.getLongExtra("vod_control_value", -1L);
                        if (ijkVideoView != null) {
                            int position = (int) progressRe * 1000;
                            try {
                                ijkVideoView.seekTo(position);
                                play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

        }
    };
    /**
     * One adapter instance reused by every popup built in showPrgListPopWin; it is refilled with
     * the full episode list each time.
     */
    private final VodPlayPagePrgListAdapter vodPlayPagePrgListAdapter = new VodPlayPagePrgListAdapter();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vod_player_ijk);
        ButterKnife.bind(this);
        sp = new IptvSP(this);

        ijkVideoView = findViewById(R.id.vod_my_vod_ijk_view);
        ijkVideoView.setVisibility(View.VISIBLE);
        adImageView = findViewById(R.id.vod_ad_view);
        seekView = findViewById(R.id.seek_view);
        vodMenuLayout = findViewById(R.id.vod_menu_layout);
        playOrPauseBtn = findViewById(R.id.vod_play_btn);
        nextBtn = findViewById(R.id.vod_next_btn);
        previousBtn = findViewById(R.id.vod_previous_btn);
        fastForwardBtn = findViewById(R.id.vod_ff_btn);
        rewindBtn = findViewById(R.id.vod_rewind_btn);
        menuBtn = findViewById(R.id.rec_menu_btn);
        currentTimeText = findViewById(R.id.current_time_view);
        totalTimeText = findViewById(R.id.total_time_view);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = findViewById(R.id.loading_image);
        loadingText = findViewById(R.id.loading_text_view);
        waterMarkImageView = findViewById(R.id.vod_water_mark_image_view);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rennolix.wanchuan.iptv3.VOD_PRG_CONTROL");
        registerReceiver(myProgramChangeBroadcastReceiver, intentFilter);
    }

    @Override
    protected void initListener() {
        playOrPauseBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        fastForwardBtn.setOnClickListener(this);
        rewindBtn.setOnClickListener(this);
        menuBtn.setOnClickListener(this);

        setMyPlayerListener();
        setSeekBarProgressChangedListener();
    }

    private void setSeekBarProgressChangedListener() {
        seekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int process, boolean fromUser) {
                if (fromUser) {
                    updateTimeFlag = false;
                    if (operateTimer != null) {
                        operateTimer.cancel();
                    }
                    operateTimer = new Timer();
                    operateTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendMessage(handler.obtainMessage(HANDLE_SEEK_TO, process, 0));
                        }
                    }, 500);
                    String time = IptvUtil.formatPlayTime(process);
                    currentTimeText.setText(vodName + (playIndex + 1) + " " + time);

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

    private void setMyPlayerListener() {
        ijkVideoView.setOnClickListener(this);
        // Returning false leaves error handling to the player's own fallback; here the loading
        // spinner is hidden and the failure text stays on screen.
        ijkVideoView.setOnErrorListener((mp, what, extra) -> {
            loadingText.setText(getResources().getString(R.string.vod_loading_failed));
            loadingImage.setVisibility(View.GONE);
            Log.d("OnError", "---------------------OnError");
            return false;
        });

        // Once the media is ready, the seek bar range is set to the duration in milliseconds, the
        // controls are shown with focus on play/pause, and the hide timer and time loop start.
        ijkVideoView.setOnPreparedListener(iMediaPlayer -> {
            loadingLayout.setVisibility(View.GONE);
            duration = ijkVideoView.getDuration();
            seekView.setMax(duration);
            seekView.setKeyProgressIncrement(MEDIA_STEP_SECONDS);
            totalTimeText.setText(IptvUtil.formatPlayTime(duration));
            vodMenuLayout.setVisibility(View.VISIBLE);
            playOrPauseBtn.requestFocus();
            handlerHideMenu();
            handlerUpdateTime();
            Log.d("OnPrepared", "---------------------OnPrepared");
        });

        // Reports the finished episode, then decides what follows: a single-episode list closes
        // the activity; otherwise, if playback ran more than 10 s it advances to the next episode
        // or finishes after the last, and a shorter run is treated as a failed load and shows the
        // failure text.
        ijkVideoView.setOnCompletionListener(iMediaPlayer -> {
            try {
                updatePrgClickableData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (vodVideoBeanList.size() == 1) {
                this.finish();
                return;
            }
            int playTimes = ijkVideoView.getCurrentPosition();
            Log.e("---", "play times == " + playTimes);
            if (playTimes > 10 * 1000) {
                playIndex++;
                if (playIndex < vodVideoBeanList.size()) {
                    playVodProg();
                } else {
                    this.finish();
                }
            } else {
                loadingText.setText(VodPlayerIjkActivity.this.getResources().getString(R.string.vod_loading_failed));
                loadingImage.setVisibility(View.GONE);
            }
            Log.d("OnCompletion", "---------------------OnCompletion");
        });
    }


    @Override
    protected void initData() {
        getVodData();
        getAdImageInfo(0);
        getAdImageInfo(4);
    }

    @Override
    public void refreshUI(Message msg) {

    }

    private void playVodProg() {
        // Wraps an index past the end back to the first episode.
        if (playIndex >= vodVideoBeanList.size()) {
            playIndex = 0;
        }
        // The stream URL is the stored VOD base path followed by the URI-encoded video name of the
        // current entry.
        String urlCopy = sp.getHttpVodPath() + Uri.encode(vodVideoBeanList.get(playIndex).getVideoName());
        Log.e("----", "--- url ====" + urlCopy);
        ijkVideoView.setVideoPath(urlCopy, 2);
        ijkVideoView.start();
        // The loading text joins the title and the one-based episode number without a separator,
        // e.g. title "Show" with playIndex 2 shows "Show3".
        loadingText.setText(vodName + (playIndex + 1));
        loadingImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void getVodData() {
        // Pulls the title, starting index (0 when absent) and episode list from the launching
        // intent; with no episodes a toast is shown and the activity is finished.
        Intent i = getIntent();
        vodName = i.getStringExtra("vod_program_name");
        playIndex = i.getIntExtra("vod_program_index", 0);
        vodVideoBeanList = i.getParcelableArrayListExtra("vod_program_urls");
        if (vodVideoBeanList == null || vodVideoBeanList.size() <= 0) {
            Toast.makeText(this, getResources().getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    private void playOrPause() {
        if (ijkVideoView != null) {
            try {
                // Pausing shows a pause ad and cancels the pending auto-hide so the controls stay
                // up while paused; resuming hides the ad again.
                if (ijkVideoView.isPlaying()) {
                    ijkVideoView.pause();
                    playOrPauseBtn.setImageResource(R.drawable.icon_play);
                    showAdView();
                    handler.removeMessages(HANDLE_HIDE_MENU);
                } else {
                    hideAdView();
                    ijkVideoView.start();
                    playOrPauseBtn.setImageResource(R.drawable.icon_pause);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void next() {
        if (vodVideoBeanList == null || vodVideoBeanList.isEmpty()) {
            return;
        }
        // Pre-increments and undoes the step at the end: with 3 episodes and playIndex 2, the
        // index becomes 3, is put back to 2 and a "last episode" toast is shown.
        if (++playIndex >= vodVideoBeanList.size()) {
            playIndex--;
            Toast.makeText(VodPlayerIjkActivity.this, getResources().getString(R.string.vod_program_last), Toast.LENGTH_SHORT).show();
        } else {
            playVodProg();
        }
    }

    private void previous() {
        if (vodVideoBeanList == null || vodVideoBeanList.isEmpty()) {
            return;
        }
        // Mirrors next(): stepping below 0 is undone and a "first episode" toast is shown instead
        // of playing.
        if (--playIndex < 0) {
            playIndex++;
            Toast.makeText(VodPlayerIjkActivity.this, getResources().getString(R.string.vod_program_first), Toast.LENGTH_SHORT).show();
        } else {
            playVodProg();
        }
    }

    private void fastForward() {
        if (ijkVideoView != null) {
            // Clamps to the duration so a jump near the end stops there, e.g. at 590,000 ms with a
            // 600,000 ms duration it seeks to 600,000.
            int position = Math.min(ijkVideoView.getCurrentPosition() + MEDIA_STEP_SECONDS, duration);
            try {
                ijkVideoView.seekTo(position);
                play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void rewind() {
        if (ijkVideoView != null) {
            try {
                // Clamps at the start, e.g. at 5,000 ms the target max(-15,000, 0) becomes 0.
                int position = Math.max(ijkVideoView.getCurrentPosition() - MEDIA_STEP_SECONDS, 0);
                ijkVideoView.seekTo(position);
                play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes playback after a seek only if it is not already playing, keeping the button icon and
     * ad view in step with the player state.
     */
    private void play() {
        if (ijkVideoView != null) {
            try {
                if (!ijkVideoView.isPlaying()) {
                    hideAdView();
                    ijkVideoView.start();
                    playOrPauseBtn.setImageResource(R.drawable.icon_pause);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The first switch treats every control button as activity: it restarts the 10 s hide
        // timer and the time loop before the second switch performs the button's action.
        switch (v.getId()) {
            case R.id.vod_next_btn:
            case R.id.vod_play_btn:
            case R.id.vod_previous_btn:
            case R.id.vod_ff_btn:
            case R.id.vod_rewind_btn:
            case R.id.rec_menu_btn:
                handlerHideMenu();
                handlerUpdateTime();
                break;
        }
        switch (v.getId()) {
            case R.id.rec_menu_btn:
                showPrgListPopWin();
                break;
            case R.id.vod_ff_btn:
                fastForward();
                break;
            case R.id.vod_rewind_btn:
                rewind();
                break;
            case R.id.vod_play_btn:
                playOrPause();
                break;
            case R.id.vod_next_btn:
                next();
                break;
            case R.id.vod_previous_btn:
                previous();
                break;
            // Tapping the video toggles the menu: hideMenu returns false when the menu is already
            // hidden, in which case it is shown.
            case R.id.vod_my_vod_ijk_view:
                if (!hideMenu()) {
                    showMenu();
                }
                break;
        }
    }

    private void showPrgListPopWin() {
        // A new popup is built on each call, sized from dimension resources, focusable and closed
        // by a touch outside it.
        prgListPopupWindow = new CustomPopupWindow.Builder()
                .setOutSideCancel(true)
                .setheight((int) getResources().getDimension(R.dimen.length_450))
                .setwidth((int) getResources().getDimension(R.dimen.length_360))
                .setContentView(R.layout.popup_window_vod_play_list)
                .setContext(this)
                .setFouse(true)
                .builder();
        TvRecyclerView tvRecyclerListView = (TvRecyclerView) prgListPopupWindow.getItemView(R.id.tv_vod_rec_list);
        tvRecyclerListView.setAdapter(vodPlayPagePrgListAdapter);
        vodPlayPagePrgListAdapter.replaceData(vodVideoBeanList);
        tvRecyclerListView.setOnItemListener(new SimpleOnItemListener() {
            // Remembers the last clicked row so that clicking the same row again does not restart
            // that episode.
            private int mSelectedPosition = -1;

            /**
             * 点击条目后延时 500ms 切换播放
             */
            private final Runnable playSelectedRunnable = () -> {
                playIndex = mSelectedPosition;
                playVodProg();
            };

            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                // Restores the default text colour on the row losing focus; itemView can be null,
                // so it is checked first.
                if (itemView == null) {
                    return;
                }
                TextView itemTextView = itemView.findViewById(R.id.rec_prg_item_text_view);
                itemTextView.setTextColor(getResources().getColor(R.color.vod_type_default));
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (position < 0 || itemView == null) {
                    return;
                }
                TextView itemTextView = itemView.findViewById(R.id.rec_prg_item_text_view);
                itemTextView.setTextColor(getResources().getColor(R.color.vod_type_focus));
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                super.onItemClick(parent, itemView, position);
                if (position < 0 || itemView == null) {
                    return;
                }
                TextView itemTextView = itemView.findViewById(R.id.rec_prg_item_text_view);
                itemTextView.setTextColor(getResources().getColor(R.color.vod_type_focus));
                // Switching is debounced: each new click cancels the pending runnable and posts it
                // again 500 ms later, so only the last of several quick clicks starts playback.
                if (mSelectedPosition != position) {
                    mSelectedPosition = position;
                    handler.removeCallbacks(playSelectedRunnable);
                    handler.postDelayed(playSelectedRunnable, 500);
                }
            }
        });
        prgListPopupWindow.showAtLocation(R.layout.activity_rec_player, Gravity.BOTTOM | Gravity.RIGHT, 20, 60);
    }

    private void showAdView() {
        // Does nothing without ad images or when an ad is already visible; the old bitmap is
        // cleared first so the previous ad does not flash while Glide loads the new one.
        if (adImageList != null && !adImageList.isEmpty() && adImageView.getVisibility() != View.VISIBLE) {
            adImageView.setImageBitmap(null);
            adImageView.setVisibility(View.VISIBLE);
            int imageIndex = Math.abs(new Random().nextInt()) % adImageList.size();
            String imagePath = adImageList.get(imageIndex);

            // The stored path is URI-encoded with "/" left intact and turned into a full image URL
            // by the preferences helper.
            imagePath = sp.getImagePath(Uri.encode(imagePath, "/"));
            Glide.with(this).load(imagePath).transform(new GlideRoundTransform(this)).into(adImageView);
        }
    }

    private void hideAdView() {
        if (adImageView.getVisibility() == View.VISIBLE)
            adImageView.setVisibility(View.GONE);
    }

    /**
     * Returns true only if it actually hid the menu (closing the popup too), which lets the Back
     * key and the video tap tell whether there was anything to hide.
     */
    private boolean hideMenu() {
        if (vodMenuLayout.getVisibility() == View.VISIBLE) {
            if (prgListPopupWindow != null && prgListPopupWindow.isShowing()) {
                prgListPopupWindow.dismiss();
            }
            vodMenuLayout.setVisibility(View.GONE);
            vodMenuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_to_b));
            return true;
        }
        return false;
    }

    /**
     * Does nothing if the menu is already visible; otherwise it slides the menu in, focuses
     * play/pause and starts the hide timer and time loop.
     */
    private void showMenu() {
        if (vodMenuLayout.getVisibility() != View.VISIBLE) {
            vodMenuLayout.setVisibility(View.VISIBLE);
            vodMenuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_from_b));
            playOrPauseBtn.requestFocus();
            handlerHideMenu();
            handlerUpdateTime();
        }
    }

    private void handlerUpdateTime() {
        // Removing pending messages first keeps a single refresh chain running rather than
        // starting a second 500 ms loop.
        handler.removeMessages(HANDLE_UPDATE_TIME);
        handler.sendEmptyMessage(HANDLE_UPDATE_TIME);
    }

    private void handlerHideMenu() {
        // Restarts the countdown, so the menu hides 10 s after the most recent call rather than
        // after the first.
        handler.removeMessages(HANDLE_HIDE_MENU);
        handler.sendEmptyMessageDelayed(HANDLE_HIDE_MENU, MENU_HIDE_DELAY);
    }

    private void getAdImageInfo(final int flag) {
        // The request carries the device MAC and the ad type and is tagged with this activity; the
        // response body is parsed by convertResponse into a list of image paths.
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=" + flag).tag(this).execute(new AbsCallback<List<String>>() {
            @Override
            public void onSuccess(Response<List<String>> response) {
                // Type 0 only stores the list for later pause ads; any other type picks one random
                // watermark and shows it immediately.
                if (flag == 0) {
                    adImageList = response.body();
                } else {
                    adWaterImageList = response.body();
                    if (adWaterImageList != null && adWaterImageList.size() > 0) {
                        //广告图数量
                        int adCount = adWaterImageList.size();
                        int imageIndex = Math.abs(new Random().nextInt()) % adCount;
                        String imagePath = adWaterImageList.get(imageIndex);

                        imagePath = sp.getImagePath(Uri.encode(imagePath, "/"));
                        waterMarkImageView.setVisibility(View.VISIBLE);
                        Glide.with(VodPlayerIjkActivity.this).load(imagePath).transform(new GlideRoundTransform(VodPlayerIjkActivity.this)).into(waterMarkImageView);
                    }
                }
            }

            @Override
            public List<String> convertResponse(okhttp3.Response response) {
                return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                }.getType());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only Back when the menu was visible is consumed here; every other key, including a
        // second Back, still reaches the superclass after its action.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                showMenu();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playOrPause();
                break;
            case KeyEvent.KEYCODE_BACK:
                if (hideMenu()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                fastForward();
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                rewind();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                previous();
                break;
            case KeyEvent.KEYCODE_MENU:
                if (!hideMenu()) {
                    showMenu();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as being on a VOD page for code that reads this flag elsewhere; onPause
        // clears it.
        BaseApplication.getInstance().setInVodPage(true);
        if (ijkVideoView != null) {
            // Starts the current episode when the player is not running, which also reloads it
            // from the beginning after onPause has released the player.
            if (!ijkVideoView.isPlaying()) {
                playVodProg();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //向服务端，发送点播播放时长数据
        updatePrgClickableData();
        BaseApplication.getInstance().setInVodPage(false);
        // Stops and releases the player so nothing plays in the background; onResume must call
        // playVodProg again to rebuild playback.
        ijkVideoView.stopPlayback();
        ijkVideoView.release(true);
        ijkVideoView.stopBackgroundPlay();
        handler.removeMessages(HANDLE_UPDATE_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initView.
        unregisterReceiver(myProgramChangeBroadcastReceiver);
        if (operateTimer != null) {
            operateTimer.cancel();
        }
        // A null token clears every pending message and runnable, including a delayed episode
        // switch from the popup, so none run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新节目点击数据
     */
    private void updatePrgClickableData() {
        // Skips the report when there is no list or the index is past the end, as after completion
        // advanced beyond the last episode.
        if (vodVideoBeanList == null || vodVideoBeanList.size() == 0 || playIndex >= vodVideoBeanList.size()) {
            return;
        }
        String vodPrgName;
        // A single item is reported under the plain title; otherwise the episode number is
        // appended, e.g. "Show" and number 3 give "Show_3".
        if (vodVideoBeanList.size() == 1) {
            vodPrgName = vodName;
        } else {
            //带集数的节目名
            vodPrgName = MessageFormat.format("{0}_{1}", vodName, vodVideoBeanList.get(playIndex).getNumber());
        }
        // The reported duration is the current playback position in milliseconds, not the episode
        // length.
        long duration = ijkVideoView.getCurPosition();
        int clientId = BaseApplication.getInstance().getClient().getId();
        String url = mIptvSP.getUrl("AddVodRecord") + "?clientId=" + clientId +
                "&vodName=" + URLEncoder.encode(String.valueOf(vodPrgName)) +
                "&duration=" + duration;
        Log.e("--", "----------------request VOD ----Url == " + url);
        // Sent asynchronously; failures are only logged and the response body is read just for
        // logging.
        HttpUtil.sendOkHttpRequest(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                Log.e("---", "-------" + response.body().string());
            }
        });
    }
}
