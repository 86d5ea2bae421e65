/*
 * Pairs a nullable device id with a required validity flag.
 */
package com.ixsaria.network.model

data class DeviceCheckValid(
    var deviceId: String? = null,
    var validity: Boolean
)
