/*
 * Plays a guide video from the intent's "videoUrl" extra in a VideoView, showing a looping frame
 * animation until the player is prepared. With no URL, or 500 ms after a player error, it opens
 * GuideHomePageActivity and finishes; after normal completion it only finishes. onPause saves the
 * play position and onResume seeks back to it, while onStop finishes the activity. Audio service
 * lookups go to the application context. Statistics are reported once, on first window focus.
 */
package com.baidu.duer.modules.guide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.core.R;

public class GuideVideoActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "GuideVideoActivity";

    private MediaController mMediaController;
    private VideoView mVideoView;
    private String mVideoUrl = "";
    /**
     * Set by playVideo so that the next onPrepared starts playback once; later prepares leave
     * starting to the seek-complete listener.
     */
    private boolean isOnCreate;
    private Handler mHandler;
    /**
     * Position in milliseconds, saved in onPause and sought back to in onResume; reset to 0
     * whenever a new path is set.
     */
    private int  mCurrentPos;
    private ImageView mImageView;
    private AnimationDrawable animationDrawable;
    //监听第一次加载完成 用于统计 加载成功率
    private boolean statisticFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.guide_video_layout);
        // Created in onCreate on the main thread, so the delayed finish and home-page posts run on
        // the UI thread.
        mHandler = new Handler();
        initView();
        playVideo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        playVideo();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!statisticFlag) {
                statisticFlag = true;
                StatisticUtil.getInstance().setRenderEnd();
                StatisticUtil.getInstance().setFirstScreenEnd();
                StatisticUtil.getInstance().reportFlow();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video saves its position, so pausing before preparation keeps the
        // previous value.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mCurrentPos = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        //停止加载动画
        if (mImageView.getVisibility() == View.VISIBLE && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop ends this activity, so onResume mostly follows a pause without a stop.
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null && !mVideoView.isPlaying()) {
            // resume reopens the video, seekTo restores the saved position, and the seek-complete
            // listener set in onPrepared then restarts playback.
            mVideoView.resume();
            mVideoView.seekTo(mCurrentPos);
        }
        //启动加载动画
        if (mImageView.getVisibility() == View.VISIBLE && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * Returns an empty string for a missing intent. A missing extra yields null, which
     * TextUtils.isEmpty treats like an empty string.
     */
    private String getVideoUrl(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("videoUrl");
    }

    private void playVideo() {
        // Set before the new path so the coming prepare starts playback at once.
        isOnCreate = true;
        mVideoUrl = getVideoUrl(getIntent());
        Logs.i(TAG, "mVideoUrl : " + mVideoUrl);
        if (!TextUtils.isEmpty(mVideoUrl)) {
            mVideoView.setVideoPath(mVideoUrl);
            mCurrentPos = 0;
        } else {
            startHomePageActivity();
            finishActivity();
        }
    }

    private void initView() {
        ((Button)findViewById(R.id.video_play)).setOnClickListener(this);
        ((Button)findViewById(R.id.video_stop)).setOnClickListener(this);

        mVideoView = (VideoView) findViewById(R.id.video);
        mImageView = (ImageView) findViewById(R.id.loading_img);
        initLoadingImg();
        initVideoView();
    }

    private void initLoadingImg() {
        //初始化加载动画
        animationDrawable = new AnimationDrawable();
        //循环添加每一帧
        for (int i = 0; i < 30; i++) {
            // Looks up drawables named guide_loading_0 to guide_loading_29 by name; a name with no
            // resource gives id 0, which addFrame skips.
            int id = getResources().getIdentifier("guide_loading_" + i, "drawable", getPackageName());
            addFrame(this, animationDrawable, id, 1);
        }
        //循环播放
        animationDrawable.setOneShot(false);
        //设置给imageView
        mImageView.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    /**
     * duration counts 33 ms units. With the 1 passed here, each frame shows for 33 ms, so a full
     * 30-frame loop lasts about 990 ms.
     */
    public void addFrame(Context context, AnimationDrawable animationDrawable, int drawableId, int duration) {
        if (drawableId == 0) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return;
        }
        animationDrawable.addFrame(drawable, duration * 33);
    }

    private void initVideoView() {
        mMediaController = new MediaController(this);
        // The controller is attached but starts invisible; the two buttons handle play and pause.
        mMediaController.setVisibility(View.INVISIBLE);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                animationDrawable.stop();
                mImageView.setVisibility(View.GONE);
                // Each completed seek, including the one that restores the position after resume,
                // restarts playback.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        mp.start();
                    }
                });
                if (isOnCreate) {
                    isOnCreate = false;
                    mp.start();
                }
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishes 200 ms after the video ends; onDestroy clears this post if the activity
                // goes first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishActivity();
                    }
                }, 200);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logs.i(TAG, "onError  what:" + what + " extra: " + extra);
                mVideoView.stopPlayback();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startHomePageActivity();
                        finishActivity();
                    }
                }, 500);
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                return true;
            }
        });
    }

    private void finishActivity() {
        if (!isFinishing()) {
            finish();
        }
    }

    private void startHomePageActivity() {
        Intent intent = new Intent(this, GuideHomePageActivity.class);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that AUDIO_SERVICE comes from the application context while
        // every other service resolves normally.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_play) {
            if (!mVideoView.isPlaying()) {
                mVideoView.start();
            }
        } else if (id == R.id.video_stop) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaController = null;
        mVideoView.setMediaController(null);
        // Drops pending finish and home-page posts before the handler reference is cleared, so
        // none of them run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        animationDrawable.stop();
        mImageView.setImageDrawable(null);
    }
}
