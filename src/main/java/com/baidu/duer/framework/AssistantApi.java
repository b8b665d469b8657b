/*
 * Static facade whose methods forward to the AssistantInternalApi.INSTANCE singleton, which holds
 * the config, the managers and the SDK. The exceptions are registerPage and unRegisterPage, which
 * go to VoiceBarManager. setDirectiveInterceptor is an instance method that reaches the SDK
 * through the same singleton. release is forwarded the same way as initialize, and it ends the
 * lifecycle that initialize starts.
 */
package com.baidu.duer.framework;

import android.speech.RecognitionListener;

import com.baidu.duer.dcs.api.IDirectiveIntercepter;
import com.baidu.duer.framework.bind.IBindManager;
import com.baidu.duer.framework.config.AssistantConfig;
import com.baidu.duer.framework.crab.ICrabManager;
import com.baidu.duer.framework.event.IEventHandler;
import com.baidu.duer.framework.handler.ICommonHandler;
import com.baidu.duer.framework.login.ILoginManager;
import com.baidu.duer.framework.module.IModuleManager;
import com.baidu.duer.framework.ui.IUiManager;
import com.baidu.duer.framework.voice.IVoiceManager;
import com.baidu.duer.modules.voicebar.VoiceBarManager;
import com.baidu.duer.services.tvservice.RecognitionCallback;

/**
 * 助手对外API
 * 对外提供各管理器：ICrabManager,IBindManager,ILoginManager,IModuleManager,IEventHandler,
 * ICommonHandler,IVoiceManager,IUiManager
 */
public class AssistantApi {

    /**
     * 必须初始化
     *
     * @param config 引擎配置项
     */
    public static void initialize(AssistantConfig config, RecognitionListener listener) {
        // The recognition listener is handed to the internal singleton together with the config.
        AssistantInternalApi.INSTANCE.initialize(config, listener);
    }

    public static void release() {
        AssistantInternalApi.INSTANCE.release();
    }

    /**
     * 获取配置信息
     *
     * @return 引擎配置项
     */
    public static AssistantConfig getConfig() {
        // AssistantBindUtils reads the serial number, cuid, client id and MAC from this config.
        return AssistantInternalApi.INSTANCE.getConfig();
    }

    /**
     * crab组件管理器
     *
     * @return ICrabManager
     */
    public static ICrabManager getCrabManager() {
        return AssistantInternalApi.INSTANCE.getCrabManager();
    }

    /**
     * 绑定相关的管理器
     *
     * @return IBindManager
     */
    public static IBindManager getBindManager() {
        return AssistantInternalApi.INSTANCE.getBindManager();
    }

    /**
     * 登录相关的管理器
     *
     * @return ILoginManager
     */
    public static ILoginManager getLoginManager() {
        return AssistantInternalApi.INSTANCE.getLoginManager();
    }

    /**
     * UI相关的管理器
     *
     * @return IUiManager
     */
    public static IUiManager getUiManager() {
        return AssistantInternalApi.INSTANCE.getUiManager();
    }

    /**
     * 事件处理器
     *
     * @return IEventHandler
     */
    public static IEventHandler getEventHandler() {
        return AssistantInternalApi.INSTANCE.getEventHandler();
    }

    /**
     * 通用处理器
     *
     * @return ICommonHandler
     */
    public static ICommonHandler getCommonHandler() {
        return AssistantInternalApi.INSTANCE.getCommonHandler();
    }

    /**
     * 语音相关的管理器
     *
     * @return IVoiceManager
     */
    public static IVoiceManager getVoiceManager() {
        return AssistantInternalApi.INSTANCE.getVoiceManager();
    }

    /**
     * 模块管理器
     *
     * @return IModuleManager
     */
    public static IModuleManager getModuleManager() {
        return AssistantInternalApi.INSTANCE.getModuleManager();
    }

    /**
     * 上传引导页数据
     *
     * @param data 引导页标志
     */
    public static void uploadGuideData(boolean data) {
        AssistantInternalApi.INSTANCE.uploadGuideData(data);
    }

    /**
     * 上传关键字提示数据
     *
     * @param key   关键字提示对应的key
     * @param value 关键字提示内容
     */
    public static void uploadVoiceHintData(String key, String value) {
        AssistantInternalApi.INSTANCE.uploadVoiceHintData(key, value);
    }

    /**
     * 返回原生识别Callback
     */
    public static RecognitionCallback getRecognitionCallback() {
        // AssistantSdk's volume and voice-error listeners call this on each event, so the callback
        // is looked up when the event happens rather than captured once.
        return AssistantInternalApi.INSTANCE.getRecognitionCallback();
    }


    /**
     * Unlike the other members this is not static, so a caller needs an AssistantApi object. The
     * interceptor is consulted before AssistantSdk's built-in NoResult filter, and returning true
     * from it stops further handling.
     */
    public void setDirectiveInterceptor(IDirectiveIntercepter interceptor) {
        AssistantInternalApi.INSTANCE.getAssistantSdk().setDirectiveInterceptor(interceptor);
    }


    /**
     * 注册页面
     * @param pageName 页面名称
     */
    public static void registerPage(String pageName) {
        // Page names go straight to VoiceBarManager's singleton instead of the internal API.
        VoiceBarManager.getInstance().registerPage(pageName);
    }

    /**
     * Removes a name that was given to registerPage, through VoiceBarManager's unregisterPage.
     */
    public static void unRegisterPage(String pageName) {
        VoiceBarManager.getInstance().unregisterPage(pageName);

    }

}
