/*
 * Immutable model of a fence to create; every field is nullable and defaults to null.
 */
package com.ixsaria.network.model

data class CreateFence(
    val fenceName : String?=null,
    val ownerUserId: String?=null,
    val fenceType: String?=null,
    val fenceAlertType: String? = null,
    val fencePointData:List<FencePointDataDTO>? = null,
    val fenceRadius:Int? = null,
    val fenceStatus: String? = null,
    val petId: List<String>? = null
){
    /**
     * Coordinates are non-null and default to 0.0 when omitted.
     */
    data class FencePointDataDTO(
        var longitude:Double = 0.0,
        var latitude:Double = 0.0
    )

}
