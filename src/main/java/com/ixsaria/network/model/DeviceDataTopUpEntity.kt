/*
 * Mutable holder of nullable device, pet and locale fields, all defaulting to null.
 */
package com.ixsaria.network.model

data class DeviceDataTopUpEntity(
    var deviceId:String? = null,
    var petName:String? = null,
    var langType:String? = null,
    var placeCode:String? = null,
    var registerCountry:String? = null,
)
