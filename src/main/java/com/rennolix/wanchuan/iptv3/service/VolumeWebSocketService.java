/*
 * Mutes and restores the music stream when the server sends a mute state over a WebSocket keyed by
 * room number. onStartCommand gets the AudioManager, requests focus and starts a 20-second
 * heartbeat. The heartbeat builds a new client and connects on a separate thread whenever the open
 * and close callbacks have left the connection down. Incoming JSON is parsed into
 * VolWebSocketBean. Only a change in its mute flag changes the volume, and the previous level is
 * saved as a percentage for restoring. onDestroy cancels the timer and closes the client.
 */
package com.rennolix.wanchuan.iptv3.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.bean.VolWebSocketBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.JWebSocketClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URI;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocket静音服务。
 */
public class VolumeWebSocketService extends Service {
    /**
     * Written by the client's onOpen and onClose and read by the heartbeat to decide whether to
     * reconnect.
     */
    private boolean isWebsocketConnect = false;
    public JWebSocketClient client;
    private String ws = "";
    private AudioManager mAudioManager;
    private int currentVolume;
    /**
     * Volume percentage restored on unmute; 45 applies if an unmute arrives before any mute.
     */
    private int volume=45;
    /**
     * Last mute state applied, so repeated identical messages are ignored.
     */
    private boolean isAudioMute = false;
    /**
     * Heartbeat tick counter that spaces out reconnect checks.
     */
    private int times=0;
    private Timer heartTimer;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        // Requests gain of focus on the music stream with no focus-change listener.
        mAudioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        startHeartTimer();
        return super.onStartCommand(intent, flags, startId);
    }

    private void initSocketClient() {
        IptvSP sp = new IptvSP(this);
        // Without a room number no client is built; the next heartbeat check tries again.
        if (sp.getRoomNumber() == null) {
            return;
        }
        ws = MessageFormat.format("ws://{0}/iptv2/websocket/",sp.getSerAddress());
        String channelId = URLEncoder.encode(sp.getRoomNumber());
        ws = ws + channelId;
        Log.e("--", "VolumeWebSocketService try to connect server,connect url === " + ws);
        URI uri = URI.create(ws);
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                try {
                    Log.e("VolumeWebSocketService", "收到的消息：-----------" + message);
                    Gson gson = new Gson();
                    VolWebSocketBean webSocketBean = gson.fromJson(message, new TypeToken<VolWebSocketBean>() {
                    }.getType());

                    if (webSocketBean != null) {
                        // Only a change from the stored state is applied.
                        if (isAudioMute != webSocketBean.isMute()){
                            isAudioMute = webSocketBean.isMute();
                            silentAudioSwitch(webSocketBean.isMute());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                isWebsocketConnect = true;
                Log.e("VolumeWebSocketService", "websocket连接成功-----------");
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                isWebsocketConnect = false;
            }
        };
        connect();
    }

    private void silentAudioSwitch(boolean isSilent){
        // Converts the current level to a percentage; for example, maximum 15 and current 9 give
        // 60. Muting saves 60 and sets 0, and unmuting sets 15 * 60 / 100 = 9.
        int maxV = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentVolume = currentVolume*100/maxV;
        if (isSilent){
            volume = currentVolume;
            currentVolume = 0;
            // onMessage runs on the socket's thread, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(()->{
                Toast.makeText(this, this.getResources().getString(R.string.mute_tips), Toast.LENGTH_SHORT).show();
            });
        }else {
            currentVolume =volume;
        }

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxV*currentVolume/100,AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void onDestroy() {
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
        if (client != null) {
            client.close();
        }
        super.onDestroy();
    }

    private void startHeartTimer() {
        // Repeated onStartCommand calls must not start a second timer.
        if (heartTimer != null) {
            return;
        }
        heartTimer = new Timer();
        heartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // times starts at 0, so the first check runs at the first tick (20 s). Afterwards
                // times runs 1 to 5 and resets, so a check runs every fifth tick, every 100 s.
                if (times==0||times==5){
                    times = 0;
                    if (!isWebsocketConnect)
                        initSocketClient();
                }
                times+=1;
            }
        }, 20 * 1000,20 * 1000);
    }

    private void connect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // connectBlocking waits for the handshake, so it runs on a separate thread. A
                    // failure leaves isWebsocketConnect false, and the heartbeat later retries.
                    client.connectBlocking();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void sendMsg() {
    }

    public void sendMsg(String msg) {
        // Sending is skipped until initSocketClient has created a client.
        if (null != client) {
            Log.e("VolumeWebSocketService", "发送的消息：" + msg);
            client.send(msg);
        }
    }

    public class JWebSocketClientBinder extends Binder {
        public VolumeWebSocketService getService() {
            return VolumeWebSocketService.this;
        }
    }

    /**
     * Network class codes: WiFi is 1 and each cellular generation uses its own number.
     */
    static class Constants {
        public static final int NETWORK_CLASS_2_G = 2;
        public static final int NETWORK_CLASS_3_G = 3;
        public static final int NETWORK_CLASS_4_G = 4;
        public static final int NETWORK_CLASS_5_G = 5;
        public static final int NETWORK_WIFI = 1;
    }
}
