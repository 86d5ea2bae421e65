/*
 * Collects device status fields through chained setters and turns them into one
 * XmDeviceSignalIcon.DeviceState in build(). Each setter returns the same builder through apply,
 * so calls chain in any order, and fields never set keep the defaults below. build() does not
 * reset anything, so reusing one builder carries earlier values into the next state.
 */
package com.ixsaria.main.utils

import com.ixsaria.network.model.WifiFenceList

/**
 * 设备状态构建器
 */
class DeviceStateBuilder {
    private var isOffline = false
    private var isWiFiFence = false
    private var currentWifiMac = ""
    /**
     * Null is allowed here and is passed into the state unchanged.
     */
    private var wifiFenceList: List<WifiFenceList>? = null
    private var isPowerSaving = false
    private var isBleConnected = false
    private var isOnline = false
    private var gpsReportType = "2"
    private var signalLevel = 5

    fun offline(offline: Boolean) = this.apply { isOffline = offline }
    fun wiFiFence(enabled: Boolean) = this.apply { isWiFiFence = enabled }
    fun wifiMac(mac: String) = this.apply { currentWifiMac = mac }
    fun wifiFences(fences: List<WifiFenceList>?) = this.apply { wifiFenceList = fences }
    fun powerSaving(saving: Boolean) = this.apply { isPowerSaving = saving }
    fun bleConnected(connected: Boolean) = this.apply { isBleConnected = connected }
    fun online(online: Boolean) = this.apply { isOnline = online }
    fun gpsType(type: String) = this.apply { gpsReportType = type }
    /**
     * Values outside 1 to 5 are clamped; for example, 0 becomes 1 and 9 becomes 5.
     */
    fun signal(level: Int) = this.apply { signalLevel = level.coerceIn(1, 5) }

    fun build(): XmDeviceSignalIcon.DeviceState {
        return XmDeviceSignalIcon.DeviceState(
            isOffline = isOffline,
            isWiFiFence = isWiFiFence,
            currentWifiMac = currentWifiMac,
            wifiFenceList = wifiFenceList,
            isPowerSaving = isPowerSaving,
            isBleConnected = isBleConnected,
            isOnline = isOnline,
            gpsReportType = gpsReportType,
            signalLevel = signalLevel
        )
    }
}
