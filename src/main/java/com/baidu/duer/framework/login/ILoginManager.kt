/*
 * Contract for starting a login and observing its resulting state.
 */
package com.baidu.duer.framework.login

import androidx.lifecycle.LiveData

interface ILoginManager {

    val loginState: LiveData<AssistantLoginState>

    fun login()

}
