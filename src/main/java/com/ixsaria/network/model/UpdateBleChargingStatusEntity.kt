/*
 * Bundles a device's charging type and battery level with a time; all strings default to null.
 */
package com.ixsaria.network.model

data class UpdateBleChargingStatusEntity(
    var deviceId: String? = null,
    var chargingType: String? = null,
    var batteryLevel: String? = null,
    var dateTime: String? = null
)
