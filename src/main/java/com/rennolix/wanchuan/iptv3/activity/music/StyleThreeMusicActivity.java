/*
 * Fetches the music list for one category, shows it in a focusable TV list and plays its tracks
 * with a single MediaPlayer while the poster image spins. initView must run before the other two
 * init hooks, because they use the views it binds and the animator it creates. initListener wires
 * the player callbacks and buttons, and initData starts the request plus a once-per-second
 * progress loop. mCurrentPosition, mLoopMode and the adapter's list are shared by every handler.
 * Each track change clears the old row's playing flag, sets the new one and calls playMusic, which
 * resets the player and prepares it asynchronously so that the prepared callback starts playback.
 */
package com.rennolix.wanchuan.iptv3.activity.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreePlayMusicAdapter;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.MusicListDetailBean;
import com.rennolix.wanchuan.iptv3.util.GsonParser;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class StyleThreeMusicActivity extends BaseActivity {
    /**
     * Intent extra keys written by createIntent and read back in initMusicMenuView and
     * getMusicMenu.
     */
    private static final String MUSIC_TYPE_NAME = "MUSIC_TYPE_NAME";
    private static final String MUSIC_TYPE_ID = "MUSIC_TYPE_ID";

    @BindView(R.id.tv_style_three_music_type)
    TextView tvStyleThreeMusicType;
    @BindView(R.id.iv_music_poster)
    ImageView ivMusicPoster;
    @BindView(R.id.tv_cur_music_duration)
    TextView tvCurMusicDuration;
    @BindView(R.id.tv_cur_music_position)
    TextView tvCurMusicPosition;
    @BindView(R.id.pb_music_progress)
    ProgressBar pbMusicProgress;
    @BindView(R.id.tv_rv_music_menu)
    TvRecyclerView tvRvMusicMenu;
    @BindView(R.id.iv_style_three_loop_mode)
    ImageView ivStyleThreeLoopMode;
    @BindView(R.id.iv_style_three_play_pause)
    ImageView ivStyleThreePlayPause;

    /**
     * Main-thread handler for both the delayed auto-advance and the progress loop. onDestroy
     * clears everything queued on it.
     */
    private final Handler mHandler = new Handler();

    /**
     * One player is reused for every track through reset. It is set to null after release in
     * onDestroy.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private final StyleThreePlayMusicAdapter styleThreePlayMusicAdapter = new StyleThreePlayMusicAdapter();
    /**
     * Index of the current track. Every use that indexes the list takes it modulo the item count,
     * so the value always maps to some row.
     */
    private int mCurrentPosition;
    private ObjectAnimator animator;
    /**
     * Order used when a track ends: 0 list repeat, 1 repeat one, 2 shuffle, 3 play through once.
     * The loop-mode button cycles it.
     */
    private int mLoopMode;

    public static Intent createIntent(int musicTypeId, String musicTypeName) {
        // The application context only resolves the component, so the intent can be built without
        // an activity at hand.
        return new Intent(BaseApplication.getInstance(), StyleThreeMusicActivity.class)
                .putExtra(MUSIC_TYPE_ID, musicTypeId)
                .putExtra(MUSIC_TYPE_NAME, musicTypeName);
    }

    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, which looks up every @BindView id in it.
        setContentView(R.layout.activity_style_three_music);

        ButterKnife.bind(this);

        // initMusicMenuView uses the bound views and so must come after bind.
        initMusicMenuView();

        TextView textView = findViewById(R.id.activity_title_name);
        textView.setText(getResources().getString(R.string.play_music));
    }

    @Override
    protected void initListener() {
        initMusicMenuListener();
    }

    @Override
    protected void initData() {
        initMusicMenuData();
    }

    @Override
    protected void onDestroy() {
        // The rotation repeats forever, so it has to be cancelled here.
        animator.cancel();

        // This drops both the progress loop and any pending 3-second auto-advance. Either would
        // otherwise use the player after it is released below.
        mHandler.removeCallbacksAndMessages(null);

        releaseMediaPlayer();

        super.onDestroy();
    }

    private void initMusicMenuView() {
        tvStyleThreeMusicType.setText(getIntent().getStringExtra(MUSIC_TYPE_NAME));

        tvRvMusicMenu.setAdapter(styleThreePlayMusicAdapter);

        // The poster makes one full turn every 30 seconds at constant speed and repeats without
        // end. It starts before any track plays; play/pause and stop pause or resume it.
        animator = ObjectAnimator.ofFloat(ivMusicPoster, "rotation", 0, 360);
        animator.setDuration(30 * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    private void releaseMediaPlayer() {
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    private void initMusicMenuListener() {
        // The prepareAsync call in playMusic ends here, so a track starts only once its source is
        // ready.
        mMediaPlayer.setOnPreparedListener(MediaPlayer::start);

        // When a track ends, the next step waits 3 seconds and is posted on mHandler, so onDestroy
        // can cancel it.
        mMediaPlayer.setOnCompletionListener(mp -> mHandler.postDelayed(() -> {
            refreshMusicState(mCurrentPosition, false);
            switch (mLoopMode) {
                case 0://顺序循环
                    // Example with 5 items: position 4 becomes 5 % 5 = 0, so the list wraps
                    // around.
                    mCurrentPosition = ++mCurrentPosition % styleThreePlayMusicAdapter.getItemCount();
                    break;
                case 1://单曲循环
                    //no op
                    break;
                case 2://随机播放
                    // Any index may come up, including the one just played.
                    mCurrentPosition = new Random().nextInt(styleThreePlayMusicAdapter.getItemCount());
                    break;
                case 3://顺序播放
                    // Example with 5 items: at position 4 the test 4 >= 4 holds, and the callback
                    // returns before replaying. The last row keeps no playing flag and nothing
                    // plays.
                    if (mCurrentPosition % styleThreePlayMusicAdapter.getItemCount() >= styleThreePlayMusicAdapter.getItemCount() - 1) {
                        return;
                    }
                    mCurrentPosition++;
                    break;
            }
            refreshMusicState(mCurrentPosition, true);
            tvRvMusicMenu.smoothScrollToPosition(mCurrentPosition % styleThreePlayMusicAdapter.getItemCount());
            playMusic(mCurrentPosition);
        }, 3000));

        // Returning false makes the player also call the completion listener, so after an error
        // the loop-mode advance still runs.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
                    return false;
                }
        );

        // Moving focus in the TV list toggles each row's focus flag and redraws that row. This
        // flag is separate from the playing flag that refreshMusicState sets.
        tvRvMusicMenu.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView tvRecyclerView, View itemView, int position) {
                // These checks skip callbacks that come with no view or with a position outside
                // the current list.
                if (itemView != null && position >= 0 && position < styleThreePlayMusicAdapter.getItemCount()) {
                    MusicListDetailBean musicListDetailBean = styleThreePlayMusicAdapter.getItem(position);
                    if (musicListDetailBean != null) {
                        musicListDetailBean.setHasFocus(false);
                    }

                    styleThreePlayMusicAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView tvRecyclerView, View itemView, int position) {
                if (itemView != null && position >= 0 && position < styleThreePlayMusicAdapter.getItemCount()) {
                    MusicListDetailBean musicListDetailBean = styleThreePlayMusicAdapter.getItem(position);
                    if (musicListDetailBean != null) {
                        musicListDetailBean.setHasFocus(true);
                    }

                    styleThreePlayMusicAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onItemClick(TvRecyclerView tvRecyclerView, View itemView, int position) {
                // The old row loses its playing flag even if the clicked position is rejected. In
                // that case mCurrentPosition stays unchanged.
                refreshMusicState(mCurrentPosition, false);

                if (itemView != null && position >= 0 && position < styleThreePlayMusicAdapter.getItemCount()) {
                    refreshMusicState(position, true);
                    playMusic(position);
                    mCurrentPosition = position;
                }
            }
        });

        ivStyleThreeLoopMode.setOnClickListener(new View.OnClickListener() {
            // Maps each loop mode to its icon. Its size, 4, sets how many modes the button cycles
            // through.
            private final Map<Integer, Integer> mTypeResLoopModeMap = new HashMap<Integer, Integer>() {{
                put(0, R.mipmap.ic_style_three_list_loop);//顺序循环
                put(1, R.mipmap.ic_style_three_single_loop);//单曲循环
                put(2, R.mipmap.ic_style_three_random_play);//随机播放
                put(3, R.mipmap.ic_style_three_order_play);//顺序播放
        }};

            @Override
            public void onClick(View v) {
                // Example: from mode 3 a press gives 4 % 4 = 0, back to list repeat.
                mLoopMode = ++mLoopMode % mTypeResLoopModeMap.size();

                Glide.with(StyleThreeMusicActivity.this)
                        .load(mTypeResLoopModeMap.get(mLoopMode))
                        .into(ivStyleThreeLoopMode);

                switch (mLoopMode) {
                    case 0://顺序循环
                        Toast.makeText(StyleThreeMusicActivity.this, getResources().getString(R.string.play_all_repeat), Toast.LENGTH_SHORT).show();
                        break;
                    case 1://单曲循环
                        Toast.makeText(StyleThreeMusicActivity.this, getResources().getString(R.string.play_repeat_once), Toast.LENGTH_SHORT).show();
                        break;
                    case 2://随机播放
                        Toast.makeText(StyleThreeMusicActivity.this, getResources().getString(R.string.play_shuffle), Toast.LENGTH_SHORT).show();
                        break;
                    case 3://顺序播放
                        Toast.makeText(StyleThreeMusicActivity.this, getResources().getString(R.string.play_order), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        // Steps back one track only when not on the first one. On the first track or an empty list
        // it just sets the position to 0 and plays nothing. Example with 5 items: from 2 it goes
        // to 1 % 5 = 1.
        findViewById(R.id.iv_style_three_previous).setOnClickListener(v -> {
            if (styleThreePlayMusicAdapter.getItemCount() > 0) {
                if (mCurrentPosition > 0) {
                    refreshMusicState(mCurrentPosition, false);
                    refreshMusicState(mCurrentPosition = --mCurrentPosition % styleThreePlayMusicAdapter.getItemCount(), true);
                    playMusic(mCurrentPosition);
                    return;
                }
            }

            mCurrentPosition = 0;
        });

        findViewById(R.id.iv_style_three_fast_back).setOnClickListener(v -> {
            if (styleThreePlayMusicAdapter.getItemCount() <= 0) {
                return;
            }

            // Seeks back 5 seconds. Example: at 3200 ms the target is -1800, so the press does
            // nothing rather than jumping to 0.
            int position = mMediaPlayer.getCurrentPosition() - 5000;

            if (position < 0) {
                //小于音频开头不做seek操作
            } else {
                mMediaPlayer.seekTo(position);
            }
        });

        ivStyleThreePlayPause.setOnClickListener(v -> {
            if (styleThreePlayMusicAdapter.getItemCount() <= 0) {
                return;
            }

            // The icon shows what the next press will do: the play icon while paused and the pause
            // icon while playing.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                animator.pause();
                Glide.with(this)
                        .load(R.mipmap.ic_style_three_play_music)
                        .into(ivStyleThreePlayPause);
            } else {
                mMediaPlayer.start();
                animator.resume();
                Glide.with(this)
                        .load(R.mipmap.ic_style_three_pause)
                        .into(ivStyleThreePlayPause);
            }

        });

        findViewById(R.id.iv_style_three_stop).setOnClickListener(v -> {
            // Stop only pauses, so the position is kept and play/pause resumes from the same spot.
            // The play/pause icon is left unchanged.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                animator.pause();
            }
        });

        findViewById(R.id.iv_style_three_fast_forward).setOnClickListener(v -> {
            if (styleThreePlayMusicAdapter.getItemCount() <= 0) {
                return;
            }

            // Example: at 58000 ms of a 60000 ms track the target is 63000, which is past the end,
            // so nothing happens.
            int position = mMediaPlayer.getCurrentPosition() + 5000;

            if (position > mMediaPlayer.getDuration()) {
                //大于音频结尾不做seek操作
            } else {
                mMediaPlayer.seekTo(position);
            }
        });

        findViewById(R.id.iv_style_three_next).setOnClickListener(v -> {
            if (styleThreePlayMusicAdapter.getItemCount() <= 0) {
                return;
            }

            // Example with 5 items: from 4 the step gives 5 % 5 = 0, so next wraps to the first
            // track whatever the loop mode.
            refreshMusicState(mCurrentPosition, false);
            refreshMusicState(mCurrentPosition = ++mCurrentPosition % styleThreePlayMusicAdapter.getItemCount(), true);
            playMusic(mCurrentPosition);
        });
    }

    private void initMusicMenuData() {
        // The request runs in the background. The loop below starts at once and updates the
        // display only while the player is playing.
        getMusicMenu();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer.isPlaying()) {
                    tvCurMusicPosition.setText(IptvUtil.toTimeString(mMediaPlayer.getCurrentPosition() / 1000));

                    // Progress is scaled to the bar's maximum. With a max of 100, 30000 of 120000
                    // ms gives 100 * 30000 / 120000 = 25. A zero duration gives 0 instead of
                    // dividing by zero.
                    pbMusicProgress.setProgress(mMediaPlayer.getDuration() > 0 ? pbMusicProgress.getMax() * mMediaPlayer.getCurrentPosition() / mMediaPlayer.getDuration() : 0);

                    tvCurMusicDuration.setText(IptvUtil.toTimeString(mMediaPlayer.getDuration() / 1000));
                }

                // Reposts itself every second until onDestroy clears the handler.
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    private void getMusicMenu() {
        // The category id falls back to -1 when the intent carries none.
        OkGo.<List<MusicListDetailBean>>get(mIptvSP.getUrl("GetMusicList"))
                .tag(this)
                .params("musicCategoryId", getIntent().getIntExtra(MUSIC_TYPE_ID,-1))
                .execute(new AbsCallback<List<MusicListDetailBean>>() {
                    @Override
                    public List<MusicListDetailBean> convertResponse(okhttp3.Response response) {
                        return GsonParser.toObjectOrList(response, new TypeToken<List<MusicListDetailBean>>() {
                        }.getType());
                    }

                    @Override
                    public void onSuccess(Response<List<MusicListDetailBean>> response) {
                        List<MusicListDetailBean> data = response.body();
                        // A non-empty list replaces the adapter's contents and starts the first
                        // track at once. A null or empty list only shows a toast.
                        if (data != null && !data.isEmpty()) {
                            styleThreePlayMusicAdapter.replaceData(data);
                            refreshMusicState(0, true);
                            playMusic(0);
                        } else {
                            Toast.makeText(BaseApplication.getInstance(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void playMusic(int position) {
        if (styleThreePlayMusicAdapter.getItemCount() <= 0) {
            return;
        }

        try {
            // The position is taken modulo the count, so a position past the end plays track
            // position % count.
            MusicListDetailBean musicListDetailBean = styleThreePlayMusicAdapter.getItem(position % styleThreePlayMusicAdapter.getItemCount());
            if (musicListDetailBean != null) {
                // 加载并显示圆形图片，边框颜色#5D5D5D
                Glide.with(StyleThreeMusicActivity.this)
                        .load(mIptvSP.getImagePath(musicListDetailBean.getImgPath()))
                        .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(3, Color.parseColor("#5D5D5D"))))
                        .into(ivMusicPoster);

                // reset returns the player to idle, so a new source can be set even while another
                // track is playing or preparing.
                mMediaPlayer.reset();
                // URLEncoder turns '/' into %2F and a space into '+'; these are turned back into
                // '/' and %20 so each folder of the file path stays its own path segment.
                mMediaPlayer.setDataSource(MessageFormat.format("{0}{1}", mIptvSP.getUrl("res/adv/music/"), URLEncoder.encode(musicListDetailBean.getFilePath(), StandardCharsets.UTF_8.name()).replace("+", "%20").replace("%2F", "/")));
                // Preparing asynchronously keeps the main thread free. Playback starts in the
                // prepared listener.
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            // Any exception from setting the source is only printed. The reset player then stays
            // idle and no track plays.
            e.printStackTrace();
        }
    }

    /**
     * Sets the row's playing flag to isPlaying and redraws only that row. The position is taken modulo
     * the item count. It does nothing on an empty list.
     */
    private void refreshMusicState(int position, boolean isPlaying) {
        if (styleThreePlayMusicAdapter.getItemCount() <= 0) {
            return;
        }

        MusicListDetailBean musicListDetailBean = styleThreePlayMusicAdapter.getItem(position % styleThreePlayMusicAdapter.getItemCount());
        if (musicListDetailBean != null) {
            musicListDetailBean.setPlaying(isPlaying);
            styleThreePlayMusicAdapter.notifyItemChanged(position % styleThreePlayMusicAdapter.getItemCount());
        }
    }
}
