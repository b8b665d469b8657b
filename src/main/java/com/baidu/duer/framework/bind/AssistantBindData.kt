/*
 * Bind and license state parsed by Gson under the listed JSON keys, with derived flags for
 * callers. The defaults describe an unbound device with its license not opened.
 */
package com.baidu.duer.framework.bind

import com.google.gson.annotations.SerializedName

/**
 * Assistant绑定数据
 */
data class AssistantBindData(
        @SerializedName("isBind")
        val isBind: Boolean = false,
        @SerializedName("cuid")
        val cuid: String = "",
        @SerializedName("tvMac")
        val tvMac: String = "",
        @SerializedName("tvSn")
        val tvSn: String = "",
        @SerializedName("licenseOpenStatus")
        val licenseOpenStatus: Int = 1,
        @SerializedName("licenseOpenMsg")
        val licenseOpenMsg: String = "",
        @SerializedName("shopLicenseState")
        val shopLicenseState: Int = 0,
        @SerializedName("shopLicenseText")
        val shopLicenseText: String = ""
) {
    val isUnbind: Boolean
        get() = !isBind
    /**
     * Only status 0 counts as opened; any other value, including the default 1, counts as closed.
     */
    val isLicenseOpened: Boolean
        get() = licenseOpenStatus == 0
    /**
     * These two flags never hold together, and both are false while the device is unbound.
     */
    val isBindLicenseOpened: Boolean
        get() = isBind && licenseOpenStatus == 0
    val isBindLicenseClosed: Boolean
        get() = isBind && licenseOpenStatus != 0
}
