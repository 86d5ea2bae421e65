/*
 * Holds a device's LED, sound and location-sharing switches, each defaulting to false.
 */
package com.ixsaria.network.model

data class DeviceSoundIedBean(
    var deviceId: String? = null,
    var ledSwitch: Boolean? = false,
    var soundSwitch: Boolean? = false,
    var locationSharingSwitch: Boolean? = false
)
