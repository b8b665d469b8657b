/*
 * Tracks whether this TV is bound and whether its license is open, by posting encrypted data to a
 * bind-status endpoint and publishing the outcome through bindState as Loading, Success or
 * Failure. initialize must run first so that the connection listener feeds dcsConnectionStatus;
 * each CONNECTED event starts a query, and no request is sent while the connection is down. Every
 * response, good or bad, schedules the next check on a main-looper Handler, so polling goes on
 * until release clears it. Each Success is compared with the previous one to decide which tip
 * windows, toasts and window dismissals to show.
 */
package com.baidu.duer.framework.bind

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.baidu.duer.common.global.AppScope
import com.baidu.duer.common.http.RestApiAccessor
import com.baidu.duer.common.http.exception.BaseError
import com.baidu.duer.common.http.response.Callback
import com.baidu.duer.common.http.response.HttpResponse
import com.baidu.duer.common.json.JsonUtil
import com.baidu.duer.common.util.Logs
import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload
import com.baidu.duer.dcs.api.IConnectionStatusListener.ConnectionStatus
import com.baidu.duer.dcs.framework.DcsSdkImpl
import com.baidu.duer.framework.AssistantApi
import com.baidu.duer.modules.assistant.CardType

/**
 * 小度管家绑定管理
 */
class AssistantBindManager : IBindManager {

    /**
     * Runs the delayed polling checks on the main thread; removing all of its callbacks is how
     * release and each new schedule cancel a pending check.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var initialized: Boolean = false
    /**
     * Latest status from the connection listener; queryBindStatus refuses to send a request unless
     * this equals CONNECTED.
     */
    private val dcsConnectionStatus: MutableLiveData<ConnectionStatus> = MutableLiveData()
    private val _bindState = MutableLiveData<AssistantBindState>()
    override val bindState: LiveData<AssistantBindState>
        get() = _bindState

    fun initialize(dcsSdk: DcsSdkImpl) {
        dcsSdk.addConnectionStatusListener { status ->
            Logs.i(TAG, "onConnectionStatusChange: $status")
            dcsConnectionStatus.value = status
            // Every switch to CONNECTED starts a non-scheduled query, which may show tips and
            // cancels any pending scheduled check.
            if (status == ConnectionStatus.CONNECTED) {
                queryBindStatus()
            }
        }
        initialized = true
    }

    fun release() {
        // Clearing the handler stops the polling loop, but the connection listener stays
        // registered, so a later CONNECTED event starts it again.
        initialized = false
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Gives true only when the current state is Success with the license opened; a closed license
     * also shows the tip window, and Loading, Failure or no state yet all give false.
     */
    fun checkLicenseOpened(): Boolean {
        (_bindState.value as? AssistantBindState.Success)?.apply {
            if (bindData.isBindLicenseOpened)
                return true
            else if (bindData.isBindLicenseClosed)
                showLicenseOpenTips(bindData.licenseOpenMsg)
        }
        return false
    }

    private var syncCallback: ((Boolean) -> String)? = null
    fun handleTvBindStatusSync(bindUrl: String, callback: (Boolean) -> String) {
        // If a query is already Loading, no new request is sent, but this callback replaces the
        // earlier one and receives the result of the request in flight.
        syncCallback = callback
        // An empty bindUrl falls back to BIND_URL inside queryBindStatus.
        if (TextUtils.isEmpty(bindUrl)) {
            queryBindStatus(false)
        } else {
            queryBindStatus(false, bindUrl)
        }
    }

    override fun queryBindStatus() {
        queryBindStatus(false)
    }

    private fun queryBindStatus(
        isScheduleCheck: Boolean,
        overrideBindUrl: String? = null
    ) {
        // Captured before the state becomes Loading, so the response handler can compare the new
        // data with the last Success.
        val preBindState = _bindState.value
        if (dcsConnectionStatus.value != ConnectionStatus.CONNECTED) {
            _bindState.value =
                AssistantBindState.Failure(UNKNOWN, "dcs 未连接")
            return
        }
        // Only one request runs at a time; a call made while Loading returns without touching the
        // schedule.
        if (_bindState.value == AssistantBindState.Loading) {
            return
        }
        _bindState.value = AssistantBindState.Loading
        // A scheduled query is itself the check that was posted, so only manual queries need to
        // cancel a pending one.
        if (!isScheduleCheck) {
            handler.removeCallbacksAndMessages(null)
        }
        val result = AssistantBindUtils.getNewEncryptData()
        val bindStatusUrl = overrideBindUrl ?: BIND_URL
        RestApiAccessor.getInstance().httpAsyncPostStr(
            bindStatusUrl, result, HashMap(),
            object : Callback<Any>() {
                override fun onSucceed(response: HttpResponse<Any>?) {
                    if (response == null) {
                        handleFailure(UNKNOWN, "bind response is null")
                        return
                    }
                    if (!response.isSuccess) {
                        handleFailure(
                            UNKNOWN,
                            "bind response failure, http code=${response.code}"
                        )
                        return
                    }

                    try {
                        val assistantBindInfo =
                            JsonUtil.toObject(response.data, AssistantBindInfo::class.java)
                        // A body that fails to parse, or any errno other than SUCCESS_CODE, counts
                        // as failure; the server errno becomes the Failure code when there is one.
                        if (assistantBindInfo == null || assistantBindInfo.errno != SUCCESS_CODE) {
                            handleFailure(
                                assistantBindInfo?.errno ?: UNKNOWN,
                                "bind response failure, json=${response.strJson}"
                            )
                            return
                        }
                        val bindData: AssistantBindData = assistantBindInfo.data
                        _bindState.value = AssistantBindState.Success(bindData)
                        Logs.e(TAG, "bind response success, json=${response.strJson}")
                        syncCallback?.invoke(true)
                        syncCallback = null
                        // Manual queries always surface the current problem: unbound shows the
                        // QR-code window, otherwise a closed license shows the license tip.
                        if (!isScheduleCheck && bindData.isUnbind) {
                            showBindTips()
                        } else if (!isScheduleCheck && bindData.isBindLicenseClosed) {
                            showLicenseOpenTips(bindData.licenseOpenMsg)
                        }
                        (preBindState as? AssistantBindState.Success)?.apply {
                            if (isScheduleCheck && bindData.isUnbind && this.bindData.isBind) {
                                showBindTips()
                            }
                            if (isScheduleCheck && bindData.isBindLicenseClosed && this.bindData.isBindLicenseOpened) {
                                showLicenseOpenTips(bindData.licenseOpenMsg)
                            }
                            // These changes show a toast and close the assistant window whether or
                            // not the query was scheduled.
                            if (bindData.isBind && this.bindData.isUnbind) {
                                Toast.makeText(AppScope.getContext(), "绑定成功", Toast.LENGTH_SHORT).show()
                                AssistantApi.getUiManager().dismissWindow()
                            }
                            if (bindData.isBindLicenseOpened && !this.bindData.isBindLicenseOpened) {
                                Toast.makeText(AppScope.getContext(), "开通成功", Toast.LENGTH_SHORT).show()
                                AssistantApi.getUiManager().dismissWindow()
                            }
                        }
                        scheduleCheckBindStatus(bindData)
                    } catch (e: Exception) {
                        handleFailure(
                            UNKNOWN,
                            "bind response failure, e=${e.message}"
                        )
                    }
                }

                override fun onFailed(e: BaseError) {
                    handleFailure(
                        UNKNOWN,
                        "bind request failure, e=${e.message}"
                    )
                }

                // Shared by every failure path: it publishes Failure, reports false to a waiting
                // sync callback, and still reschedules, so failures keep polling at the shorter
                // interval.
                private fun handleFailure(errorCode: Int, errorMsg: String) {
                    _bindState.value = AssistantBindState.Failure(errorCode, errorMsg)
                    syncCallback?.invoke(false)
                    syncCallback = null
                    Logs.e(TAG, errorMsg)
                    scheduleCheckBindStatus(null)
                }
            })
    }

    /**
     * Replaces any pending check: 30 s when the data says bound, otherwise 8 s, which covers every
     * failure because it passes null. Each posted check runs with isScheduleCheck set to true.
     */
    private fun scheduleCheckBindStatus(bindData: AssistantBindData?) {
        handler.removeCallbacksAndMessages(null)
        if (bindData != null && bindData.isBind) {
            handler.postDelayed({ queryBindStatus(true) }, 30000L)
        } else {
            handler.postDelayed({ queryBindStatus(true) }, 8000L)
        }
    }

    private fun showBindTips() {
        val renderCardPayload = RenderCardPayload()
        renderCardPayload.title = "连接小度和电视"
        renderCardPayload.content = "请使用小度酒店版 App 扫码绑定"
        AssistantApi.getUiManager().showAssistantWindow(renderCardPayload, CardType.QR_CODE)
    }

    /**
     * licenseOpenMsg goes into the template as it is, so a null message shows up as the text null.
     */
    private fun showLicenseOpenTips(licenseOpenMsg: String?) {
        val renderCardPayload = RenderCardPayload()
        renderCardPayload.title = "服务状态提示"
        renderCardPayload.content = "小度电视服务暂不可用，$licenseOpenMsg"
        AssistantApi.getUiManager().showAssistantWindow(renderCardPayload, CardType.TITLE_CONTENT)
    }

    companion object {
        private const val TAG = "AssistantBindManager"
        /**
         * errno value that marks a successful response.
         */
        private const val SUCCESS_CODE = 0
        /**
         * Error code used for local and transport failures that carry no server errno.
         */
        private const val UNKNOWN = 1001
        private const val USE_STAGING = false
        private const val BIND_URL_STAGING =
            "http://staging.example:8083/business/emp/thirdparty/tv/bindStatus"
        private const val BIND_URL =
            "https://dueros.baidu.com/business/emp/thirdparty/tv/bindStatus"
    }
}
