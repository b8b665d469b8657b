package com.baidu.duer.commons.dcs.module.asronly

import com.baidu.duer.dcs.util.message.Payload

/**
 * input text data payload
 * */
data class InputTextPayload(val text: String = "") : Payload()
