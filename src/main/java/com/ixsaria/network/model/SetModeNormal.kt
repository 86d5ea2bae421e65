/*
 * The same as SetMode without a time interval, and as a plain class it has no generated equality
 * or copy.
 */
package com.ixsaria.network.model

class SetModeNormal(
    val deviceId: String? = null,
    val devicePositioningType: Int = 0,
)
