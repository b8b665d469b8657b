/*
 * Holds the assistant's settings, with device and credential values given to the constructor and
 * two sub-configs built from this object for the DCS SDK and for TTS. Only constructor parameters
 * count in equals, hashCode and copy, and copy resets the body flags to their defaults.
 */
package com.baidu.duer.framework.config

import com.baidu.duer.modules.videolist.IVideoListPageConfig

const val DEFAULT_APP_KEY = "YOUR_APP_KEY"
const val DEFAULT_CLIENT_ID = "YOUR_CLIENT_ID"
const val DEFAULT_CLIENT_SECRET = "YOUR_CLIENT_SECRET"
const val DEFAULT_PID = 771
const val DEFAULT_REGION_ID = 131
const val DEFAULT_SWAN_VERSION = "Swan/1.32.13 JsCore/1.32.0"
const val DEFAULT_TTS_APP_ID = "YOUR_TTS_APP_ID"
const val DEFAULT_TTS_STREAM_TYPE = 3

data class AssistantConfig(
        val pid: Int = DEFAULT_PID,
        val appKey: String = DEFAULT_APP_KEY,
        val ttsAppId: String = DEFAULT_TTS_APP_ID,
        val clientId: String = DEFAULT_CLIENT_ID,
        val clientSecret: String = DEFAULT_CLIENT_SECRET,
        val macAddress: String = "",
        val serialNumber: String = ""
) {
    // The serial number doubles as the CUID.
    val cuid: String
        get() = serialNumber
    /**
     * Built while this object is constructed; the constructor properties are already assigned, so
     * the provider gets the given pid, app key and client ID.
     */
    val dcsConfig: AssistantDcsConfig = AssistantDcsConfig(this)
    val ttsConfig: AssistantTtsConfig = AssistantTtsConfig(this)
    var uiEnabled = true
    var windowFocusable = true
    var swanVersion = DEFAULT_SWAN_VERSION
    var videoListPageConfig: IVideoListPageConfig? = null
    var customDirectives:List<String> = emptyList()
    var videoListPageEnabled = false
    var onlyUseDecorView = false
    var voiceBarEnabled = false
}
