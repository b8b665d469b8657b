/*
 * Models a bind query as in progress, as succeeded with bind data, or as failed with a code and
 * message.
 */
package com.baidu.duer.framework.bind

sealed interface AssistantBindState {
    object Loading : AssistantBindState {
        override fun toString(): String {
            return "AssistantBindState-Loading"
        }
    }

    data class Success(val bindData: AssistantBindData) : AssistantBindState
    data class Failure(val errorCode: Int, val errorMsg: String) :
        AssistantBindState
}
