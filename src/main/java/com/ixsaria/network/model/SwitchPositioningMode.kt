/*
 * Carries a device's positioning type and time interval, both kept as plain strings.
 */
package com.ixsaria.network.model

data class SwitchPositioningMode(
    val deviceId: String? = null,
    val devicePositioningType: String? = null,
    val timeInterval: String? = null
)
