/*
 * Declares voice recognition control: a listener for the end of voice input, stopping or
 * cancelling recognition, and setting statistic data as three strings.
 */
package com.baidu.duer.framework.voice;

import com.baidu.duer.dcs.api.AbsDcsClient;

/**
 * 语音相关的管理器
 */
public interface IVoiceManager {
    void setVoiceEndListener(AbsDcsClient.IVoiceEndListener voiceEndListener);

    /**
     * 结束识别，等待结果
     */
    void stopRecognition();

    /**
     * 取消识别，关闭窗口并停止播报
     */
    void cancelRecognition();

    void setStatisticData(String businessFrom, String eventValue, String eventFlag);
}
