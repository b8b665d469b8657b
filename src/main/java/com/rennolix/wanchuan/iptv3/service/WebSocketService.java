/*
 * Keeps a WebSocket link to the IPTV server open and turns the server's voice-control messages
 * into live-channel and volume changes. onStartCommand takes audio focus and starts a timer. The
 * timer task opens the socket through initSocketClient, and opens it again whenever it has not
 * connected or has closed. Each incoming text frame gets a fixed acknowledgement, is parsed into
 * WebSocketRecvDataBean and is routed by dealPrgData, either to the live player or to
 * dealVolumeData, which works in percent of the music stream's maximum. onDestroy stops the timer
 * and then closes the socket.
 */
package com.rennolix.wanchuan.iptv3.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.WebSocketRecvDataBean;
import com.rennolix.wanchuan.iptv3.bean.WebSocketSendDataBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.JWebSocketClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URI;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.handshake.ServerHandshake;

public class WebSocketService extends Service {

    /**
     * Set true only in onOpen; while it is false, the reconnect check never touches client.
     */
    private boolean isWebsocketConnect = false;

    /**
     * Replaced by a new client each time initSocketClient runs; null before the first timer check.
     */
    public JWebSocketClient client;
    private String ws = "";

    private AudioManager mAudioManager;//调节音量的工具

    private int currentVolume;
    /**
     * Percent saved on mute and restored on unmute; 45 until a mute arrives.
     */
    private int volume = 45;
    private int times = 0;

    private Timer heartTimer;


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Set before the timer starts, so it is ready before the socket can deliver a volume
        // message.
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // A later start command cancels the old timer here, so only one timer runs.
        startHeartTimer();

        return super.onStartCommand(intent, flags, startId);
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

    /**
     * Hands a holder of this binder the running service, for example to call sendMsg(String).
     */
    public class JWebSocketClientBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    private void initSocketClient() {

        IptvSP iptvSP = new IptvSP(this);
        // The last path segment is this device's MAC address, so each device connects under its
        // own URL.
        ws = MessageFormat.format("ws://{0}/dx-admin/websocket/{1}", iptvSP.getSerAddress(), IptvUtil.getMacAddress(this));

        Log.e("--", "websocket try to connect server,connect url === " + ws);

        Map<String, String> httpHeads = new HashMap();
        httpHeads.put("hotel_id", String.valueOf(1001));
        httpHeads.put("room_number", String.valueOf(1001));

        URI uri = URI.create(ws);
        client = new JWebSocketClient(uri, httpHeads) {
            @Override
            public void onMessage(String message) {
                try {
                    Log.e("JWebSocketClientService", "收到的消息：-----------" + message);

                    // The fixed acknowledgement is sent before parsing, so even a message that
                    // fails to parse is answered.
                    sendMsg();

                    // Invalid JSON throws and is caught below; an empty message gives null and is
                    // skipped.
                    WebSocketRecvDataBean webSocketRecvDataBean = new Gson().fromJson(message, new TypeToken<WebSocketRecvDataBean>() {
                    }.getType());

                    if (webSocketRecvDataBean != null) {

                        dealPrgData(webSocketRecvDataBean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                // Together with client.isClosed(), this keeps the timer from rebuilding a link
                // that is live.
                isWebsocketConnect = true;

                sendMsg();
                Log.e("JWebSocketClientService", "websocket连接成功-----------");
            }
        };

        // Returns at once; the handshake completes on another thread and onOpen reports it.
        connect();
    }

    /**
     * Type "1" is live control, "2" is only logged, "3" goes to dealVolumeData and any other type
     * is ignored; exceptions thrown here are caught in onMessage.
     */
    private void dealPrgData(WebSocketRecvDataBean bean) {
        if (bean.getType().contentEquals("1")) {
//                            直播控制
            Log.e("--", "-----语音控制直播----");

            // Control type 4 and every other control type take the same path: off the live page,
            // LivePlayerActivity starts with only the value; on it, the broadcast also carries the
            // control type.
            if (bean.getControl_type() == 4) {
//                直达频道

                if (!(BaseApplication.getInstance().isInLivePrgPage())) {

                    Intent intent = new Intent(getApplicationContext(), LivePlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("dest_prg_info", bean.getValue());
                    startActivity(intent);
                } else {
                    sendRroadcastData(bean.getControl_type(), bean.getValue());
                }

            } else {


                if (!(BaseApplication.getInstance().isInLivePrgPage())) {

                    Intent intent = new Intent(getApplicationContext(), LivePlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("dest_prg_info", bean.getValue());
                    startActivity(intent);
                } else {
                    sendRroadcastData(bean.getControl_type(), bean.getValue());
                }

            }

        } else if (bean.getType().contentEquals("2")) {
//                            点播控制
            Log.e("--", "---------语音控制点播----");
        } else if (bean.getType().contentEquals("3")) {
//                            音量控制
            Log.e("--", "---------语音控制音量----");
            dealVolumeData(bean);
        }
    }

    /**
     * Example: maximum 15 and current 6 give 6 * 100 / 15 = 40 percent; an increase by "10" makes
     * 50, and the stream is set to 15 * 50 / 100 = 7, rounded down.
     */
    private void dealVolumeData(WebSocketRecvDataBean dataBean) {

        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        currentVolume = curVolume * 100 / maxVolume;

        // Cases 1 and 4 ignore a non-integer value and just reapply the current percent.
        boolean isIntegerValue = WebSocketRecvDataBean.isIntegerValue(dataBean.getValue());
        switch (dataBean.getControl_type()) {
//                                增加音量
            case 1:
                if (isIntegerValue) {
                    currentVolume = currentVolume + Integer.parseInt(dataBean.getValue());
                }
                break;
            //                                降低音量
            case 2:
                currentVolume = currentVolume - Integer.parseInt(dataBean.getValue());
                break;
            //                                静音、取消静音
            case 3:
                // "on" saves the percent in volume and zeroes it, and "off" restores it, e.g. 40
                // -> 0 -> 40; any other value changes nothing.
                if (dataBean.getValue().contentEquals("on")) {
                    volume = currentVolume;
                    currentVolume = 0;
                } else if (dataBean.getValue().contentEquals("off")) {
                    currentVolume = volume;
                }
                break;
            //                                调到音量
            case 4:
                if (isIntegerValue) {
                    currentVolume = Integer.parseInt(dataBean.getValue());
                }
                break;
        }

        // Converts the percent back to stream steps; flags 0 shows no volume UI and plays no
        // sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * currentVolume / 100, 0);
    }

    /**
     * The control type goes under "dest_prg" and the value under "dest_prg_info", the same key the
     * activity intent uses.
     */
    private void sendRroadcastData(int flag, String programNo) {
        Intent intent = new Intent();
        intent.setAction("com.rennolix.wanchuan.iptv3.LIVE_PRG_CHANGE");
        intent.putExtra("dest_prg", flag);
        intent.putExtra("dest_prg_info", programNo);
        getApplicationContext().sendBroadcast(intent);

    }

    /**
     * 开启重连
     */
    private void startHeartTimer() {
        if (heartTimer != null) {
            heartTimer.cancel();
        }
        heartTimer = new Timer();
        heartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs every 20 s, starting at 20 s; times is 0 on the first tick and 5
                // on every sixth, so the link is checked at 20 s, 120 s, 220 s and so on.
                if (times == 0 || times == 5) {
                    times = 0;
                    // While the flag is false, short-circuiting skips client, which may still be
                    // null.
                    if (!(isWebsocketConnect) || client.isClosed()) {
                        initSocketClient();
                    }

                }

                times++;
            }
        }, 20000, 20000);
    }


    /**
     * connectBlocking waits on a new thread so the timer thread is not held; a failure is only
     * printed, and a later check can try again.
     */
    private void connect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    //connectBlocking多出一个等待操作，会先连接再发送，否则未连接发送会报错
                    client.connectBlocking();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMsg(String msg) {
        // Does nothing before the first timer check has created a client.
        if (null != client) {
            Log.e("JWebSocketClientService", "发送的消息：" + msg);
            client.send(msg);
        }

    }

    /**
     * 发送消息
     */
    public void sendMsg() {
        // Sent on open and for every received message; the bean holds the same fixed values each
        // time.
        if (null != client) {

            WebSocketSendDataBean sendDataBean = new WebSocketSendDataBean(200, "成功", "201", "8688");
            String message = new Gson().toJson(sendDataBean);
            Log.e("JWebSocketClientService", "发送的消息：" + message);
            client.send(message);
        }

    }


    static class Constants {
        public static final int NETWORK_CLASS_2_G = 2;
        public static final int NETWORK_CLASS_3_G = 3;
        public static final int NETWORK_CLASS_4_G = 4;
        public static final int NETWORK_CLASS_5_G = 5;
        public static final int NETWORK_WIFI = 1;
    }

}
