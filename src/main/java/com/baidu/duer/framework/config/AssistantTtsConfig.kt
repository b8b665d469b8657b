/*
 * Exposes an AssistantConfig's TTS values by reading them through on each call, alongside two
 * mutable offline-TTS settings.
 */
package com.baidu.duer.framework.config

class AssistantTtsConfig(private val assistantConfig: AssistantConfig) {
    var ttsOfflineLicenseFile: String = ""
    var localTTSEnable: Boolean = true
    fun getPid() : Int = assistantConfig.pid
    fun getAppKey(): String = assistantConfig.appKey
    fun getTtsAppId(): String = assistantConfig.ttsAppId
    fun getTtsStreamType(): Int = DEFAULT_TTS_STREAM_TYPE
}
