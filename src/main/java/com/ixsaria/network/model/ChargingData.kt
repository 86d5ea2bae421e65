/*
 * Holds charging type, battery level and a time string, all nullable; numbers default to zero.
 */
package com.ixsaria.network.model

data class ChargingData(
    var chargingType: Int? = 0,
    var batteryLevel: Int? = 0,
    var dateTime: String? = null,
)
