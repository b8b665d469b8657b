/*
 * Plays a list of on-demand videos passed in the launching Intent, one item at a time, loading
 * each from a base HTTP path plus the item's URL-encoded name. Remote keys, on-screen buttons, the
 * seek bar, a popup item list and a control broadcast all lead to the same few actions
 * (play/pause, next, previous, seek), which share playIndex, duration and the player view. A
 * main-thread Handler runs two loops: a 500 ms refresh of the time text and seek bar while the
 * menu is visible, and a 10 s menu auto-hide. Seek-bar drags are debounced through a Timer.
 * Pausing shows a random ad image, a watermark image is shown once loaded, and a viewing record
 * goes to the server when an item completes or when hideMenu finds the menu already hidden.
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
import com.rennolix.wanchuan.iptv3.widget.live.MyMediaPlayer;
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

public class VodPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for the Handler below; handlerHideMenu and handlerUpdateTime remove any
     * pending message of their kind before sending a new one.
     */
    private static final int HANDLE_HIDE_MENU = 0x10001;
    private static final int HANDLE_UPDATE_TIME = 0x10003;
    private static final int HANDLE_SEEK_TO = 0x10002;
    /**
     * Menu auto-hide delay in milliseconds, 10 s.
     */
    private static final int MENU_HIDE_DELAY = 10000;
    /**
     * Seek step for fast-forward, rewind and seek-bar key presses: 20000 in player position units,
     * which the broadcast handler treats as milliseconds (seconds × 1000), so 20 s.
     */
    private static final int MEDIA_STEP_SECONDS = 20000;

    /**
     * Items to play, taken from the launching Intent; playIndex is a zero-based index into it and
     * is shown to the user as playIndex + 1.
     */
    private List<VodVideoBean> vodVideoBeanList;

    /**
     * Title prefix for the loading text, the time text and the viewing record name.
     */
    private String vodName;

    private RelativeLayout vodMenuLayout;
    private ImageButton playOrPauseBtn;
    private ImageButton nextBtn;
    private ImageButton previousBtn;
    private ImageButton fastForwardBtn;
    private ImageButton rewindBtn;
    private ImageButton menuBtn;

    private MyMediaPlayer myMediaPlayer;

    private CustomPopupWindow prgListPopupWindow;

    private SeekBar seekView;
    private ImageView adImageView;
    private ImageView waterMarkImageView;
    /**
     * Pause-ad image paths (request type 0) and watermark image paths (request type 4), both
     * filled by getAdImageInfo.
     */
    private List<String> adImageList;
    private List<String> adWaterImageList;

    private int playIndex;
    /**
     * Total length reported by the player in onPrepared; it is also the seek bar maximum and the
     * fast-forward cap.
     */
    private int duration;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private LinearLayout loadingLayout;
    private ProgressBar loadingImage;
    private TextView loadingText;

    /**
     * Debounce timer for seek-bar drags; each drag step cancels the previous timer, so only the
     * last position is sought.
     */
    private Timer operateTimer;

    private IptvSP sp;
    /**
     * False while the user drags the seek bar, so the refresh loop stops overwriting the bar; set
     * back to true after the delayed seek runs.
     */
    private boolean updateTimeFlag = true;
    /**
     * Position saved in onPause and applied once in onPrepared, then reset to 0 so later loads
     * start from the beginning.
     */
    private int resumePosition;

    /**
     * Created during construction on the main thread, so its messages run there; the seek Timer
     * reaches the player only through it.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case HANDLE_HIDE_MENU:
                    // While the item popup is open, the hide is pushed back by another 10 s;
                    // otherwise the refresh loop is stopped along with the menu.
                    if (prgListPopupWindow != null && prgListPopupWindow.isShowing()) {
                        // 如果弹出菜单未消失, 则延迟
                        handlerHideMenu();
                    } else {
                        // 隐藏菜单
                        handler.removeMessages(HANDLE_UPDATE_TIME);
                        hideMenu();
                    }

                    break;
                case HANDLE_UPDATE_TIME:
                    if (null != myMediaPlayer) {
                        // 更新时间和滚动条
                        Log.e("----", "---------------------------HANDLE_UPDATE_TIME-");
                        try {
                            int times = myMediaPlayer.getCurrentPosition();
                            currentTimeText.setText(vodName + (playIndex + 1) + " " + IptvUtil.formatPlayTime(times));
                            seekView.setProgress(times);
                            // The loop reschedules itself every 500 ms only while the menu is
                            // visible and no drag is in progress; handlerUpdateTime restarts it.
                            if (updateTimeFlag && vodMenuLayout.getVisibility() == View.VISIBLE) {
                                handler.sendEmptyMessageDelayed(HANDLE_UPDATE_TIME, 500);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case HANDLE_SEEK_TO:
                    //延时设置播放时间
                    try {
                        // Arrives 500 ms after the last drag step with the target position in
                        // arg1; it seeks, resumes if paused, re-enables the refresh loop and
                        // re-arms the auto-hide.
                        if (null != myMediaPlayer) {
                            myMediaPlayer.seekTo(message.arg1);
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
            super.handleMessage(message);
        }
    };

    private final BroadcastReceiver myProgramChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // Codes in vod_control_type: 1 previous, 2 next, 3 play item by number, 4 and 5
                // toggle play/pause, 6 relative seek, 7 absolute seek; other codes do nothing.
                if (action.equals("com.rennolix.wanchuan.iptv3.VOD_PRG_CONTROL")) {
                    int type = intent.getIntExtra("vod_control_type", -1);
                    long programNumber;
                    long secondTime;
                    switch (type) {
                        // 上一个
                        case 1:
                            previous();
                            break;
                        // 下一个
                        case 2:
                            next();
                            break;
                        // 按集数播放, -1 表示最后一集
                        case 3:
                            // Numbers are one-based: with 5 items, 3 plays index 2 and -1 plays
                            // index 4, while 0, 6 or the missing-extra default -2 do nothing.
                            programNumber = intent.getLongExtra("vod_control_value", -2);
                            if (vodVideoBeanList == null || vodVideoBeanList.isEmpty() || vodVideoBeanList.size() == 0) {
                                return;
                            }
                            if (programNumber == -1) {
                                playIndex = vodVideoBeanList.size() - 1;
                                playVodProg();
                            } else if (programNumber > 0
                                    && programNumber <= vodVideoBeanList.size()) {
                                playIndex = (int) programNumber - 1;
                                playVodProg();
                            }
                            break;
                        // 播放/暂停
                        case 4:
                            playOrPause();
                            break;
                        case 5:
                            playOrPause();
                            break;
                        // 相对当前位置跳转(秒)
                        case 6:
                            secondTime = intent.getLongExtra("vod_control_value", -1);
                            if (myMediaPlayer != null) {
                                try {
                                    // The value is an offset in seconds added to the current
                                    // position: at 60000 with value -10 the target is 50000.
                                    int newSeekTime = (int) (myMediaPlayer.getCurrentPosition() + (secondTime * 1000));
                                    myMediaPlayer.seekTo(newSeekTime);
                                    play();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // 跳转到指定位置(秒)
                        case 7:
                            secondTime = intent.getLongExtra("vod_control_value", -1);
                            if (myMediaPlayer != null) {
                                try {
                                    // The value is a position in seconds converted to player
                                    // units: 90 gives 90000.
                                    int newSeekTime = (int) secondTime * 1000;
                                    myMediaPlayer.seekTo(newSeekTime);
                                    play();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vod_player);
        ButterKnife.bind(this);
        sp = new IptvSP(this);

        myMediaPlayer = findViewById(R.id.vod_my_mediaplayer_view);
        myMediaPlayer.setVisibility(View.VISIBLE);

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
        // Registered here and unregistered only in onDestroy, so control broadcasts are handled
        // while the page is paused too.
        IntentFilter it = new IntentFilter();
        it.addAction("com.rennolix.wanchuan.iptv3.VOD_PRG_CONTROL");
        registerReceiver(myProgramChangeBroadcastReceiver, it);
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
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Only user drags are handled; the refresh loop's own setProgress calls arrive
                // with fromUser false and are ignored.
                if (fromUser) {
                    updateTimeFlag = false;
                    if(operateTimer != null){
                        operateTimer.cancel();
                    }
                    // A fresh Timer per step, with the old one canceled, makes a long drag seek
                    // only once, 500 ms after it stops; the TimerTask runs off the main thread, so
                    // it posts to the handler instead of touching the player.
                    operateTimer = new Timer();
                    operateTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            VodPlayerActivity.this.handler.sendMessage(
                                    VodPlayerActivity.this.handler.obtainMessage(HANDLE_SEEK_TO, progress, 0));
                        }
                    }, 500);
                    // The time text follows the thumb at once even though the seek itself is
                    // delayed.
                    String time = IptvUtil.formatPlayTime(progress);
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
        myMediaPlayer.setOnClickListener(this);
        myMediaPlayer.setSurfaceDestroyedListener(() -> Log.d("OnSurfaceDestroyed", "---------------------OnSurfaceDestroyed"));
        // On error the loading layout stays up, showing the failure text with the spinner hidden.
        myMediaPlayer.setMediaPlayerOnErrorListener(() -> {
            loadingText.setText(getResources().getString(R.string.vod_loading_failed));
            loadingImage.setVisibility(View.GONE);
            Log.d("OnError", "---------------------OnError");
        });
        // Once a source is ready, the bar range becomes the duration and its key step matches
        // fast-forward, a saved pause position is restored once, and the menu is shown with its
        // auto-hide and refresh loops started.
        myMediaPlayer.setMediaPlayerOnPrepareListener(() -> {
            loadingLayout.setVisibility(View.GONE);
            duration = myMediaPlayer.getDuration();
            seekView.setMax(duration);
            seekView.setKeyProgressIncrement(MEDIA_STEP_SECONDS);
            if (resumePosition > 0) {
                try {
                    myMediaPlayer.seekTo(resumePosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resumePosition = 0;
            }
            totalTimeText.setText(IptvUtil.formatPlayTime(duration));
            vodMenuLayout.setVisibility(View.VISIBLE);
            playOrPauseBtn.requestFocus();
            handlerHideMenu();
            handlerUpdateTime();
            Log.d("OnPrepared", "---------------------OnPrepared");
        });
        // Completion first reports the viewing record. A single item closes the page. Otherwise a
        // position past 10 s counts as a real end and advances, closing after the last item; at 10
        // s or less it is treated as a failed load. Example: with 3 items, index 2 ending at
        // 1500000 gives index 3 and finish, while ending at 4000 shows the failure text.
        myMediaPlayer.setMediaPlayerOnCompletionListener(() -> {
            try {
                updatePrgClickableData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(vodVideoBeanList.size() == 1){
                finish();
            }else {
                int times = myMediaPlayer.getCurrentPosition();
                Log.e("---", "play times == " + times);
                if (times > 10 * 1000) {
                    playIndex++;
                    if (playIndex < vodVideoBeanList.size()) {
                        playVodProg();
                    } else {
                        finish();
                    }
                } else {
                    loadingText.setText(getResources().getString(R.string.vod_loading_failed));
                    loadingImage.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // getVodData may call finish() on an empty list, but that does not stop this method; the
        // two ad requests are still sent.
        getVodData();
        getAdImageInfo(0);
        // 获取水印广告图片信息
        getAdImageInfo(4);
    }

    /**
     * Any index past the end wraps to 0. Setting the data source starts the load; the prepared,
     * error and completion listeners take over from there.
     */
    private synchronized void playVodProg() {
        if (playIndex >= vodVideoBeanList.size()) {
            playIndex = 0;
        }
        String httpPath = sp.getHttpVodPath();
        // URLEncoder turns spaces into '+', which are rewritten to %20 for a path: 'Ep 1.mp4'
        // becomes 'Ep%201.mp4', while a real '+' is already %2B and is left alone.
        String url = httpPath+ URLEncoder.encode(vodVideoBeanList.get(playIndex).getVideoName()).replace("+", "%20");
        Log.e("----","--- url ===="+url);
        myMediaPlayer.setDataSourceUrl(url);
        loadingText.setText(vodName + (playIndex + 1));
        loadingImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);

    }

    //获取VOD节目信息
    private void getVodData() {
        Intent it = getIntent();
        vodName = it.getStringExtra("vod_program_name");
        playIndex = it.getIntExtra("vod_program_index", 0);
        // playIndex is used as given; playVodProg wraps it to 0 when it is past the end of this
        // list.
        vodVideoBeanList = it.getParcelableArrayListExtra("vod_program_urls");

        if (vodVideoBeanList == null || vodVideoBeanList.size() <= 0) {
            Toast.makeText(VodPlayerActivity.this, getResources()
                    .getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void playOrPause() {
        if (null != myMediaPlayer) {
            try {
                // Pausing shows an ad image and cancels the pending auto-hide so the menu stays
                // up; resuming hides the ad.
                if (myMediaPlayer.isPlaying()) {
                    myMediaPlayer.pause();
                    playOrPauseBtn.setImageResource(R.drawable.icon_play);
                    showAdView();
                    // 暂停时不自动隐藏菜单
                    handler.removeMessages(HANDLE_HIDE_MENU);
                } else {
                    hideAdView();
                    myMediaPlayer.start();
                    playOrPauseBtn.setImageResource(R.drawable.icon_pause);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * At the last item the index is stepped back and only a toast is shown: with 3 items at index
     * 2 it goes to 3, then back to 2.
     */
    private void next() {
        if (vodVideoBeanList != null && !vodVideoBeanList.isEmpty()) {
            playIndex++;
            if (playIndex >= vodVideoBeanList.size()) {
                playIndex--;
                Toast.makeText(VodPlayerActivity.this, getResources()
                        .getString(R.string.vod_program_last), Toast.LENGTH_SHORT).show();
            } else {
                playVodProg();
            }
        }
    }

    /**
     * At index 0 the index goes to -1 and back to 0 with a toast, so it never leaves the list.
     */
    private void previous() {
        if (vodVideoBeanList != null && !vodVideoBeanList.isEmpty()) {
            playIndex--;
            if (playIndex < 0) {
                playIndex++;
                Toast.makeText(VodPlayerActivity.this, getResources()
                        .getString(R.string.vod_program_first), Toast.LENGTH_SHORT).show();
            } else {
                playVodProg();
            }
        }
    }

    private void fastForward() {
        if (null != myMediaPlayer) {
            try {
                int times = myMediaPlayer.getCurrentPosition();
                // Capped at duration: at 590000 of 600000 the target is min(610000, 600000) =
                // 600000.
                int newTime = Math.min(times + MEDIA_STEP_SECONDS, duration);
                this.myMediaPlayer.seekTo(newTime);
                play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void rewind() {
        if (null != myMediaPlayer) {
            try {
                int times = myMediaPlayer.getCurrentPosition();
                // Floored at 0: at 15000 the target is max(-5000, 0) = 0.
                int newTime = Math.max(times - MEDIA_STEP_SECONDS, 0);
                this.myMediaPlayer.seekTo(newTime);
                play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts only when not already playing, so calling it after every seek leaves running playback
     * alone; it also hides the ad and sets the pause icon.
     */
    private void play() {
        if (null != myMediaPlayer) {
            try {
                if (!myMediaPlayer.isPlaying()) {
                    hideAdView();
                    myMediaPlayer.start();
                    playOrPauseBtn.setImageResource(R.drawable.icon_pause);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clicking the video toggles the menu: hideMenu returns false when the menu was
            // already hidden, and only then is it shown.
            case R.id.vod_my_mediaplayer_view:
                if (!hideMenu()) {
                    showMenu();
                }
                break;

            case R.id.vod_play_btn:
            case R.id.vod_next_btn:
            case R.id.vod_previous_btn:
            case R.id.vod_ff_btn:
            case R.id.vod_rewind_btn:
            case R.id.rec_menu_btn:
                // Every menu button press re-arms the 10 s auto-hide and restarts the refresh loop
                // before acting.
                handlerHideMenu();
                handlerUpdateTime();
                switch (view.getId()) {
                    case R.id.vod_play_btn:
                        playOrPause();
                        break;
                    case R.id.vod_next_btn:
                        next();
                        break;
                    case R.id.vod_previous_btn:
                        previous();
                        break;
                    case R.id.vod_ff_btn:
                        fastForward();
                        break;
                    case R.id.vod_rewind_btn:
                        rewind();
                        break;
                    case R.id.rec_menu_btn:
                        showPrgListPopWin();
                        break;
                }
                break;
        }
    }

    private void showPrgListPopWin() {
        int popupWidth = (int) getResources().getDimension(R.dimen.length_360);
        int popupHeight = (int) getResources().getDimension(R.dimen.length_450);
        // A new popup is built on each open, so its listener's selection memory starts fresh; the
        // adapter is one shared field and gets the full list each time.
        prgListPopupWindow = new CustomPopupWindow.Builder()
                .setOutSideCancel(true)
                .setheight(popupHeight)
                .setwidth(popupWidth)
                .setContentView(R.layout.popup_window_vod_play_list)
                .setContext(this)
                .setFouse(true)
                .builder();

        TvRecyclerView prgListView = (TvRecyclerView) prgListPopupWindow.getItemView(R.id.tv_vod_rec_list);
        prgListView.setAdapter(vodPlayPagePrgListAdapter);
        vodPlayPagePrgListAdapter.replaceData(vodVideoBeanList);
        prgListView.setOnItemListener(new SimpleOnItemListener() {
            // Last clicked position within this popup; clicking it again does nothing, so repeated
            // clicks don't restart the same item.
            private int mSelectedPosition = -1;

            // The item losing focus goes back to the default color, and the item gaining focus
            // gets the focus color.
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) {
                    return;
                }
                TextView content = itemView.findViewById(R.id.rec_prg_item_text_view);
                content.setTextColor(getResources().getColor(R.color.vod_type_default));
            }

            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (position < 0 || itemView == null) {
                    return; // 没有选中item
                }
                TextView content = itemView.findViewById(R.id.rec_prg_item_text_view);
                content.setTextColor(getResources().getColor(R.color.vod_type_focus));
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                super.onItemClick(parent, itemView, position);
                if (position >= 0 && itemView != null) {
                    TextView content = itemView.findViewById(R.id.rec_prg_item_text_view);
                    content.setTextColor(getResources().getColor(R.color.vod_type_focus));
                    if (mSelectedPosition != position) {
                        mSelectedPosition = position;
                        // Debounced: a new click within 500 ms replaces the pending one, so only
                        // the last choice is played.
                        handler.removeCallbacks(playSelectedRunnable);
                        handler.postDelayed(playSelectedRunnable, 500);
                    }
                }
            }

            // Runs on the handler, so onDestroy's removeCallbacksAndMessages also drops a choice
            // that is still pending.
            private final Runnable playSelectedRunnable = () -> {
                playIndex = mSelectedPosition;
                playVodProg();
            };
        });
        prgListPopupWindow.showAtLocation(R.layout.activity_rec_player, Gravity.BOTTOM | Gravity.RIGHT, 20, 60);
    }

    private void showAdView() {
        // Shown only when ad paths exist and the ad isn't already up; the old bitmap is cleared so
        // it does not show while Glide loads the new one.
        if (null != adImageList && !adImageList.isEmpty() && adImageView.getVisibility() != View.VISIBLE) {
            // 显示广告图片
            adImageView.setImageBitmap(null);
            adImageView.setVisibility(View.VISIBLE);
            // 对url进行编码
            String imageUrl = Uri.encode(adImageList.get(Math.abs(new Random().nextInt()) % adImageList.size()), "/");
            imageUrl = sp.getImagePath(imageUrl);
            Glide.with(this).load(imageUrl).transform(new GlideRoundTransform(this)).into(adImageView);
        }
    }

    private void hideAdView() {
        if (adImageView.getVisibility() == View.VISIBLE) {
            // 隐藏广告图片
            adImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true if it hid the menu, closing any open popup first; if the menu was already
     * hidden it reports the viewing record and returns false, which callers use to toggle the menu
     * or to let Back through.
     */
    private boolean hideMenu() {
        if (vodMenuLayout.getVisibility() == View.VISIBLE) {
            if (null != prgListPopupWindow && prgListPopupWindow.isShowing()) {
                prgListPopupWindow.dismiss();
            }
            //隐藏菜单
            vodMenuLayout.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_to_b);
            vodMenuLayout.startAnimation(animation);
            return true;
        } else {
            try {
                //上报点播记录
                updatePrgClickableData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    private void showMenu() {
        // Does nothing if the menu is already visible, so a second Enter press does not re-arm the
        // timers.
        if (vodMenuLayout.getVisibility() != View.VISIBLE) {
            //显示菜单
            vodMenuLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_from_b);
            vodMenuLayout.startAnimation(animation);
            // 获取焦点
            playOrPauseBtn.requestFocus();
            // 10s后进度条自动隐藏
            handlerHideMenu();
            handlerUpdateTime();
        }
    }

    /**
     * 进度条更新
     */
    private void handlerUpdateTime() {
        // Removing first keeps a single refresh chain; without it each call would start another
        // 500 ms loop alongside the old one.
        handler.removeMessages(HANDLE_UPDATE_TIME);
        handler.sendEmptyMessage(HANDLE_UPDATE_TIME);
    }

    /**
     * 隐藏菜单条
     */
    private void handlerHideMenu() {
        // Removing first restarts the 10 s count from now instead of hiding at the earlier time.
        handler.removeMessages(HANDLE_HIDE_MENU);
        handler.sendEmptyMessageDelayed(HANDLE_HIDE_MENU, MENU_HIDE_DELAY);
    }

    /**
     * 获取广告图片信息
     */
    private void getAdImageInfo(final int flag) {
        // Type 0 requests pause-ad images and type 4 watermark images; the same flag picks which
        // list the result goes to.
        String url = mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext()) + "&type=" + flag;

        OkGo.<List<String>>get(url).tag(this).execute(new AbsCallback<List<String>>() {

            @Override
            public void onSuccess(Response<List<String>> response) {
                // Ad paths are only stored here and shown on pause; from the watermark paths one
                // is picked at random and shown at once.
                if (flag == 0) {
                    adImageList = response.body();
                } else {
                    adWaterImageList = response.body();
                    if (adWaterImageList != null && adWaterImageList.size() > 0) {
                        String photo = adWaterImageList.get(Math.abs(new Random().nextInt()) % adWaterImageList.size());
                        String imageUrl = Uri.encode(photo, "/");
                        imageUrl = sp.getImagePath(imageUrl);

                        waterMarkImageView.setVisibility(View.VISIBLE);
                        Glide.with(VodPlayerActivity.this).load(imageUrl).transform(new GlideRoundTransform(VodPlayerActivity.this)).into(waterMarkImageView);
                    }
                }
            }

            @Override
            public List<String> convertResponse(okhttp3.Response response) {
                // The raw body is parsed into a list of strings by GsonParser before onSuccess
                // sees it.
                return GsonParser.toObjectOrList(response, new TypeToken<List<String>>() {
                }.getType());
            }
        });
    }

    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Media keys act directly and still fall through to super; Enter shows the menu; Menu
        // toggles it; Back is consumed only when it hides the menu, otherwise hideMenu reports the
        // record and Back goes on to super.
        switch (keyCode) {
            // 播放/暂停
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playOrPause();
                break;
            // 快进
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                fastForward();
                break;
            // 快退
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                rewind();
                break;
            // 下一个
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                next();
                break;
            // 上一个
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                previous();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // 遥控器确定事件, 显示菜单
                showMenu();
                break;
            case KeyEvent.KEYCODE_MENU:
                // 遥控器菜单事件
                if (!hideMenu()) {
                    showMenu();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // 遥控器返回键, 隐藏菜单
                if (hideMenu()) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.getInstance().setInVodPage(true);
        // Whenever the page becomes visible with the player idle, the current item is reloaded
        // from its URL; the prepared listener puts back the position saved in onPause.
        if (null != myMediaPlayer && !myMediaPlayer.isPlaying()) {
            Log.e("----- ", "--------call playVodProg111111111");
            playVodProg();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseApplication.getInstance().setInVodPage(false);
        // The position is saved only while playing; the refresh loop is stopped while the page is
        // away.
        if (null != myMediaPlayer && myMediaPlayer.isPlaying()) {
            resumePosition = myMediaPlayer.getCurrentPosition();
            myMediaPlayer.pause();
        }
        handler.removeMessages(HANDLE_UPDATE_TIME);
    }

    @Override
    protected void onDestroy() {
        // The seek timer is canceled and every pending message and posted runnable is cleared, so
        // no seek or item change runs after the page is gone.
        super.onDestroy();
        unregisterReceiver(myProgramChangeBroadcastReceiver);
        if (operateTimer != null) {
            operateTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * One adapter reused by every popup.
     */
    private final VodPlayPagePrgListAdapter vodPlayPagePrgListAdapter = new VodPlayPagePrgListAdapter();

    private void updatePrgClickableData() {
        // Nothing is sent without a list or with an index past the end.
        if (vodVideoBeanList == null || vodVideoBeanList.size() == 0 || playIndex >= vodVideoBeanList.size()) {
            return;
        }

        String vodPrgName;
        long duration;
        // A single item is reported under its title, a series as title, underscore and the item's
        // number, e.g. vodName_3.
        if (vodVideoBeanList.size() == 1) {
            // 单节目
            vodPrgName = vodName;
        } else {
            // 剧集
            vodPrgName = MessageFormat.format("{0}_{1}", vodName, vodVideoBeanList.get(playIndex).getNumber());
        }
        // This local duration holds the current play position, not the total length held in the
        // field of the same name, so the server gets how far playback got.
        if (myMediaPlayer != null) {
            duration = myMediaPlayer.getCurrentPosition();
        } else {
            duration = 0;
        }

        int clientId = BaseApplication.getInstance().getClient().getId();
        String url = mIptvSP.getUrl("AddVodRecord");
        // Only the name is URL-encoded; the client id and the position are numbers.
        url = url + "?clientId=" + clientId + "&vodName=" + URLEncoder.encode(String.valueOf(vodPrgName)) + "&duration=" + duration;
        Log.e("--", "----------------request VOD ----Url == "+url);
        // Sent asynchronously; failures are only printed and the response body is only logged.
        HttpUtil.sendOkHttpRequest(url,  new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                Log.e("---","-------"+response.body().string());
            }
        });
    }
}
