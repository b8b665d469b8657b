// Stand-in for the vendor voice SDK: builds the SDK from the app's settings.
package com.baidu.duer.dcs.framework;

import android.util.Log;

import com.baidu.duer.dcs.api.IOauth;
import com.baidu.duer.dcs.api.config.SdkConfigProvider;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.api.recorder.NullAudioRecordImpl;

public class DcsSdkBuilder {
    private SdkConfigProvider sdkConfig;
    private String deviceId;
    private String serialNumber;
    private String productVersion;
    private String from;

    public DcsSdkBuilder withSdkConfig(SdkConfigProvider sdkConfig) {
        this.sdkConfig = sdkConfig;
        return this;
    }

    public DcsSdkBuilder withOauth(IOauth oauth) {
        return this;
    }

    public DcsSdkBuilder withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public DcsSdkBuilder withAudioRecorder(NullAudioRecordImpl audioRecorder) {
        return this;
    }

    public DcsSdkBuilder withDeviceSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }

    public DcsSdkBuilder withMediaPlayer(IMediaPlayer mediaPlayer) {
        return this;
    }

    public DcsSdkBuilder withProductVersion(String productVersion) {
        this.productVersion = productVersion;
        return this;
    }

    public DcsSdkBuilder withFrom(String from) {
        this.from = from;
        return this;
    }

    public DcsSdkImpl build() {
        String clientId = sdkConfig == null ? null : sdkConfig.clientId();
        Log.i("DcsSdkBuilder", "SDK for device " + deviceId + " (serial " + serialNumber + ", version "
                + productVersion + ", from " + from + "), client " + clientId);
        return new DcsSdkImpl(deviceId, clientId);
    }
}
