/*
 * Lets callers start a bind-status query and observe the state it produces.
 */
package com.baidu.duer.framework.bind

import androidx.lifecycle.LiveData

interface IBindManager {

    fun queryBindStatus()

    val bindState: LiveData<AssistantBindState>

}
