package com.baidu.duer.services.devicemodule;

import com.baidu.duer.commons.dcs.module.bot.BotAppDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

/**
 * BotSDKListener
 * <pre>
 *     1.技能调用(bot/app)监听类
 * </pre>
 * The window closes and the skill's directive goes on to the app.
 */
public final class BotSDKListener implements BotAppDeviceModule.IBotSDKListener {
    @Override
    public void handleDirective(Directive directive) {
        AssistantApi.getUiManager().dismissWindow();
        AssistantApi.getRecognitionCallback().results(directive);
    }
}
