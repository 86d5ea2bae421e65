/*
 * Same fields and defaults as DeviceSoundIedBean, with the device id defaulting to null.
 */
package com.ixsaria.network.model

data class DeviceSoundIedEntity(
    var deviceId: String? = null,
    var ledSwitch: Boolean? = false,
    var soundSwitch: Boolean? = false,
    var locationSharingSwitch: Boolean? = false
)
