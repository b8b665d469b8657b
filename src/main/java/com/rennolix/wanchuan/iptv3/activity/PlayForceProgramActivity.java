/*
 * Full-screen player for a forced list of stream URLs, which loops through the list and ignores
 * every key. The launching intent (flag 1 with force_program_list) supplies the first list in
 * onResume. Later FORCE_CHANGE_PROGRAM broadcasts finish the activity (flag 0), replace the list
 * and restart from its first URL (flag 2), or show a no-data image (interneting_show_no_data 2).
 * playProgram resets the single MediaPlayer and prepares it asynchronously; onPrepared starts
 * playback, and completion or an error moves on to the next URL. Surface callbacks attach the
 * display and listeners and, when the surface is lost, swap in a fresh player.
 */
package com.rennolix.wanchuan.iptv3.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayForceProgramActivity extends Activity
        implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener{

    private MediaPlayer mMediaPlayer;
    private SurfaceView surfaceView;
    private Context context;
    private IptvSP sp;
    private SurfaceHolder holder;
    /**
     * Last flag read, from the launching intent or from a broadcast: 0 finishes, 1 loads the
     * initial list, 2 replaces the list.
     */
    private int exitOrNotflag = 0;
    /**
     * Index into urlList; it wraps to 0 after the last entry.
     */
    private int playIndex = 0;
    /**
     * Consecutive failures; onPrepared resets it, and once it passes 3 onError stops advancing.
     */
    private int errorTryTimes = 0;
    private ProgressBar progressBar;
    private ImageView bgShowNoData ;

    private final String TAG = "PlayForceProgramActivity";
    private List<String> urlList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_force_program);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        progressBar = (ProgressBar) findViewById(R.id.loading_image);
        bgShowNoData = (ImageView) findViewById(R.id.bg_show_no_data) ;

        errorTryTimes = 0 ;
        sp = new IptvSP(getApplicationContext());
        context = getApplicationContext();
        initMediaPlayer();
        progressBar.setVisibility(View.VISIBLE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rennolix.iptv2.FORCE_CHANGE_PROGRAM");
        // Registered as not exported, so only broadcasts from this app reach it; it is
        // unregistered in onDestroy.
        registerReceiver(myProgramChangeBroadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED);

        // Value 2 means no network: the spinner is replaced by the no-data image.
        int isInternetnotConnected = getIntent().getIntExtra("interneting_show_no_data", -1);
        if(isInternetnotConnected == 2){
            progressBar.setVisibility(View.GONE);
            bgShowNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The no-data check comes first and returns, so such a broadcast never changes the flag or the
     * list. Flag 2 resets playIndex to 0 before the new list plays; a missing or empty list leaves
     * the current playback as it is. Other flag values are ignored.
     */
    private final BroadcastReceiver myProgramChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionstr = intent.getAction();
            if (actionstr != null) {
                if (actionstr.equals("com.rennolix.iptv2.FORCE_CHANGE_PROGRAM")) {
                    int bInterntnotValid = intent.getIntExtra("interneting_show_no_data", -1);
                    if(bInterntnotValid == 2){
                        PlayForceProgramActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                bgShowNoData.setVisibility(View.VISIBLE);
                            }
                        });
                        return ;
                    }

                    exitOrNotflag = intent.getIntExtra("finish_or_not_flag", -1);
                    if (exitOrNotflag == 0) {
                        PlayForceProgramActivity.this.finish();
                    } else if (exitOrNotflag == 2) {
                        if (urlList != null) {
                            urlList.clear();
                        }
                        playIndex = 0 ;
                        urlList = intent.getStringArrayListExtra("force_program_list");
                        if (urlList != null && urlList.size() > 0) {
                            playProgram();
                        }
                    }
                }
            }
        }
    };

    /**
     * Called from onResume, so returning to the activity plays the URL at playIndex again from its
     * start rather than continuing it. Flag 1 reloads the list from the launching intent and
     * resets an out-of-range index to 0: index 4 with a three-item list becomes 0. Any other flag
     * replays the current list, which does nothing if the list is empty.
     */
    private void getProgramList() {
        exitOrNotflag = getIntent().getIntExtra("finish_or_not_flag", -1);
        if (exitOrNotflag == 1) {
            urlList = getIntent().getStringArrayListExtra("force_program_list");
            if (urlList != null && urlList.size() > 0) {
                if (playIndex >= urlList.size()) {
                    playIndex = 0;
                }
                playProgram();
            }
        } else {
            if (mMediaPlayer != null) {
                playProgram();
            }
        }
    }

    /**
     * The display and listeners are attached later, in surfaceCreated, not here. Z-order on top
     * places the video surface above the window's other views.
     */
    private void initMediaPlayer() {
        // 初始化MediaPlayer
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(false);
        surfaceView.setZOrderOnTop(true);

        //获取SurfaceHolder
        holder = surfaceView.getHolder();
        holder.setKeepScreenOn(true);
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getProgramList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
    }

    /**
     * Attaches the display and listeners to whichever player exists when the surface appears,
     * including the fresh one created in surfaceDestroyed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 设置音频流类型
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 设置当前的MediaPlayer使用SurfaceHolder对象作为多媒体的画面输出显示
        mMediaPlayer.setDisplay(this.holder);
        mMediaPlayer.setOnPreparedListener(this);

        // 监听出错信息
        mMediaPlayer.setOnErrorListener(this);
        // 播放完毕监听
        mMediaPlayer.setOnCompletionListener(this);
        // 播放时保持屏幕常亮
        mMediaPlayer.setScreenOnWhilePlaying(true);
        // 视频尺寸变化监听
        mMediaPlayer.setOnVideoSizeChangedListener(this);

        Log.d(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Releases the player and replaces it with a new, unconfigured instance, which has no display
     * or listeners until the next surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (Exception error) {
                error.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Encodes the current URL, resets the player and prepares it asynchronously; playback starts
     * only in onPrepared. A data-source IOException is sent through onError, so it counts toward
     * the retry limit like a player error.
     */
    private void playProgram() {
        if (urlList != null && urlList.size() > 0) {
            String url = IptvUtil.encodeUrl(urlList.get(playIndex));
            resetMediaPlayer();
            Uri uri = Uri.parse(url);
            try {
                mMediaPlayer.setDataSource(context, uri);
                //prepare需要时间就不能prepare()而要用prepareAsync()
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Example with three URLs: the index goes 0, 1, 2, then back to 0. The spinner stays visible
     * until the next onPrepared hides it.
     */
    private void addPlayIndex() {
        if (playIndex == urlList.size()-1){
            playIndex = 0;
        }else{
            playIndex = playIndex +1 ;
        }

        progressBar.setVisibility(View.VISIBLE);
        playProgram();
    }

    /**
     * Final cleanup: stop failures are ignored, and the field is set to null so later calls find
     * no player.
     */
    private void destroyMediaPlayer() {
        if (mMediaPlayer != null) {
            try{
                if(mMediaPlayer.isPlaying()){
                    mMediaPlayer.stop();
                }
            }catch(Exception ex){

            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Runs before each new data source. The player is reused through reset, and a new one is
     * created only when none exists.
     */
    private void resetMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying())
                    mMediaPlayer.stop();
            } catch (IllegalStateException e) {

            }
            mMediaPlayer.reset();
        } else {
            mMediaPlayer = new MediaPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myProgramChangeBroadcastReceiver);
        destroyMediaPlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        addPlayIndex();
    }

    /**
     * Example: three unreachable URLs in a row advance three times, but a fourth consecutive error
     * does not, so playback stays stopped until a broadcast or onResume plays again. Returning
     * true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        errorTryTimes++;
        if(errorTryTimes<=3){  //错误次数不超过3次才会切换播放
            addPlayIndex();
        }
        return true;
    }

    /**
     * A successful prepare clears the error count. The surface is fixed to the video size, and
     * playback starts only when both dimensions are non-zero; a stream that reports 0x0 stays
     * prepared but never starts, with the spinner still showing.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        Log.i(TAG, "onPrepared");
        Log.i(TAG, mp.getVideoWidth() + "*" + mp.getVideoHeight());
        //重置错误次数
        errorTryTimes = 0 ;
        //根据视频尺寸来调整surface的大小
        int vw = mp.getVideoWidth();
        int vh = mp.getVideoHeight();
        if (vh != 0 && vw != 0) {
            holder.setFixedSize(vw, vh);
            mMediaPlayer.start();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * Every key, back included, is consumed here and in onKeyUp, so keys cannot dismiss the
     * activity; the flag-0 broadcast is what finishes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

}
