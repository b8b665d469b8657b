/*
 * Answers the SDK's configuration queries through SdkConfigProvider; only pid, app key and client
 * ID come from the constructor, region ID comes from DEFAULT_REGION_ID, and every other answer is
 * a fixed value.
 */
package com.baidu.duer.framework.config

import com.baidu.duer.dcs.api.config.SdkConfigProvider
import com.baidu.duer.dcs.util.HttpProxy

class AssistantDcsConfigProvider(private val pid: Int,
                                 private val appKey: String,
                                 private val clientId: String) : SdkConfigProvider {
    override fun asrOnly(): Boolean = false

    override fun compressPCM(): Boolean = true

    override fun socketType(): Int = 0

    override fun regionId(): Int = DEFAULT_REGION_ID

    override fun longSpeech(): Boolean = false

    /**
     * Returns the value captured at construction, so it never changes after the provider is built.
     */
    override fun clientId(): String = clientId

    override fun pid(): Int = pid

    override fun enableEndlessConversation(): Boolean = false

    override fun multiPartHeaderToken(): String? = null

    override fun asrAudioSource(): Int = -1

    override fun modelAndMic(): String = ""

    override fun saveAudioData(): Boolean = false

    override fun appKey(): String = appKey

    override fun httpProxy(): HttpProxy? = null


}
