/*
 * Closed set of login outcomes: Loading and Cancel are singletons compared by identity, Success
 * carries the access token, and Failure carries an optional message.
 */
package com.baidu.duer.framework.login

sealed class AssistantLoginState {

    object Loading : AssistantLoginState() {
        override fun toString(): String {
            return "AssistantLoginState-Loading"
        }
    }

    data class Success(val accessToken: String) : AssistantLoginState()

    data class Failure(val errorMessage: String?) : AssistantLoginState()

    object Cancel : AssistantLoginState() {
        override fun toString(): String {
            return "AssistantLoginState-Cancel"
        }
    }

}
