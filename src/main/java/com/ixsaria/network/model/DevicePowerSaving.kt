/*
 * Pairs a nullable device id with a nullable interval, defaulting to empty and zero.
 */
package com.ixsaria.network.model

data class DevicePowerSaving(
    var deviceId: String? = "",
    var timeInterval: Int? = 0
)
