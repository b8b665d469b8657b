package com.baidu.duer.services.modules;

import com.baidu.duer.commons.dcs.module.advertise.AdvertiseDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

/**
 * AdvertiseListener
 * <pre>
 *     1.跳过广告监听类
 * </pre>
 * The window closes and SkipAdvertisement goes on to the app, whose player skips the ad.
 */
public final class AdvertiseListener implements AdvertiseDeviceModule.IAdvertiseListener {
    @Override
    public void skipAdvertisement(Directive directive) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
    }
}
