/*
 * Positioning settings for a device: the switches default to false, the interval to 0, and the
 * start and end times to null.
 */
package com.ixsaria.network.model

class PositioningMode(
    val deviceId: String?=null,
    var realTimeLocateSwitch: Boolean? = false,
    var pointsLocateSwitch: Boolean? = false,
    var sleepLocateSwitch: Boolean? = false,
    val timeInterval: Int? = 0,
    var startTime: String? = null,
    var endTime: String? = null
)
