/*
 * Forwards voice-session controls to a dcs SDK instance passed in through initialize, and reports
 * TV statistics events. Each control method does nothing while no SDK is set, that is, before
 * initialize or after release. setStatisticData stores the event value and flag, so the
 * one-argument reportTvData can reuse them later with a new business source. An event is sent only
 * when all three strings are non-empty.
 */
package com.baidu.duer.framework.voice;

import android.text.TextUtils;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.api.AbsDcsClient;
import com.baidu.duer.dcs.ces.CES;
import com.baidu.duer.dcs.ces.ContentData;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.dcs.framework.StopVoiceRequestInfo;
import com.baidu.duer.dcs.framework.StopVoiceRequestReason;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.services.tvservice.DuerErrorListener;

public class AssistantVoiceManager implements IVoiceManager {
    private static final String TAG = "AssistantVoiceManager";

    /**
     * The event id passed to CES with every TV statistics report.
     */
    public static final String STATISTICS_TV_DATA_425 = "425";

    private DcsSdkImpl dcsSdk = null;

    private String eventValue = "";

    private String eventFlag = "";

    /**
     * 初始化
     * @param dcsSdk dcs sdk
     */
    public void initialize(DcsSdkImpl dcsSdk) {
        this.dcsSdk = dcsSdk;
        // Each call adds another error listener to the SDK it is given.
        this.dcsSdk.getInternalApi().addErrorListener(new DuerErrorListener());
    }

    /**
     * 释放
     */
    public void release() {
        // Only drops the reference. The error listener added in initialize stays on the SDK.
        dcsSdk = null;
    }

    @Override
    public void setVoiceEndListener(AbsDcsClient.IVoiceEndListener voiceEndListener) {
        if (dcsSdk != null && voiceEndListener != null) {
            dcsSdk.getInternalApi().getDcsClient().setVoiceEndListener(voiceEndListener);
        }
    }

    @Override
    public void stopRecognition() {
        Logs.d(TAG, "stopRecognition: ");
        if (dcsSdk != null) {
            dcsSdk.getVoiceRequest().endVoiceRequest(() -> Logs.d(TAG, "stopRecognition: endVoiceRequest onSuccess"));
        }
    }

    @Override
    public void cancelRecognition() {
        Logs.d(TAG, "cancelRecognition: ");
        if (dcsSdk != null) {
            // Unlike stopRecognition, cancel tags the request as closed by click and dismisses the
            // assistant window once the SDK reports success.
            dcsSdk.getVoiceRequest().cancelVoiceRequest(new StopVoiceRequestInfo(StopVoiceRequestReason.CLOSED_BY_CLICK, TAG), () -> {
                Logs.d(TAG, "cancelRecognition: cancelVoiceRequest onSuccess");
                AssistantApi.getUiManager().dismissWindow();
            });
            // The speaker is stopped only when the voice-output module exists and is a
            // VoiceOutputDeviceModule. A missing module fails the instanceof test, so nothing is
            // stopped.
            if (dcsSdk.getInternalApi().getDeviceModule("ai.dueros.device_interface.voice_output") instanceof VoiceOutputDeviceModule) {
                dcsSdk.getInternalApi().stopSpeaker();
            }
        }
    }

    @Override
    public void setStatisticData(String businessFrom, String eventValue, String eventFlag) {
        this.eventValue = eventValue;
        this.eventFlag = eventFlag;
        reportTvData(businessFrom,this.eventValue,this.eventFlag);
    }

    public void reportTvData(String businessFrom) {
        // The stored values start as empty strings, so a call made before setStatisticData stops
        // at the emptiness check.
        reportTvData(businessFrom,this.eventValue,this.eventFlag);
    }

    /**
     * 电视数据上报
     */
    public void reportTvData(final String businessFrom, final String eventValue, final String eventFlag) {
        Logs.d(TAG, "reportTvData businessF: " +  businessFrom + " eventV: " + eventValue + " eventF: " + eventFlag);
        // TextUtils.isEmpty treats null and "" alike, so a null argument also ends here and
        // nothing is sent.
        if (TextUtils.isEmpty(businessFrom) || TextUtils.isEmpty(eventValue) || TextUtils.isEmpty(eventFlag)) {
            Logs.v(TAG, "businessFrom and eventValue is empty");
            return;
        }

        ContentData data = new ContentData();
        data.mBusinessFrom = businessFrom;
        data.mEventValue = eventValue;
        data.mEventFlag = eventFlag;

        CES.onEventOnContent(STATISTICS_TV_DATA_425, data.toJsonString());

    }
}
