/*
 * Adapts an AssistantConfig to the DCS SDK by wrapping its pid, app key and client ID in a config
 * provider and reading the CUID and serial number through from the parent config. It also holds
 * mutable SDK options set by the caller. Coordinates passed to setLocation go to a nested handler
 * that stores them and reports them as WGS84.
 */
package com.baidu.duer.framework.config

import com.baidu.duer.dcs.api.IOauth
import com.baidu.duer.dcs.api.player.IMediaPlayer
import com.baidu.duer.dcs.framework.location.Location

class AssistantDcsConfig(private var assistantConfig: AssistantConfig) {
    val configProvider = AssistantDcsConfigProvider(assistantConfig.pid, assistantConfig.appKey, assistantConfig.clientId)
    val cuid: String
        get() = assistantConfig.cuid
    val serialNumber: String
        get() = assistantConfig.serialNumber
    var oauth: IOauth? = null
    var asrMode = 1
    val ttsStreamType: Int
        get() = DEFAULT_TTS_STREAM_TYPE
    var productVersion: String = "1"
    var relyOnConn = true
    var mediaPlayer: IMediaPlayer? = null

    val locationHandler = TVLocationHandler()

    /**
     * Forwards to locationHandler, which keeps only the latest pair.
     */
    fun setLocation(longitude: Double, latitude: Double) {
        locationHandler.setLocation(longitude, latitude)
    }

    class TVLocationHandler : Location.LocationHandler {

        /**
         * Both stay 0.0 until setLocation is first called.
         */
        private var _longitude: Double = 0.0
        private var _latitude: Double = 0.0

        override fun enable(): Boolean = false

        fun setLocation(longitude: Double, latitude: Double) {
            _longitude = longitude
            _latitude = latitude
        }

        override fun getLongitude(): Double {
            return _longitude
        }

        override fun getLatitude(): Double {
            return _latitude
        }

        override fun getCity(): String? = null

        override fun getGeoCoordinateSystem(): Location.EGeoCoordinateSystem {

            return Location.EGeoCoordinateSystem.WGS84
        }
    }
}
