/*
 * Routes incoming directive JSON to one of two activities in an external video app. The
 * screen-extend and video-player handlers parse the directive for the header namespace and name
 * and the payload, then check that these are non-empty and pick a type from a token. A token whose
 * Base64-decoded JSON names one of two listed bot ids gives the common type, and any other token
 * gives the skill type. startActivityWithDirective then launches the matching activity with the
 * full directive as an extra. No state is kept between calls.
 */
package com.baidu.duer.modules.videolist.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.videoplayer.message.PlayPayload;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoUtil {

    public static final String BAIDU_VIDEO_APP = "com.baidu.duer.tv.video";
    public static final String BAIDU_VIDEO_ACTIVITY = "com.baidu.duer.tv.video.VideoActivity";
    public static final String BAIDU_VIDEO_EXTRA_ACTIVITY = "com.baidu.duer.tv.video.ExtraShortVideoActivity";

    /**
     * Intent extra key under which the untouched directive JSON string is passed to the launched
     * activity.
     */
    public static final String EXTRA_DIRECTIVE = "directive";

    private static final String TAG = "ShortVideoUtil";

    /**
     * These values are only returned by the type helpers and switched on in
     * startActivityWithDirective; they never leave this class.
     */
    private static final int DIRECTIVE_TYPE_NOT_SHORT_VIDEO = -1; // 不是短视频
    private static final int DIRECTIVE_TYPE_SHORT_VIDEO_COMMON = 2; // 普通短视频
    private static final int DIRECTIVE_TYPE_SHORT_VIDEO_SKILL = 3; // 技能短视频

    /**
     * 判断是否是短视频
     *
     * @param namespace 指令命名空间
     * @param name      指令名字
     * @param payload   指令
     * @return int
     */
    private static int getVideoPlayerDirectiveType(String namespace, String name, String payload) {
        // Any directive other than a Play in the video player namespace is reported as not short
        // video, and startActivityWithDirective then launches nothing.
        if ("ai.dueros.device_interface.video_player".equals(namespace) && "Play".equals(name)) {
            PlayPayload playPayload = JSON.parseObject(payload, PlayPayload.class);
            if (playPayload != null) {
                String token = playPayload.videoItem.stream.token;
                // The token decides the activity. For example, a token whose decoded JSON has one
                // of the two listed bot ids gives the common type, while any other token,
                // including an empty or undecodable one, gives the skill type.
                if (isCommonShortVideo(token)) { // 普通短视频
                    return DIRECTIVE_TYPE_SHORT_VIDEO_COMMON;
                }

                return DIRECTIVE_TYPE_SHORT_VIDEO_SKILL; // 技能短视频
            }
        }

        return DIRECTIVE_TYPE_NOT_SHORT_VIDEO; // 不是短视频
    }

    /**
     * 获取卡片指令的短视频类型
     *
     * @param payloadJson payload
     * @return int
     */
    private static int getExtendedCardDirectiveType(JSONObject payloadJson) {

        // optString returns an empty string for a missing token, which isCommonShortVideo treats
        // as not common, so a card without a token always counts as skill.
        String token = payloadJson.optString("token");
        if (isCommonShortVideo(token)) { // 普通短视频
            return DIRECTIVE_TYPE_SHORT_VIDEO_COMMON;
        }

        return DIRECTIVE_TYPE_SHORT_VIDEO_SKILL; // 技能短视频
    }


    /**
     * 根据token中的bot id判断是否是普通短视频
     *
     * @param token token
     * @return boolean
     */
    private static boolean isCommonShortVideo(String token) {
        if (!TextUtils.isEmpty(token)) {
            try {
                // The token is expected to be Base64 of a JSON object. Bad Base64 throws
                // IllegalArgumentException and non-JSON text throws JSONException; both are caught
                // below, so the method returns false.
                byte[] tokenDecoded = Base64.decode(token.getBytes(), Base64.DEFAULT);
                Logs.d(TAG, "token:  " + new String(tokenDecoded));
                JSONObject jsonObject = new JSONObject(new String(tokenDecoded));
                String botId = jsonObject.optString("bot_id");
                // Only these two exact bot id strings count as common; a missing bot_id gives an
                // empty string and so false.
                return "ai.dueros.bot.short_video".equals(botId) || "audio_news".equals(botId);
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 处理bot控制指令
     *
     * @param directive 指令
     */
    public static void handleCommonControlDirective(String directive) {
        if (TextUtils.isEmpty(directive)) {
            Logs.e(TAG, "handleCommonControlDirective: directive is null.");
            return;
        }
        String namespace = "";
        String name = "";
        JSONObject jsonObject;
        try {
            // Parses the whole directive to pull namespace and name from its header. A missing
            // header leaves both empty, and malformed JSON is caught and logged without calling
            // the overload.
            jsonObject = new JSONObject(directive);
            JSONObject headerJson = jsonObject.optJSONObject("header");
            if (headerJson != null) {
                namespace = headerJson.optString("namespace");
                name = headerJson.optString("name");
            }

            handleCommonControlDirective(namespace, name, directive);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理bot控制指令
     *
     * @param namespace 指令命名空间
     * @param name      指令名字
     * @param directive 指令
     */
    public static void handleCommonControlDirective(String namespace, String name, String directive) {
        Logs.i(TAG, "handleCommonControlDirective: " + namespace + " " + name);
        if (!TextUtils.isEmpty(namespace) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(directive)) {
            Logs.d(TAG, "handleCommonControlDirective: botBinder is null.");
        } else {
            Logs.e(TAG, "handleCommonControlDirective: namespace or name or directive is empty.");
        }
    }

    /**
     * 处理卡片指令
     *
     * @param directive 指令
     */
    public static void handleScreenExtendDirective(String directive) {
        if (TextUtils.isEmpty(directive)) {
            Logs.e(TAG, "handleScreenExtendDirective: directive is null.");
            return;
        }
        String namespace = "";
        String name = "";
        JSONObject payloadJson = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(directive);
            JSONObject headerJson = jsonObject.optJSONObject("header");
            // The payload may be absent, giving null, which the overload then rejects, so no
            // activity starts.
            payloadJson = jsonObject.optJSONObject("payload");
            if (headerJson != null) {
                namespace = headerJson.optString("namespace");
                name = headerJson.optString("name");
            }
            handleScreenExtendDirective(namespace, name, payloadJson, directive);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理卡片指令
     *
     * @param namespace 指令命名空间
     * @param name      指令名字
     * @param payload   payload
     * @param directive 指令
     */
    public static void handleScreenExtendDirective(String namespace, String name, JSONObject payload, String directive) {
        Logs.i(TAG, "handleScreenDirective: namespace=" + namespace + ", name=" + name);
        // All four inputs must be present; if any is empty or the payload is null, the directive
        // is dropped after the log line.
        if (!TextUtils.isEmpty(namespace) &&
                !TextUtils.isEmpty(name) && !TextUtils.isEmpty(directive) && payload != null) {
            int type = getExtendedCardDirectiveType(payload);
            startActivityWithDirective(type, directive);
        }
    }

    /**
     * 处理短视频指令
     *
     * @param directive 指令
     */
    public static void handleVideoPlayerDirective(String directive) {
        if (TextUtils.isEmpty(directive)) {
            Logs.e(TAG, "handleVideoPlayerDirective: directive is null.");
            return;
        }
        String namespace = "";
        String name = "";
        JSONObject payloadJson = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(directive);
            JSONObject headerJson = jsonObject.optJSONObject("header");
            payloadJson = jsonObject.optJSONObject("payload");
            if (headerJson != null) {
                namespace = headerJson.optString("namespace");
                name = headerJson.optString("name");
            }
            // The payload object is turned back into a string because the type check parses it
            // with fastjson into PlayPayload; a missing payload passes null, which the overload
            // rejects.
            handleVideoPlayerDirective(namespace, name, payloadJson == null ? null : payloadJson.toString(), directive);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理短视频指令
     *
     * @param namespace   指令命名空间
     * @param name        指令名字
     * @param payloadJson payload
     * @param directive   指令
     */
    public static void handleVideoPlayerDirective(String namespace, String name, String payloadJson, String directive) {
        Logs.i(TAG, "handleVideoPlayerDirective: namespace=" + namespace + ", name=" + name);
        if (!TextUtils.isEmpty(namespace) &&
                !TextUtils.isEmpty(name) && !TextUtils.isEmpty(directive) && !TextUtils.isEmpty(payloadJson)) {
            // Namespace and name are checked again inside the type helper, so the emptiness check
            // here only filters; a non-Play directive still reaches startActivityWithDirective and
            // is ignored there.
            int type = getVideoPlayerDirectiveType(namespace, name, payloadJson);
            startActivityWithDirective(type, directive);
        }
    }

    /**
     * 通过指令打开界面
     *
     * @param type      类型
     * @param directive 指令
     */
    private static void startActivityWithDirective(int type, String directive) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DIRECTIVE, directive);
        // NEW_TASK lets startActivity work when the context from AppScope is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (type) {
            case DIRECTIVE_TYPE_SHORT_VIDEO_COMMON: // 普通短视频
                Logs.d(TAG, "start VideoActivity");
                // Both cases target the same external package and differ only in activity class;
                // if that app is missing, startActivity throws and nothing here catches it.
                intent.setComponent(new ComponentName(BAIDU_VIDEO_APP, BAIDU_VIDEO_ACTIVITY));
                AppScope.getContext().startActivity(intent);
                break;
            case DIRECTIVE_TYPE_SHORT_VIDEO_SKILL: // 技能短视频
                Logs.d(TAG, "start ExtraShortVideoActivity");
                intent.setComponent(new ComponentName(BAIDU_VIDEO_APP, BAIDU_VIDEO_EXTRA_ACTIVITY));
                AppScope.getContext().startActivity(intent);
                break;
            case DIRECTIVE_TYPE_NOT_SHORT_VIDEO:
                Logs.d(TAG, "DIRECTIVE_TYPE_NOT_SHORT_VIDEO");
                break;
            default:
                break;
        }
    }
}
