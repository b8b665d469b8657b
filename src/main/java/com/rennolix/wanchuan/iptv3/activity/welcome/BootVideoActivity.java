/*
 * Plays a boot video fetched from the server, then hands off to one of two welcome screens.
 * initData reads the player setting and requests a list of video paths keyed by the device MAC
 * address. The OkHttp callback encodes the paths, stores them in strings and posts playback to the
 * UI thread. Video completion, a player error, a failed or unusable response, or any non-volume
 * key press all lead to enterWelcomeActivity, and the isLeave flag lets that run only once.
 * onPause and onResume pause and restart playback, and onDestroy releases the player.
 */
package com.rennolix.wanchuan.iptv3.activity.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.util.HttpUtil;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BootVideoActivity extends BaseActivity {
    private IjkVideoView myIjkVideoView;
    private final List<String> strings = new ArrayList<>();
    /**
     * Player type passed to setVideoPath; it defaults to 1 and initData replaces it with the
     * stored setting plus one.
     */
    private int playerFlag = 1;
    /**
     * Set in initView from the device brand and build ID; when true, playback uses player type 2
     * instead of playerFlag.
     */
    private boolean isHi3798Box = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_boot_video);
        myIjkVideoView = findViewById(R.id.boot_my_ijkplayer_view);

        myIjkVideoView.clearFocus();

        isHi3798Box = Build.BRAND.contentEquals("Fiberhome") && Build.ID.contentEquals("2.337237.04");
    }

    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    protected void initListener() {
        setMyMediaplayerListener();
    }

    @Override
    protected void initData() {
        try {
            // If getSettings returns null, the call throws, the exception is caught and playerFlag
            // keeps its default of 1. Example: a stored flag of 0 gives playerFlag 1.
            playerFlag = BaseApplication.getInstance().getSettings().getPlayerFlag() + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWelcomeVideo();
    }

    private void setMyMediaplayerListener() {

        // Both end of video and a playback error leave for the welcome screen, so a video that
        // fails to play still moves on.
        myIjkVideoView.setOnCompletionListener(iMediaPlayer -> enterWelcomeActivity());
        myIjkVideoView.setOnErrorListener((iMediaPlayer, i, i1) -> {
            enterWelcomeActivity();
            return false;
        });

    }

    private void getWelcomeVideo() {
        // The callback runs off the UI thread, so every navigation from it is posted with
        // runOnUiThread.
        HttpUtil.sendOkHttpRequest(mIptvSP.getUrl("GetAdvVideoEM") + "?mac=" + IptvUtil.getMacAddress(BootVideoActivity.this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BootVideoActivity.this.runOnUiThread(BootVideoActivity.this::enterWelcomeActivity);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    // A body that is not a JSON array of strings throws here and falls into the
                    // catch below, which moves on to the welcome screen.
                    List<String> stringList = gson.fromJson(response.body().string(), new TypeToken<List<String>>() {
                    }.getType());
                    if (stringList != null && stringList.size() > 0) {
                        // URL-encode the file name part of each video path
                        List<String> tempStringList = new ArrayList<>();
                        for (String s : stringList) {
                            // Skips entries that are empty, have no slash, or end in a slash. Only
                            // the part after the last slash is encoded, so "a/b c.mp4" becomes
                            // "a/b%20c.mp4".
                            if (!TextUtils.isEmpty(s) && s.lastIndexOf("/") != -1 && s.lastIndexOf("/") != s.length() - 1) {
                                tempStringList.add(s.substring(0, s.lastIndexOf("/") + 1) + URLEncoder.encode(s.substring(s.lastIndexOf("/") + 1)).replace("+", "%20"));
                            }
                        }
                        // If the filter above skipped every entry, there is nothing to play, so
                        // the welcome screen opens at once.
                        if (tempStringList.isEmpty()) {
                            BootVideoActivity.this.runOnUiThread(BootVideoActivity.this::enterWelcomeActivity);
                            return;
                        }
                        // strings is refilled only once a non-empty encoded list exists, so an
                        // unusable response leaves it untouched.
                        strings.clear();
                        strings.addAll(tempStringList);
                        playWelcomeVideo();
                    } else {
                        BootVideoActivity.this.runOnUiThread(BootVideoActivity.this::enterWelcomeActivity);
                    }
                } catch (Exception e) {
                    BootVideoActivity.this.runOnUiThread(BootVideoActivity.this::enterWelcomeActivity);
                    e.printStackTrace();
                }
            }
        });
    }

    private void playWelcomeVideo() {
        // The view and its listeners have to be touched on the UI thread, but this method is
        // reached from the network callback thread.
        runOnUiThread(() -> {
            setMyMediaplayerListener();
            // Only the first path is played, and its completion leads to the welcome screen rather
            // than to the next entry.
            playWelcomeVideo(0);
        });
    }

    private void playWelcomeVideo(int position) {
        myIjkVideoView.stopPlayback();
        // strings.get throws IndexOutOfBoundsException for a position past the end; the only
        // caller passes 0, after a non-empty list has been stored.
        myIjkVideoView.setVideoPath(mIptvSP.getUrl(strings.get(position)), isHi3798Box ? 2 : playerFlag);
        myIjkVideoView.start();
        myIjkVideoView.clearFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts a video that onPause paused when the activity returns to the foreground.
        if (myIjkVideoView != null && !myIjkVideoView.isPlaying()) {
            myIjkVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myIjkVideoView != null && myIjkVideoView.isPlaying()) {
            myIjkVideoView.pause();
        }
    }

    /**
     * Set on the first call to enterWelcomeActivity, so later triggers (completion, error, key
     * press, network failure) do not start a second welcome activity or call finish again.
     */
    boolean isLeave = false;

    private void enterWelcomeActivity() {
        if (isLeave) {
            return;
        }
        isLeave = true;
        if (BaseApplication.getInstance().getSettings() != null) {
            // Copies the layout from application settings into mIptvSP so the choice below uses
            // it; without settings, the value already stored in mIptvSP decides.
            mIptvSP.setAppLayoutStyle(BaseApplication.getInstance().getSettings().getLayout());
        }
        Intent intent = new Intent();

        // Layout styles 0 and 5 share the zero-style welcome screen, and every other value goes to
        // the other style.
        if (mIptvSP.getAppLayoutStyle() == 0 || mIptvSP.getAppLayoutStyle() == 5) {
            intent.setClass(getApplicationContext(), WelcomeStyleZeroActivity.class);
        } else {
            intent.setClass(getApplicationContext(), WelcomeStyleOtherActivity.class);
        }

        startActivity(intent);

        // Finishing removes this screen, so going back from the welcome screen does not return to
        // the boot video.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myIjkVideoView != null) {
            myIjkVideoView.stopPlayback();
            // stopPlayback runs first so playback halts before the player is released.
            myIjkVideoView.release(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events can trigger leaving; other actions go straight to the default
        // handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        // Volume keys change the sound without skipping the video. Any other key skips to the
        // welcome screen and is still passed on to the default handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return super.onKeyDown(keyCode, event);
        }
        enterWelcomeActivity();
        return super.onKeyDown(keyCode, event);
    }
}
