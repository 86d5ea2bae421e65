/*
 * Holds nullable, mutable firmware update details for one device, all null by default.
 */
package com.ixsaria.network.model

data class UpdateTheVersionEntity(
    var deviceId:String?=null,
    var newVersion:String?=null,
    var ip:String?=null,
    var port:String?=null,
    var firmwareName:String?=null,
)
