/*
 * Turns a DeviceInfo, a fence list and a Bluetooth flag into calls on the builder. It converts the
 * server's string codes into booleans and returns the same builder so calls can chain.
 */
package com.ixsaria.main.utils

import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.WifiFenceList

/**
 * 用 DeviceInfo 填充 DeviceStateBuilder
 */
fun DeviceStateBuilder.fromDeviceInfo(
    deviceInfo: DeviceInfo,
    fences: List<WifiFenceList>?,
    isBleConnect: Boolean
): DeviceStateBuilder {
    offline(deviceInfo.deviceOffTrue == "1")
    // “0”
    //在WiFi围栏内	钩选	关闭	WiFi围栏	消除告警	WiFi Geofence Cleared
    //在WiFi围栏内	钩选	开启	WiFi围栏	消除告警	WiFi Geofence Cleared
    //不在WiFi围栏内	钩选	开启	WIFI管辖	开启告警	Outside of WiFi Geofence ( Description displays WIFI name ) 
    wiFiFence(deviceInfo.wifiFenceAlertStatus == "0")
    wifiMac(deviceInfo.wifiMacAddress ?: "")
    wifiFences(fences)
    // Status values 1 and 2 both count as power saving, while any other value, such as 0 or 3,
    // does not.
    powerSaving((deviceInfo.devicePositioningTypeDevStatus in 1..2))
    bleConnected(isBleConnect)
    online(deviceInfo.deviceStatus == "1")
    gpsType(deviceInfo.gpsReportType ?: "")
    signal(deviceInfo.deviceSignal!!.coerceIn(1, 5))
    return this
}
