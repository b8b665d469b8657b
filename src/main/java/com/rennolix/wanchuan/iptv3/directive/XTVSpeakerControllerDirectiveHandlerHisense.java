/*
 * Handles the assistant's speaker directives: setting an absolute volume, stepping it up or down,
 * and muting or unmuting. The constructor picks one of two back ends. On one exact brand and
 * build, HotelSystemManager is used with a 0–100 scale. Elsewhere, AudioManager's music stream is
 * used, scaled to that stream's own maximum. tvFactoryFlag records the choice, and each handler
 * branches on it. After each directive, the current stream volume and the directive's mute flag
 * are packed into JSON, registered as client context and uploaded as an event.
 */
package com.rennolix.wanchuan.iptv3.directive;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.module.tv.speakercontroller.SpeakerControllerDirectiveHandler;
import com.baidu.duer.framework.AssistantApi;
import com.zalmevik.hotel.HotelSystemManager;
import com.zalmevik.hotel.IServicesReadyListener;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音量控制信令处理类
 */
public class XTVSpeakerControllerDirectiveHandlerHisense extends SpeakerControllerDirectiveHandler implements IServicesReadyListener {
    private static final String TAG = "XTVSpeakerControllerDirectiveHandler";
    private final Context mContext;
    private final AudioManager mAudioManager;
    private final int maxVolume;
    /**
     * Volume saved by a mute directive and restored by the next unmute; it stays 45 if an unmute
     * arrives before any mute.
     */
    private int volume=45;

    /**
     * Created only on the matching device and null elsewhere; every use sits behind a
     * tvFactoryFlag==0 check.
     */
    private HotelSystemManager hotelSystemManager;
    private int tvFactoryFlag=1;//0=海信电视 1=其他电视

    public XTVSpeakerControllerDirectiveHandlerHisense(Context context) {
        this.mContext = context;
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus on the music stream once, at construction, with no listener, so
        // later focus changes are not observed here.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Brand and build ID must both match exactly, case included; any other device takes the
        // else branch.
        if (Build.BRAND.contentEquals("hisense") && Build.ID.contentEquals("PPR2.180905.006.A1")){//海信电视
            // A 0–100 scale lets directive percentages pass to HotelSystemManager unchanged.
            maxVolume=100;
            tvFactoryFlag=0;
            hotelSystemManager=new HotelSystemManager(context);
            Log.e("---","hisense tv 设置音量相关--------------");
            hotelSystemManager.addServiceReadyListener(XTVSpeakerControllerDirectiveHandlerHisense.this);
        }else {
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }
    @Override
    public void allServicesReady() {

    }


    /**
     * 处理设置音量信令
     *
     * @param directive 信令
     * @param callback  处理回调接口
     */
    @Override
    protected void handleSetVolume(Directive directive, DirectiveHandlerCallback callback) {
        Log.e("----","设置音量！-------------- result=== "+directive);
        try {
            if (tvFactoryFlag==0){
               int volumeTemp= directive.payload.getInt("volume");
               // Values above 100 are clamped, e.g. 120 becomes 100; lower values pass through as
               // given.
               boolean setVolumeResult= hotelSystemManager.setVolume(Math.min(volumeTemp,100));
               Log.e("--",setVolumeResult?"------------------海信电视设置音量成功！":"-----------------------海信电视设置音量失败！");
            }else {
                // Scales the percentage to the stream's range with integer division, e.g. a
                // maximum of 15 and volume 60 gives 15*60/100 = 9.
                mAudioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC, maxVolume * (directive.payload.getInt("volume")) / 100,
                        AudioManager.FLAG_SHOW_UI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when reading the payload or setting the volume threw, because the catch only
        // prints the trace.
        uploadVolumeChangedEvent(directive);
    }

    /**
     * 处理调节音量信令
     *
     * @param directive 信令
     * @param callback  处理回调接口
     */
    @Override
    protected void handleAdjustVolume(Directive directive, DirectiveHandlerCallback callback) {

        Log.e("----","设置音量 调整音量！-------------- result=== "+directive);
        // The starting level is read from the music stream on both paths, including the one that
        // then sets the level through HotelSystemManager.
        int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e("----","设置音量 调整音量！-------------- before adjust curVolume=== "+curVolume);
        try {
            int volumeDirs = directive.payload.getInt("volume");
            // Exactly 1 or -1 means one step of a tenth of maxVolume (10 on the 0–100 path). Any
            // other value is a percentage of maxVolume added to the current level. For example, a
            // maximum of 15 and -20 gives -300/100 = -3, truncated toward zero.
            if (Math.abs(volumeDirs) != 1) {
                curVolume += maxVolume * (volumeDirs) / 100;
            } else {
                if (volumeDirs < 0) {
                    curVolume -=  maxVolume / 10;
                } else {
                    curVolume +=  maxVolume / 10;
                }
            }
            Log.e("----","设置音量 调整音量！-------------- after adjust curVolume=== "+curVolume);
            if (tvFactoryFlag==0){
                boolean setVolumeResult= hotelSystemManager.setVolume(curVolume);
                Log.e("--",setVolumeResult?"------------------海信电视调整音量成功！":"-----------------------海信电视调整音量失败！");
            }else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume,
                        AudioManager.FLAG_SHOW_UI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadVolumeChangedEvent(directive);
    }

    /**
     * 处理设置静音信令
     *
     * @param directive 信令
     * @param callback  处理回调接口
     */
    @Override
    protected void handleSetMute(Directive directive, DirectiveHandlerCallback callback) {
        Log.e("----","静音/取消静音！-------------- result=== "+directive);
        try {
            if (directive.payload.getBoolean("mute")) {
                // Saved before muting so the unmute branch has a level to restore.
                volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("----","静音-------------- ");
                if (tvFactoryFlag==0){
                    boolean setMuteResult= hotelSystemManager.setMuteFlag(true);
                    Log.e("--",setMuteResult?"------------------海信电视设置静音/取消静音成功！":"-----------------------海信电视设置静音/取消静音失败！");
                }else {
                    // On the stream path, muting sets the volume to 0, so the saved field is the
                    // only record of the previous level.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,AudioManager.FLAG_SHOW_UI);
                }
            } else {

                Log.e("----","取消静音--------------curVolume====  "+volume);
                if (tvFactoryFlag==0){
                    // 保存的音量为0时仍保持静音
                    boolean setMuteResult= hotelSystemManager.setMuteFlag(volume == 0);
                    Log.e("--",setMuteResult?"------------------海信电视设置静音/取消静音成功！":"-----------------------海信电视设置静音/取消静音失败！");
                }else {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume,AudioManager.FLAG_SHOW_UI);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadMuteChangedEvent(directive);
    }

    /**
     * 主动上报音量改变事件
     */
    private void uploadVolumeChangedEvent(Directive directive) {

        // The payload reports the current music-stream volume, not the value in the directive.
        String payload = getSpeakerControllerPayload(directive);
        // The same payload is first registered as VolumeState client context, then sent as the
        // VolumeChanged event.
        AssistantApi.getEventHandler().registerClientContext(
                directive.namespace, "VolumeState", payload);
        AssistantApi.getEventHandler().uploadEvent(
                directive.namespace, "VolumeChanged", payload);
    }

    /**
     * 主动上报静音/取消静音事件
     */
    private void uploadMuteChangedEvent(Directive directive) {
        String payload = getSpeakerControllerPayload(directive);
        AssistantApi.getEventHandler().registerClientContext(
                directive.namespace, "VolumeState", payload);
        AssistantApi.getEventHandler().uploadEvent(
                directive.namespace, "MuteChanged", payload);
    }

    public int getVolume() {
        AudioManager audioManager = (AudioManager) AppScope.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        return curVol;
    }

    public  boolean isMuteMode() {
        AudioManager audioManager = (AudioManager) AppScope.getContext().getSystemService(Context.AUDIO_SERVICE);
        try {
            // Calls AudioManager's isMasterMute through reflection; any failure, including the
            // method not being found, yields false.
            return (boolean) invoke(AudioManager.class, audioManager, "isMasterMute");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up a method declared directly on clz, makes it accessible and calls it on receiver.
     * Parameter types come from each argument's runtime class, so wrapper classes such as Integer
     * are matched rather than primitives. With no arguments the varargs array is empty, and a
     * no-argument method is found.
     */
    public static Object invoke(Class<?> clz, Object receiver, String methodName, Object... args) throws Exception {
        Class[] parameterTypes;
        if (args != null) {
            parameterTypes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                parameterTypes[i] = args[i].getClass();
            }
        } else {
            parameterTypes = null;
        }
        Method method = clz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(receiver, args);
    }


    private String getSpeakerControllerPayload(Directive directive) {
        // A null directive yields an empty string instead of JSON.
        if (directive == null) {
            return "";
        }

        int volume = getVolume();

        try {
            JSONObject payload = new JSONObject();
            payload.put("volume", volume);
            // muted is false whenever the directive has no mute field; _target falls back to an
            // empty string when absent.
            payload.put("muted", directive.payload.optBoolean("mute"));
            payload.put("_target", directive.payload.optString("_target"));
            return payload.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
