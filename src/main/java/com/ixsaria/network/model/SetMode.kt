/*
 * A device id with a positioning type and a time interval, both defaulting to 0.
 */
package com.ixsaria.network.model

data class SetMode(
    val deviceId: String? = null,
    val devicePositioningType: Int = 0,
    val timeInterval: Int = 0
)
