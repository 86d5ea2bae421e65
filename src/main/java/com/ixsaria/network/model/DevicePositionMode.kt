/*
 * Mutable holder of a device's locating switches, interval and time window, every field nullable
 * and defaulting to null.
 */
package com.ixsaria.network.model

data class DevicePositionMode(
    var deviceId: String? = null,
    var realTimeLocateSwitch: Boolean? = null,
    var pointsLocateSwitch: Boolean? = null,
    var sleepLocateSwitch: Boolean? = null,
    var timeInterval: Int? = null,
    var startTime: String? = null,
    var endTime: String? = null,
)
