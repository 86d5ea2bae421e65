/*
 * Names a device, its owner and an email or mobile account to share it with, plus optional
 * permissions.
 */
package com.ixsaria.network.model

data class DeviceShareEntity(
    val deviceId: String? = "",
    val ownerUserId: String? = "",
    val emailAddress: String? = null,
    val mobileAccount: String? = null,
    val devicePermissions: DevicePermissionsDTO? = null
) {
    /**
     * Each permission flag defaults to null, which stays distinct from false.
     */
    data class DevicePermissionsDTO(
        var positioning: Boolean? = null,
        var trajectoryTrack: Boolean? = null,
        var healthStatus: Boolean? = null
    )
}
