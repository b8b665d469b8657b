/*
 * Tracks the login against the DCS SDK and publishes each outcome as LiveData. initialize stores
 * the SDK, starts a login and registers a network listener. On each reconnect, that listener
 * retries the login until the state is Success, then unregisters itself. The public login() reuses
 * the stored SDK, or publishes Failure if initialize has not run. release drops both the SDK and
 * the listener. The state value is shared by the public entry point, the retry path and the SDK
 * callbacks, and Loading stops a second attempt from starting while one is running.
 */
package com.baidu.duer.framework.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.baidu.duer.common.global.AppScope
import com.baidu.duer.common.util.Logs
import com.baidu.duer.common.util.NetworkUtils
import com.baidu.duer.dcs.framework.DcsSdkImpl
import com.baidu.duer.dcs.framework.ILoginListener

class AssistantLoginManager : ILoginManager {

    companion object {

        const val TAG = "AssistantLoginManager"
    }

    /**
     * Starts with a null value, which is neither Loading nor Success, so the first login is not
     * blocked by the guard.
     */
    private val _loginState = MutableLiveData<AssistantLoginState>()

    override val loginState: LiveData<AssistantLoginState>
        get() {
            return _loginState
        }

    /**
     * True only while the latest published value is Success; any later Loading, Failure or Cancel
     * makes it false.
     */
    fun isLoginSuccess(): Boolean {
        return _loginState.value is AssistantLoginState.Success
    }

    private var networkStatusChangedListener: NetworkUtils.OnNetworkStatusChangedListener? = null

    private var dcsSdk: DcsSdkImpl? = null

    /**
     * Does nothing when no listener is held; clearing the field lets a later initialize build a
     * new listener.
     */
    private fun unregisterNetWorkReceiver() {
        if (networkStatusChangedListener != null) {
            NetworkUtils.unregisterNetworkStatusChangedListener(
                AppScope.getContext(),
                networkStatusChangedListener
            )
            networkStatusChangedListener = null
        }
    }

    fun initialize(dcsSdk: DcsSdkImpl) {
        this.dcsSdk = dcsSdk
        login(dcsSdk)
        // The listener is built only once, but the registration call below runs on every
        // initialize.
        if (networkStatusChangedListener == null) {
            networkStatusChangedListener =
                object : NetworkUtils.OnNetworkStatusChangedListener {
                    override fun onConnected(networkType: NetworkUtils.NetworkType) {
                        // 登录成功，则销毁网络状态监听
                        if (isLoginSuccess()) {
                            unregisterNetWorkReceiver()
                        } else {
                            Logs.e(TAG, "NetWorkStateReceiver retry login")
                            // 否则则继续监听网络重试登录
                            login(dcsSdk)
                        }
                    }

                    override fun onDisconnected() {

                    }
                }
        }
        NetworkUtils.registerNetworkStatusChangedListener(
            AppScope.getContext(),
            networkStatusChangedListener
        )
    }

    fun release() {
        dcsSdk = null
        unregisterNetWorkReceiver()
    }

    override fun login() {
        val dcsSdk = this.dcsSdk
        if (dcsSdk != null) {
            login(dcsSdk)
        } else {
            _loginState.value = AssistantLoginState.Failure("AssistantLoginManager don't initialize")
        }
    }

    /**
     * Returns without changing the state when an attempt is already Loading or the device is
     * offline; in the offline case, the listener's next onConnected starts the attempt.
     */
    private fun login(dcsSdk: DcsSdkImpl) {
        if (_loginState.value == AssistantLoginState.Loading) {
            return
        }
        if (!NetworkUtils.isConnected(AppScope.getContext())) {
            return
        }
        // Set before calling the SDK, so a reconnect or public login() arriving before the
        // callback returns early at the check above.
        _loginState.value = AssistantLoginState.Loading
        dcsSdk.internalApi.login(object : ILoginListener {
            override fun onSucceed(accessToken: String) {
                Logs.d(
                    TAG,
                    "<<<<Time, login.onSucceed, " + "time is:" + System.currentTimeMillis()
                )
                _loginState.value = AssistantLoginState.Success(accessToken)
                // Once logged in, reconnects no longer need to trigger retries, so the listener is
                // removed here as well as in onConnected.
                dcsSdk.run {
                    unregisterNetWorkReceiver()
                    Logs.d(
                        TAG, "<<<<Time, onDcsInit" + " is called, time is:" +
                                System.currentTimeMillis()
                    )
                }
            }

            override fun onFailed(errorMessage: String) {
                Logs.d(TAG, "<<<<Time, login.onFailed, " + "errorMessage is:" + errorMessage)
                // The listener stays registered after Failure, so the next reconnect tries again.
                _loginState.value = AssistantLoginState.Failure(errorMessage)
            }

            override fun onCancel() {
                Logs.d(TAG, "<<<<Time, login.onCancel, " + "time is:" + System.currentTimeMillis())
                // Like Failure, Cancel clears Loading and leaves reconnect retries active.
                _loginState.value = AssistantLoginState.Cancel
            }
        })
    }
}
