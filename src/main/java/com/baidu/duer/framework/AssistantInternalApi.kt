/*
 * Holds one shared instance of each assistant component and wires them together. initialize stores
 * the config, requires a clientId, builds the dcsSdk and passes it to the module, voice, message,
 * event, login and bind components, then may show the voice bar. release tears the same instances
 * down. The upload helpers build JSON link-click payloads and send them through eventHandler.
 */
package com.baidu.duer.framework

import android.net.Uri
import android.speech.RecognitionListener
import android.text.TextUtils

import com.baidu.duer.framework.bind.AssistantBindManager
import com.baidu.duer.framework.config.AssistantConfig
import com.baidu.duer.framework.crab.AssistantCrabManager
import com.baidu.duer.framework.event.EventHandler
import com.baidu.duer.framework.handler.CommonHandler
import com.baidu.duer.framework.login.AssistantLoginManager
import com.baidu.duer.framework.module.AssistantModuleManager
import com.baidu.duer.framework.ui.UiManager
import com.baidu.duer.framework.voice.AssistantVoiceManager
import com.baidu.duer.modules.assistant.AssistantWindow
import com.baidu.duer.modules.voicebar.VoiceBarManager
import com.baidu.duer.services.tvservice.RecognitionCallback

/**
 * Assistant内部接口
 */
object AssistantInternalApi {
    var config: AssistantConfig = AssistantConfig()
        private set

    /**
     * Each component is created once, when this object is first used, so initialize and release
     * always act on these same instances.
     */
    val assistantSdk = AssistantSdk()
    val crabManager = AssistantCrabManager()
    val bindManager = AssistantBindManager()
    val loginManager = AssistantLoginManager()
    val uiManager = UiManager()
    val eventHandler = EventHandler()
    val commonHandler = CommonHandler()
    val voiceManager = AssistantVoiceManager()
    val moduleManager = AssistantModuleManager()
    val recognitionCallback = RecognitionCallback()

    /**
     * Precondition: config.clientId must be non-empty, or IllegalStateException is thrown. Every
     * step after assistantSdk.initialize receives the dcsSdk it returns, so that call must come
     * before them.
     */
    fun initialize(config: AssistantConfig, listener: RecognitionListener) {
        AssistantInternalApi.config = config
        if (TextUtils.isEmpty(config.clientId)) {
            throw IllegalStateException("Sdk 初始化时必须设置 clientId")
        }
        recognitionCallback.setRecognitionListener(listener)
        //初始化 螃蟹Sdk
        crabManager.initialize(config.clientId)

        //初始化 dcsSdk
        val dcsSdk = assistantSdk.initialize(config.dcsConfig)

        //创建 Ui
        uiManager.initialize()

        //设置 dcsSdk设备能力
        moduleManager.setupDeviceModules(dcsSdk)

        //初始化 语音(dcsSdk设备能力)
        voiceManager.initialize(dcsSdk)


        //监听 dcsSdk通用消息
        commonHandler.initialize(dcsSdk)

        //监听 dcsSdk事件
        eventHandler.initialize(dcsSdk)

        //初始化 登录管理
        loginManager.initialize(dcsSdk)
        //初始化 绑定管理
        bindManager.initialize(dcsSdk)

        // The bar shows only when both flags are true; with uiEnabled false it stays hidden even
        // if voiceBarEnabled is true.
        if (config.uiEnabled && config.voiceBarEnabled) {
            uiManager.showVoiceBar()
        }
    }

    /**
     * Releases the voice bar singleton and the listener callback first, and assistantSdk last,
     * after every component that was given its dcsSdk.
     */
    fun release() {
        VoiceBarManager.getInstance().release()
        recognitionCallback.release()
        crabManager.release()
        bindManager.release()
        loginManager.release()
        uiManager.release()
        eventHandler.release()
        commonHandler.release()
        moduleManager.release()
        voiceManager.release()
        assistantSdk.release()
    }

    /**
     * Lets Java callers write AssistantInternalApi.getAssistantWindow() without going through
     * INSTANCE.
     */
    @JvmStatic
    fun getAssistantWindow(): AssistantWindow {
        return uiManager.assistantWindow
    }

    /**
     * Uri.encode escapes both values so spaces or & cannot break the query. For example, pageName
     * "home" and keyWords "movie" give page_name=home&keywords=movie, while an empty keyWords
     * leaves out the keywords parameter.
     */
    fun uploadVoiceHintData(pageName: String, keyWords: String) {
        if (!TextUtils.isEmpty(keyWords)) {
            eventHandler.uploadLinkClickedEvent("{\"url\":\"dueros://user_guide.bot.dueros.ai/pageChanged?page_name=" + Uri.encode(pageName) + "&keywords=" + Uri.encode(keyWords) + "\"}")
        } else {
            eventHandler.uploadLinkClickedEvent("{\"url\":\"dueros://user_guide.bot.dueros.ai/pageChanged?page_name=" + Uri.encode(pageName) + "\"}")
        }
    }

    fun uploadGuideData(isEnter: Boolean) {
        // The Boolean is written as text, for example press=true.
        val guideData = "{\"url\":\"dueros://user_guide.bot.dueros.ai/shortPress?press=$isEnter\"}"
        eventHandler.uploadLinkClickedEvent(guideData)
    }
}
