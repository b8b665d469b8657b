/*
 * Plays a list of recorded programme entries passed in the launching Intent, one at a time, in an
 * IjkVideoView with an overlay control menu, a progress bar and a side list for picking entries.
 * initData reads the list and start index, requests pause-ad and watermark images, and opens the
 * current entry through playRecProg. The prepared listener reveals the menu and starts two timed
 * loops on the shared handler: auto-hide after ten seconds of no input, and a half-second progress
 * refresh. playIndex and recordList are the shared state every navigation path changes, and
 * completion of a long enough item advances playIndex or closes the screen.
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
import com.rennolix.wanchuan.iptv3.adapter.RecEpgPlayPagePrgListAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.GlideRoundTransform;
import com.rennolix.wanchuan.iptv3.bean.RecordEpgType;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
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

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RecEpgPrgPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Handler message codes: auto-hide the menu, perform a debounced seek (target in arg1), and
     * refresh the time label and progress bar.
     */
    private static final int HANDLE_HIDE_MENU = 0x00010001;
    private static final int HANDLE_SEEK_TO = 0x00010002;
    private static final int HANDLE_UPDATE_TIME = 0x00010003;
    /**
     * Menu hides 10000 ms after the last reset by handlerHideMenu.
     */
    private static final int MENU_HIDE_DELAY = 10 * 1000;
    /**
     * Despite the name this is 20000 ms, the jump used by fast-forward, rewind and the seek bar's
     * key increment.
     */
    private static final int MEDIA_STEP_SECONDS = 20 * 1000;
    private List<RecordEpgType.DataBean> recordList;
    private int playIndex;
    private ImageView adImageView, waterMarkImageView;
    private IjkVideoView ijkVideoView;
    private SeekBar seekView;
    private RelativeLayout vodMenuLayout;
    private TextView currentTimeText, totalTimeText, loadingText;
    private ImageButton playOrPauseBtn, nextBtn, previousBtn, menuBtn,
            fastForwardBtn, rewindBtn;
    private LinearLayout loadingLayout;
    private ProgressBar loadingImage;
    /**
     * Total length in player time units, set on prepare and used as the seek bar maximum and the
     * fast-forward clamp.
     */
    private int duration;
    private CustomPopupWindow recListPopupWindow;
    private final RecEpgPlayPagePrgListAdapter recPlayPagePrgListAdapter = new RecEpgPlayPagePrgListAdapter();
    private List<String> adImageList, adWaterImageList;
    private IptvSP sp;
    /**
     * Debounce timer for seek bar drags; replaced on every user change and cancelled in onDestroy.
     */
    private Timer operateTimer;
    /**
     * Cleared while the user is dragging so the refresh loop stops re-posting and cannot overwrite
     * the dragged position; set again once the delayed seek runs.
     */
    private boolean updateTimeFlag = true;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // While the programme list popup is open the hide is postponed by re-arming the 10
                // s timer instead of hiding, so the menu is not pulled out from under the list.
                case HANDLE_HIDE_MENU:
                    if (recListPopupWindow == null || !recListPopupWindow.isShowing()) {
                        // Stops the refresh loop before hiding, since there is nothing visible to
                        // update.
                        handler.removeMessages(HANDLE_UPDATE_TIME);
                        hideMenu();
                    } else {
                        handlerHideMenu();
                    }
                    break;
                // Runs on the main thread although scheduled from the Timer thread, so the player
                // and views are touched safely; resumes playback and restarts both timed loops.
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
                case HANDLE_UPDATE_TIME:
                    // The index bound protects against playIndex having been advanced past the end
                    // by the completion listener before finish takes effect.
                    if (ijkVideoView != null && playIndex < recordList.size()) {
                        int mPlayTime = ijkVideoView.getCurrentPosition();
                        currentTimeText.setText(recordList.get(playIndex).getTitle() + " " + IptvUtil.formatPlayTime(mPlayTime));
                        // Position and seek bar share the same unit because setMax received the
                        // player's duration, so progress maps directly onto the timeline.
                        seekView.setProgress(mPlayTime);
                        // The loop re-posts itself every 500 ms only while the menu is visible and
                        // no drag is pending; either condition failing ends it until
                        // handlerUpdateTime is called again.
                        if (updateTimeFlag && vodMenuLayout.getVisibility() == View.VISIBLE) {
                            handler.sendEmptyMessageDelayed(HANDLE_UPDATE_TIME, 500);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rec_player);
        ButterKnife.bind(this);
        sp = new IptvSP(this);
        ijkVideoView = findViewById(R.id.vod_my_rec_ijk_view);
        ijkVideoView.setVisibility(View.VISIBLE);
        adImageView = findViewById(R.id.vod_ad_view);
        seekView = findViewById(R.id.seek_view);
        vodMenuLayout = findViewById(R.id.vod_menu_layout);
        playOrPauseBtn = findViewById(R.id.vod_play_btn);
        nextBtn = findViewById(R.id.vod_next_btn);
        previousBtn = findViewById(R.id.vod_previous_btn);
        menuBtn = findViewById(R.id.rec_menu_btn);
        fastForwardBtn = findViewById(R.id.vod_ff_btn);
        rewindBtn = findViewById(R.id.vod_rewind_btn);
        currentTimeText = findViewById(R.id.current_time_view);
        totalTimeText = findViewById(R.id.total_time_view);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = findViewById(R.id.loading_image);
        loadingText = findViewById(R.id.loading_text_view);
        waterMarkImageView = findViewById(R.id.vod_water_mark_image_view);
    }

    @Override
    protected void initListener() {
        playOrPauseBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        fastForwardBtn.setOnClickListener(this);
        rewindBtn.setOnClickListener(this);
        setMyPlayerListener();
        setSeekBarProgressChangedListener();
    }

    /**
     * Turns user changes on the seek bar into one delayed seek: each change cancels the previous
     * timer and schedules a new one 500 ms later, so a fast drag from 0 through 30000 to 60000 ms
     * seeks only once, to 60000.
     */
    private void setSeekBarProgressChangedListener() {
        seekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Programmatic setProgress calls from the refresh loop arrive with fromUser false
                // and are ignored here, otherwise every refresh would trigger a seek.
                if (fromUser) {
                    updateTimeFlag = false;
                    if (operateTimer != null) {
                        operateTimer.cancel();
                    }
                    operateTimer = new Timer();
                    operateTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendMessage(handler.obtainMessage(HANDLE_SEEK_TO, progress, 0));
                        }
                    }, 500);
                    // The label shows the dragged target at once, before the seek is actually
                    // performed.
                    String time = IptvUtil.formatPlayTime(progress);
                    currentTimeText.setText(recordList.get(playIndex).getTitle() + " " + time);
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
        // On error the loading overlay stays up with a failure text and the spinner hidden;
        // returning false leaves further error handling to the view.
        ijkVideoView.setOnErrorListener((iMediaPlayer, i, i1) -> {
            loadingText.setText(getResources().getString(R.string.vod_loading_failed));
            loadingImage.setVisibility(View.GONE);
            Log.d("OnError", "---------------------OnError");
            return false;
        });
        // Preparation is the point where duration becomes known, so the seek bar range, its 20 s
        // key step and the total-time label are configured here before the menu is shown and both
        // handler loops start.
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
        // Completion is trusted only if playback reached more than 10000 ms; a stream ending at,
        // say, 4000 ms is treated as a load failure and shows the failure text instead of skipping
        // to the next entry.
        ijkVideoView.setOnCompletionListener(iMediaPlayer -> {
            int times = ijkVideoView.getCurrentPosition();
            Log.e("---", "play times == " + times);
            if (times > 10 * 1000) {
                playIndex += 1;
                // With three entries, finishing index 2 makes playIndex 3, which is not below the
                // size, so the screen closes instead of wrapping around.
                if (playIndex < recordList.size()) {
                    playRecProg();
                } else {
                    finish();
                }
            } else {
                loadingText.setText(getResources().getString(R.string.vod_loading_failed));
                loadingImage.setVisibility(View.GONE);
            }
            Log.d("OnCompletion", "---------------------OnCompletion");
        });
    }

    @Override
    protected void initData() {
        // Order matters: getVodData must fill recordList and playIndex before playRecProg reads
        // them; the two ad requests run asynchronously and do not delay playback.
        getVodData();
        // Type 0 fills the pause-ad list and type 4 fills the watermark list; see the flag branch
        // in getAdImageInfo.
        getAdImageInfo(0);
        getAdImageInfo(4);
        playRecProg();
    }

    /**
     * Opens the URL of the entry at playIndex and shows the loading overlay with its title until
     * the prepared listener hides it.
     */
    private void playRecProg() {
        // Returns quietly on a missing or empty list, which is also what keeps this call harmless
        // after getVodData has already called finish.
        if (recordList == null || recordList.isEmpty()) {
            return;
        }
        // An out-of-range index, for example an Intent index of 7 for a five-item list, falls back
        // to the first entry rather than throwing.
        if (playIndex >= recordList.size()) {
            playIndex = 0;
        }
        String url = recordList.get(playIndex).getUrl();
        Log.e("RecPlayerActivity", "recProg play url == " + url);
        // The player setting picks the second argument passed to setVideoPath: flag 1 gives 2, any
        // other value gives 1.
        if (BaseApplication.getInstance().getSettings().getPlayerFlag() == 1) {
            ijkVideoView.setVideoPath(url, 2);
        } else {
            ijkVideoView.setVideoPath(url, 1);
        }
        ijkVideoView.start();
        loadingText.setText(recordList.get(playIndex).getTitle());
        loadingImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Reads the start index and the parcelable entry list from the Intent; a missing or empty list
     * shows a toast and finishes, but execution continues, so callers must still guard against an
     * empty list.
     */
    private void getVodData() {
        Intent intent = getIntent();
        playIndex = intent.getIntExtra("rec_program_index", 0);
        recordList = intent.getParcelableArrayListExtra("rec_program_urls");
        if (recordList == null || recordList.size() <= 0) {
            Toast.makeText(this, getResources().getString(R.string.vod_player_null), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Toggles playback; pausing shows a random pause-ad image and cancels the auto-hide so the
     * menu stays up while paused.
     */
    private void playOrPause() {
        if (ijkVideoView != null) {
            try {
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

    /**
     * Steps forward without wrapping: with three entries at index 2 the increment to 3 is undone
     * and a last-programme toast is shown instead.
     */
    private void next() {
        if (recordList == null || recordList.isEmpty()) {
            return;
        }
        playIndex++;
        if (playIndex >= recordList.size()) {
            playIndex--;
            Toast.makeText(this, getResources().getString(R.string.vod_program_last), Toast.LENGTH_SHORT).show();
        } else {
            playRecProg();
        }
    }

    /**
     * Mirror of next: at index 0 the decrement to -1 is undone and a first-programme toast is
     * shown.
     */
    private void previous() {
        if (recordList == null || recordList.isEmpty()) {
            return;
        }
        playIndex--;
        if (playIndex < 0) {
            playIndex++;
            Toast.makeText(this, getResources().getString(R.string.vod_program_first), Toast.LENGTH_SHORT).show();
        } else {
            playRecProg();
        }
    }

    private void fastForward() {
        if (ijkVideoView != null) {
            try {
                // Clamped to the duration, so at 590000 of 600000 the target is 600000, not
                // 610000.
                ijkVideoView.seekTo(Math.min(ijkVideoView.getCurrentPosition() + MEDIA_STEP_SECONDS, duration));
                play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void rewind() {
        if (ijkVideoView != null) {
            try {
                // Clamped at zero, so rewinding from 5000 seeks to 0 instead of -15000.
                ijkVideoView.seekTo(Math.max(ijkVideoView.getCurrentPosition() - MEDIA_STEP_SECONDS, 0));
                play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts playback only when paused, so seeks leave an already-playing video untouched apart
     * from hiding the ad and resetting the button icon.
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
        switch (v.getId()) {
            // A tap on the video toggles the menu: hideMenu reports whether it hid anything, and
            // only when the menu was already hidden is it shown.
            case R.id.vod_my_rec_ijk_view:
                if (!hideMenu()) {
                    showMenu();
                }
                break;
            case R.id.vod_play_btn:
            case R.id.vod_next_btn:
            case R.id.vod_previous_btn:
            case R.id.rec_menu_btn:
            case R.id.vod_ff_btn:
            case R.id.vod_rewind_btn:
                // Every control button first resets the 10 s hide timer and restarts the refresh
                // loop, so using the menu keeps it on screen.
                handlerHideMenu();
                handlerUpdateTime();
                switch (v.getId()) {
                    case R.id.vod_play_btn:
                        playOrPause();
                        break;
                    case R.id.vod_next_btn:
                        next();
                        break;
                    case R.id.vod_previous_btn:
                        previous();
                        break;
                    case R.id.rec_menu_btn:
                        showPrgListPopWin();
                        break;
                    case R.id.vod_ff_btn:
                        fastForward();
                        break;
                    case R.id.vod_rewind_btn:
                        rewind();
                        break;
                }
                break;
        }
    }

    // 显示本地回看弹出窗
    private void showPrgListPopWin() {
        // A fresh popup and item listener are built on every call, so the listener's selected
        // position starts at -1 each time the list is opened.
        recListPopupWindow = new CustomPopupWindow.Builder()
                .setOutSideCancel(true)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setwidth((int) getResources().getDimension(R.dimen.length_360))
                .setContentView(R.layout.popup_window_vod_play_list)
                .setContext(this)
                .setFouse(true)
                .builder();
        TvRecyclerView recyclerView = (TvRecyclerView) recListPopupWindow.getItemView(R.id.tv_vod_rec_list);
        recyclerView.setAdapter(recPlayPagePrgListAdapter);
        // The adapter is filled with the same list object playback uses, so list positions equal
        // playIndex values.
        recPlayPagePrgListAdapter.replaceData(recordList);
        recyclerView.setOnItemListener(new SimpleOnItemListener() {
            // Last clicked position; clicking the entry already chosen in this popup does not
            // restart it.
            private int mSelectedPosition = -1;
            // Playback of a clicked entry is delayed 500 ms and any pending start is removed
            // first, so several quick clicks start only the final choice.
            private final Runnable playSelectedRunnable = () -> {
                playIndex = mSelectedPosition;
                playRecProg();
            };

            // Resets the colour of the item losing focus; onItemSelected then applies the focus
            // colour to the new one.
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                if (itemView == null) return;
                TextView tv_vod_title = itemView.findViewById(R.id.rec_prg_item_text_view);
                tv_vod_title.setTextColor(
                        getResources().getColor(R.color.vod_type_default));

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                if (position < 0 || itemView == null) return;
                TextView tv_vod_title = itemView.findViewById(R.id.rec_prg_item_text_view);
                tv_vod_title.setTextColor(
                        getResources().getColor(R.color.vod_type_focus));
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                super.onItemClick(parent, itemView, position);
                if (position < 0 || itemView == null) return;
                TextView tv_vod_title = itemView.findViewById(R.id.rec_prg_item_text_view);
                tv_vod_title.setTextColor(
                        getResources().getColor(R.color.vod_type_focus));
                if (mSelectedPosition != position) {
                    mSelectedPosition = position;
                    handler.removeCallbacks(playSelectedRunnable);
                    handler.postDelayed(playSelectedRunnable, 500);
                }
            }
        });
        // Anchored to the bottom right corner of the layout, 60 px above the bottom edge.
        recListPopupWindow.showAtLocation(R.layout.activity_rec_player, Gravity.RIGHT | Gravity.BOTTOM, 0, 60);
    }

    /**
     * Shows one randomly chosen pause-ad image, only when an ad list has arrived and the view is
     * not already visible; the old bitmap is cleared first so a stale image is not shown while the
     * new one loads.
     */
    private void showAdView() {
        if (adImageList != null) {
            if (adImageView.getVisibility() != View.VISIBLE) {
                adImageView.setImageBitmap(null);
                adImageView.setVisibility(View.VISIBLE);
                Random random = new Random();
                // For a list of five images a random value of 17 gives index 17 % 5 = 2;
                // Uri.encode keeps slashes unescaped so path separators survive while other
                // characters are escaped.
                String imagePath = sp.getImagePath(Uri.encode(adImageList.get(Math.abs(random.nextInt()) % adImageList.size()), "/"));
                Glide.with(this).load(imagePath)
                        .transform(new GlideRoundTransform(this))
                        .into(adImageView);
            }
        }
    }

    private void hideAdView() {
        if (adImageView.getVisibility() == View.VISIBLE) {
            adImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when it actually hid the menu, which callers use to decide between hiding,
     * showing or passing a key on; the programme list popup is dismissed along with it.
     */
    private boolean hideMenu() {
        if (vodMenuLayout.getVisibility() == View.VISIBLE) {
            vodMenuLayout.setVisibility(View.GONE);
            vodMenuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_to_b));
            if (recListPopupWindow != null && recListPopupWindow.isShowing()) {
                recListPopupWindow.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * Showing the menu puts focus on the play button and restarts both timed loops; nothing
     * happens if it is already visible.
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

    /**
     * Removing pending refreshes before sending keeps a single refresh chain alive instead of
     * several running in parallel.
     */
    private void handlerUpdateTime() {
        handler.removeMessages(HANDLE_UPDATE_TIME);
        handler.sendEmptyMessage(HANDLE_UPDATE_TIME);
    }

    /**
     * Re-arming rather than adding means the menu hides 10 s after the most recent interaction,
     * not the first.
     */
    private void handlerHideMenu() {
        handler.removeMessages(HANDLE_HIDE_MENU);
        handler.sendEmptyMessageDelayed(HANDLE_HIDE_MENU, MENU_HIDE_DELAY);
    }

    /**
     * Requests image paths for this device's MAC and the given type; flag 0 stores the pause-ad
     * list for later, and any other flag stores the watermark list and immediately shows one
     * random image from it.
     */
    private void getAdImageInfo(final int flag) {
        OkGo.<List<String>>get(mIptvSP.getUrl("GetAdvImage") + "?mac=" + IptvUtil.getMacAddress(getApplicationContext())
                + "&type=" + flag)
                .tag(this)
                .execute(new AbsCallback<List<String>>() {

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        if (flag == 0) {
                            adImageList = response.body();
                        } else {
                            adWaterImageList = response.body();
                            // An empty or missing watermark list leaves the watermark view in its
                            // current state.
                            if (adWaterImageList != null && adWaterImageList.size() > 0) {
                                Random random = new Random();
                                String imagePath = sp.getImagePath(Uri.encode(adWaterImageList.get(Math.abs(random.nextInt()) % adWaterImageList.size()), "/"));
                                waterMarkImageView.setVisibility(View.VISIBLE);
                                Glide.with(RecEpgPrgPlayerActivity.this).load(imagePath)
                                        .transform(new GlideRoundTransform(RecEpgPrgPlayerActivity.this))
                                        .into(waterMarkImageView);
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
        switch (keyCode) {
            // Centre and Enter only show the menu; D-pad arrows are listed so they fall through to
            // focus navigation without any action here.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                showMenu();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back first closes the programme list; if no list was open and the menu was
                // visible, the menu is hidden and the key is consumed, otherwise it reaches the
                // superclass.
                if (recListPopupWindow != null && recListPopupWindow.isShowing()) {
                    recListPopupWindow.dismiss();
                } else if (hideMenu()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playOrPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                previous();
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                fastForward();
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                rewind();
                break;
            // Menu toggles the overlay the same way a tap on the video does.
            case KeyEvent.KEYCODE_MENU:
                if (!hideMenu()) {
                    showMenu();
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
        handler.removeMessages(HANDLE_UPDATE_TIME);
        ijkVideoView.stopPlayback();
        ijkVideoView.release(true);
        ijkVideoView.stopBackgroundPlay();
        handler.removeMessages(HANDLE_UPDATE_TIME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the entry at playIndex each time the screen returns to the foreground.
        if (ijkVideoView != null) {
            playRecProg();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a seek that is still waiting on the debounce timer so it cannot post to the
        // handler after the screen is gone.
        if (operateTimer != null) {
            operateTimer.cancel();
        }
        super.onDestroy();
    }
}
