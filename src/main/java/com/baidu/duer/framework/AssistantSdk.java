/*
 * Builds and owns the DCS SDK instance for the TV assistant. initialize assembles a DcsSdkImpl
 * from an AssistantDcsConfig, then onDcsSdkCreated attaches location, dialog-state, request-body
 * and directive listeners, an interceptor, the TTS stream, the ASR mode and volume and error
 * callbacks. Each directive is first offered to an optional caller interceptor held in
 * mDirectiveInterceptor, then to a built-in NoResult filter. release clears the interceptor, stops
 * wakeup and releases the SDK, leaving the object ready for another initialize.
 */
package com.baidu.duer.framework;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.api.IDirectiveIntercepter;
import com.baidu.duer.dcs.api.IOauth;
import com.baidu.duer.dcs.api.recorder.NullAudioRecordImpl;
import com.baidu.duer.dcs.framework.DcsSdkBuilder;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.dcs.oauth.api.silent.SilentLoginImpl;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.config.AssistantDcsConfig;
import com.baidu.duer.services.tvservice.TVDialogStateListener;
import com.baidu.duer.services.tvservice.TVRequestBodySentListener;
import com.baidu.duer.services.tvservice.VeraDirectiveListener;

/**
 * Base版本AssistantSDK
 */
public class AssistantSdk {

    private static final String TAG = "BaseAssistantSDK";

    /**
     * Null before initialize and after release; release checks it, so a second release only clears
     * the interceptor.
     */
    private DcsSdkImpl mDcsSdk = null;

    // Dcs SDK 指令拦截器
    private IDirectiveIntercepter mDirectiveInterceptor;

    /**
     * When the config supplies no IOauth, a silent login keyed by the config provider's clientId
     * is used instead. A NullAudioRecordImpl is supplied as the recorder. The SDK is fully
     * configured before it is stored and returned.
     */
    public DcsSdkImpl initialize(AssistantDcsConfig assistantDcsConfig) {
        Logs.i(TAG, "sdk init start");

        // 获取授权实例
        IOauth oauth = assistantDcsConfig.getOauth();
        if (oauth == null) {
            oauth = new SilentLoginImpl(assistantDcsConfig.getConfigProvider().clientId());
        }

        // 创建dcsSdk
        DcsSdkImpl dcsSdk = (DcsSdkImpl) new DcsSdkBuilder()
                .withSdkConfig(assistantDcsConfig.getConfigProvider())
                .withOauth(oauth)
                .withDeviceId(assistantDcsConfig.getCuid())
                .withAudioRecorder(new NullAudioRecordImpl())
                .withDeviceSerialNumber(assistantDcsConfig.getSerialNumber())
                .withMediaPlayer(assistantDcsConfig.getMediaPlayer())
                .withProductVersion(assistantDcsConfig.getProductVersion())
                .withFrom("android_tv_sdk")
                .build();
        // Listeners and the interceptor are attached before the instance is published in mDcsSdk.
        onDcsSdkCreated(dcsSdk, assistantDcsConfig);
        Logs.i(TAG, "sdk init end");
        mDcsSdk = dcsSdk;
        return dcsSdk;
    }

    private void onDcsSdkCreated(DcsSdkImpl dcsSdk, AssistantDcsConfig assistantDcsConfig) {
        // 注册定位提供者
        dcsSdk.getFramework().getLocation().registerLocationHandler(assistantDcsConfig.getLocationHandler());
        dcsSdk.getVoiceRequest().addDialogStateListener(new TVDialogStateListener());
        dcsSdk.getInternalApi().addRequestBodySentListener(new TVRequestBodySentListener());

        dcsSdk.getInternalApi().addDirectiveReceivedListener(new VeraDirectiveListener());

        // 添加指令拦截器
        dcsSdk.getInternalApi().setDirectiveIntercepter(new IDirectiveIntercepter() {
            // The caller's interceptor is asked first and can swallow any directive, NoResult
            // included; the NoResult check runs only if the caller declines.
            @Override
            public boolean onInterceptDirective(Directive directive) {
                // 指令拦截器实现逻辑
                if (fireOnInterceptDirective(directive)) {
                    return true;
                }
                String namespace = directive.header.getNamespace();
                String name = directive.getName();
                // NoResult指令直接拦截，不需要处理
                if ("ai.dueros.device_interface.system".equals(namespace) && "NoResult".equals(name)) {
                    Logs.i(TAG, "interceptor NoResult Directive.");
                    return true;
                }
                // Every other directive continues to the SDK's normal handling.
                return false;
            }
        });

        // 设置默认tts播放渠道
        dcsSdk.getInternalApi().setSpeakerStreamType(assistantDcsConfig.getTtsStreamType());

        // 设置asr模式
        dcsSdk.getInternalApi().setAsrMode(assistantDcsConfig.getAsrMode());

        // 配置为不依赖连接时进行设置
        if (!assistantDcsConfig.getRelyOnConn()) {
            // Called only when the config opts out of connection reliance; otherwise the SDK's
            // default setting is left untouched.
            dcsSdk.getInternalApi().setNotRelyOnConn();
        }
        // rms is forwarded to the recognition callback, which is looked up through AssistantApi on
        // each event; extra is dropped.
        dcsSdk.getInternalApi().getDcsClient().addVolumeListener((rms, extra) -> AssistantApi.getRecognitionCallback().rmsChanged(rms));
        dcsSdk.getInternalApi().getDcsClient().addVoiceErrorListener((error, subError) -> {
            // Only the main error code reaches the callback; subError appears only in the log.
            AssistantApi.getRecognitionCallback().error(error);
            Logs.e(TAG, "voice error:" + error + " subError:" + subError);
        });
    }

    /**
     * 派发指令拦截通知
     */
    private boolean fireOnInterceptDirective(Directive directive) {
        // Without a caller interceptor, nothing is intercepted at this stage.
        if (mDirectiveInterceptor != null) {
            return mDirectiveInterceptor.onInterceptDirective(directive);
        }
        return false;
    }

    /**
     * 设置directive指令拦截器，如果拦截则不进行默认处理
     */
    public void setDirectiveInterceptor(IDirectiveIntercepter intercepter) {
        mDirectiveInterceptor = intercepter;
    }

    /**
     * The caller's interceptor is cleared first so no directive reaches it during shutdown; wakeup
     * is stopped before the SDK itself is released.
     */
    public void release() {
        setDirectiveInterceptor(null);
        if (null != mDcsSdk) {
            mDcsSdk.getInternalApi().stopWakeup(null);
            mDcsSdk.release();
            mDcsSdk = null;
        }
    }
}
