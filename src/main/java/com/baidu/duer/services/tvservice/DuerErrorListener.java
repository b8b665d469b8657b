/*
 * Turns SDK error codes into user-facing hints and forwards each error to recognition clients.
 * onErrorCode picks a handler by the top-level error value, and each handler picks a hint text by
 * subError. showErrorHint shows a failure card only while the assistant window is visible, then
 * calls speakErrorDesc, which subclasses may override to voice the hint. After any hint, onError
 * sends the formatted error JSON as a result and an error code to the shared recognition callback,
 * and a chained listener, if set, then receives the same code.
 */
package com.baidu.duer.services.tvservice;

import android.text.TextUtils;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.framework.internalapi.IErrorListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.framework.AssistantApi;

public class DuerErrorListener implements IErrorListener {
    private static final String TAG = "BaseErrorListener";
    /**
     * This voice-request subcode deliberately produces no hint.
     */
    public static final int NO_RECOGNITION_RESULT = 7001;
    public static final int VERA_SDK_EXCEPTION = 200000;
    private IErrorListener mErrorListener;

    /**
     * A null argument is ignored, so an earlier listener cannot be cleared through this method.
     */
    public void setErrorListener(IErrorListener errorListener) {
        if (errorListener != null) {
            mErrorListener = errorListener;
        }
    }

    @Override
    public void onErrorCode(DcsErrorCode errorCode) {
        Logs.d(TAG, "onErrorCode" + errorCode);
        switch (errorCode.error) {
            case 103:
                showErrorHint("系统异常，请稍后再试");
                break;
            case 10000:
                handleVoiceRequestException(errorCode.subError);
                break;
            case 20000:
                handleLoginException(errorCode.subError);
                break;
            case 40000:
                handleRequestHint(errorCode.subError);
                break;
            case 50000:
                handleEventRequestException(errorCode.subError);
                break;
            case 60000:
                showErrorHint("语音服务正在努力开启中，给我点时间吧");
                break;
            case 70000:
                showErrorHint("语音服务正在努力开启中，给我点时间吧");
                break;
            default:
                break;
        }

        // Runs for every code, including codes the switch shows no hint for, so clients hear of
        // the error before the chained listener does.
        onError(errorCode.error, errorCode.toString());
        if (mErrorListener != null) {
            mErrorListener.onErrorCode(errorCode);
        }
    }

    /**
     * 处理语音请求异常
     *
     * @param subError 异常码
     */
    protected void handleVoiceRequestException(int subError) {
        // Unlisted subcodes fall to the default hint here, whereas in the other handlers unlisted
        // subcodes show nothing.
        switch (subError) {
            case 2100:
            case 10001:
                showErrorHint("网络出现问题啦，等它恢复了再试试吧");
                break;
            case NO_RECOGNITION_RESULT:
                // 无识别结果
                break;
            case 10002:
                showErrorHint("语音识别系统突然有些耳背了呢，稍后再试试看吧");
                break;
            case 10003:
                showErrorHint("语音服务正在努力开启中，给我点时间吧");
                break;
            case 10004:
                showErrorHint("语音识别系统突然有些耳背了呢，稍后再试试看吧");
                break;
            default:
                showErrorHint("语音识别系统突然有些耳背了呢，稍后再试试看吧");
        }
    }

    /**
     * 处理登录异常
     *
     * @param subError 异常码
     */
    protected void handleLoginException(int subError) {
        switch (subError) {
            case 20001:
                showErrorHint("登录失败了呢，稍后重试一下吧");
                break;
            case 20002:
                showErrorHint("登录失败啦，稍后重试一下吧");
                break;
            default:
                break;
        }
    }

    /**
     * 处理请求提示
     *
     * @param subError 异常码
     */
    private void handleRequestHint(int subError) {
        switch (subError) {
            case 40001:
                showErrorHint("网络出现了点小问题呢，稍等下再试试吧");
                break;
            case 40002:
                showErrorHint("网络出现了点小问题呢，稍等下再试试吧");
                break;
            case 40003:
                showErrorHint("服务器有些累了呢，让它休息一下再试试吧");
                break;
            case 40004:
                showErrorHint("正在抢救网络中，等下再试试吧");
                break;
            case 40005:
                showErrorHint("网络好像离家出走了，等它回来再尝试下吧");
                break;
            default:
                break;
        }
    }

    private void handleEventRequestException(int subError) {

        switch (subError) {
            case 50001:
                showErrorHint("网络出现了点小问题呢，稍等下再试试吧");
                break;
            case 50002:
                showErrorHint("网络出现了点小问题呢，稍等下再试试吧");
                break;
            default:
                break;
        }
    }

    /**
     * 展示错误提示
     *
     * @param text 提示文本
     */
    protected void showErrorHint(String text) {
        // Empty or null text is neither shown nor spoken.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        /* 弹出错误提示 */
        if (AssistantApi.getUiManager().isWindowVisible()) {
            AssistantApi.getUiManager().showGuidFailureCard(text);
        }
        speakErrorDesc(text);
    }

    /**
     * 播报错误描述，默认不做处理，由子类实现
     *
     * @param text 文本
     */
    protected void speakErrorDesc(String text) {
    }

    /**
     * 请求出错时的动作
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    private void onError(int errorCode, String errorMessage) {
        // The formatter returns an empty string for negative codes, but that result is still sent
        // whenever errorMessage is non-empty.
        String msg = DuerErrorFormatter.getInstance().formatError(errorCode, errorMessage);
        // 出错时以结果形式输出错误信息
        if (!TextUtils.isEmpty(errorMessage)) {
            AssistantApi.getRecognitionCallback().results(msg);
        }
        // Code 10000 reaches clients only as the JSON result, not as an error code; error 20000,
        // for example, sends both.
        if (errorCode != 10000) {
            AssistantApi.getRecognitionCallback().error(errorCode);
        }
    }
}
