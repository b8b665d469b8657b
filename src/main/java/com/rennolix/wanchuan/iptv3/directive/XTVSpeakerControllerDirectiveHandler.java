/*
 * Applies speaker directives to the STREAM_MUSIC volume through AudioManager: an absolute setting
 * given as a percentage of the maximum, a relative adjustment, and mute done by saving the level
 * and then zeroing it. After each directive, the handler reports the resulting volume and the
 * directive's own mute flag to the assistant, both as VolumeState client context and as a
 * VolumeChanged or MuteChanged event. Unmute restores the level saved by the last mute.
 */
package com.rennolix.wanchuan.iptv3.directive;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.module.tv.speakercontroller.SpeakerControllerDirectiveHandler;
import com.baidu.duer.framework.AssistantApi;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音量控制的 指令处理
 */
public class XTVSpeakerControllerDirectiveHandler extends SpeakerControllerDirectiveHandler{
    private static final String TAG = Logs.makeLogTag("XTVSpeakerControllerDirectiveHandler");

    private final Context mContext;
    private final AudioManager mAudioManager;
    /**
     * Holds the level saved by the last mute, on the device's volume scale rather than as a
     * percentage; an unmute before any mute restores 45.
     */
    private int volume = 45;
    // 获取系统最大音量
    private final int maxVolume;
    private int currentVolume;

    public XTVSpeakerControllerDirectiveHandler(Context context) {
        super();
        mContext = context;
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // Music focus is requested once, at construction, with no listener, so later focus changes
        // are not observed here.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Read once; all percentage arithmetic below scales against this value.
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void handleSetVolume(Directive result, DirectiveHandlerCallback callback) {
        Log.e("----","设置音量！-------------- result=== " + result);
        try {
            int targetVolume=result.payload.getInt("volume");
            // Integer arithmetic truncates: with a maximum of 15, a target of 50 gives 15*50/100 =
            // 7, and a target of 100 gives 15.
            int curVolume = maxVolume*targetVolume/100;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event is uploaded after the change, so one VolumeChanged event goes out per
        // directive.
        uploadVolumeChangedEvent(result);
    }

    @Override
    protected void handleAdjustVolume(Directive result, DirectiveHandlerCallback callback) {
        Log.e("----","设置音量 调整音量！-------------- result=== " + result );
        int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e("----","设置音量 调整音量！-------------- before adjust curVolume=== " + curVolume);

        try {
            int volumeStep=result.payload.getInt("volume");

            // A step of ±1 means 10% of the maximum, which is 15/10 = 1 level when the maximum is
            // 15; any other step is read as a percentage, so +20 gives 15*20/100 = 3.
            if(Math.abs(volumeStep) == 1){
                //增加或者降低10%
                if (volumeStep <0){
                    curVolume -= maxVolume/10;
                }else {
                    curVolume += maxVolume/10;
                }
            }else {
                curVolume += maxVolume*volumeStep/100;
            }
            Log.e("----","设置音量 调整音量！-------------- after adjust curVolume=== " + curVolume);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event is uploaded even when the payload could not be read and the volume was not
        // changed.
        uploadVolumeChangedEvent(result);
    }

    @Override
    protected void handleSetMute(Directive result, DirectiveHandlerCallback callback) {
        Log.e("----","静音/取消静音！-------------- result=== " + result);
        int curVolume=0;
        try {
            boolean mute = result.payload.getBoolean("mute");
            if (mute) {
                // The current level is saved before zeroing it, so the next unmute can restore it.
                volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                curVolume=0;
                Log.e("----","静音-------------- ");
            } else {
                curVolume = volume;
                Log.e("----","取消静音 "+"--------------curVolume====  " + curVolume);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadMuteChangedEvent(result);
    }

    /**
     * The same payload is registered as VolumeState client context and also sent as the
     * VolumeChanged event.
     */
    private void uploadVolumeChangedEvent(Directive result) {
        String payload = getSpeakerControllerPayload(result);
        AssistantApi.getEventHandler().registerClientContext(
                result.namespace, "VolumeState", payload);
        AssistantApi.getEventHandler().uploadEvent(result.namespace, "VolumeChanged",
                payload);
    }

    private void uploadMuteChangedEvent(Directive result) {
        String payload = getSpeakerControllerPayload(result);
        AssistantApi.getEventHandler().registerClientContext(
                result.namespace, "VolumeState", payload);
        AssistantApi.getEventHandler().uploadEvent(result.namespace, "MuteChanged",
                payload);
    }

    /**
     * 获取（系统）音量
     *
     * @return 音量
     */
    public int getVolume() {
        // 获取音频服务
        AudioManager am = (AudioManager) AppScope.getContext().getSystemService(Context.AUDIO_SERVICE);
        // 获取最大音量值
        int streamMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 返回当前音量值
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 返回
        return currentVolume;
    }

    /**
     * 是否静音
     *
     * @return 是否静音
     */
    public boolean isMuteMode() {
        // 获取音频服务
        AudioManager am = (AudioManager) AppScope.getContext().getSystemService(Context.AUDIO_SERVICE);
        // 是否是静音模式 (反射)
        try {
            // Calls isMasterMute through reflection; any failure in the lookup or the call makes
            // this method return false.
            return (boolean) invoke(AudioManager.class, am, "isMasterMute");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parameter types come from the runtime classes of the arguments, so a method with primitive
     * parameters will not match boxed arguments. getDeclaredMethod finds only methods declared on
     * clazz itself. With no varargs, args is an empty array, so a no-argument method is looked up.
     */
    public static Object invoke(Class<?> clazz, Object receiver, String methodName, Object... args) throws Exception {
        Class<?>[] parameterTypes = null;
        if (args != null) {
            parameterTypes = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                parameterTypes[i] = args[i].getClass();
            }
        }
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(receiver, args);
    }

    /**
     * muted is copied from the directive's mute field and is false when that field is absent;
     * _target is echoed back as given, or as an empty string when absent. A null directive, or a
     * JSONException, yields an empty string.
     */
    private String getSpeakerControllerPayload(Directive directive) {
        if (directive == null) {
            return "";
        }
        // This reads STREAM_MUSIC, the stream the handlers above change.
        int volume = getVolume();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("volume", volume);
            jsonObject.put("muted", directive.payload.optBoolean("mute"));
            jsonObject.put("_target", directive.payload.optString("_target"));
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
