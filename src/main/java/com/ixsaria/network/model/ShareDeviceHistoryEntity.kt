/*
 * Pairs a mutable device id with an owner user id, both defaulting to null.
 */
package com.ixsaria.network.model

data class ShareDeviceHistoryEntity(
    var deviceId: String? = null,
    val ownerUserId: String? = null
)
