/*
 * Models a pets payload as two separate lists: pets in the user's own list, and pets reached
 * through a device share, where each share can carry a set of permission flags. Every type is a
 * plain data class whose fields are all nullable with defaults, so callers must check each value
 * before use.
 */
package com.ixsaria.network.model

/**
 * Both lists default to null, not to an empty list, so an absent list and an empty list are
 * different states.
 */
data class PetsList(
    val userPetList: List<UserPetListDTO>? = null,
    val deviceShareList: List<DeviceShareListDTO>? = null,
) {
    /**
     * Text fields default to "", numbers to 0 or 0.0, and isNeutered is held as a String.
     */
    data class UserPetListDTO(
        val recipientUserId: String?= "",
        val shareId: String?= "",
        val petId: String?= "",
        val petColor: String?= "",
        val petName: String?= "",
        val petAvatarUrl: String?= "",
        val petBreed: String?= "",
        val petAge: Int?= 0,
        val petWeight: Double?= 0.0,
        val petType: String?= "",
        val isNeutered: String?= "",
        val petGender: String?= "",
        val ownerUserId: String?= "",
        val birthDate: String?= "",
        val deviceId: String?= "",
        val petAddress: String?= "",
        val stepAdjustment: Double?= 0.0,

    )

    /**
     * Compared with UserPetListDTO, this type has no petAge or stepAdjustment but adds
     * devicePermissions, which defaults to null.
     */
    data class DeviceShareListDTO(
        val shareId: String?= "",
        val petId: String?= "",
        val petColor: String?= "",
        val petName: String?= "",
        val petAvatarUrl: String?= "",
        val petBreed: String?= "",
        val petWeight: Double?= 0.0,
        val petType: String?= "",
        val isNeutered: String?= "",
        val petGender: String?= "",
        val birthDate: String?= "",
        val petAddress: String?= "",
        val deviceId: String?= "",
        val ownerUserId: String?= "",
        val recipientUserId: String?= "",
        val devicePermissions: DevicePermissionsDTO?= null,
    ){
        /**
         * Each flag defaults to false when it is left out of a constructor call, but a null flag
         * is still possible.
         */
        data class DevicePermissionsDTO(
            val positioning: Boolean?= false,
            val trajectoryTrack: Boolean?= false,
            val healthStatus: Boolean?= false,
        )
    }
}
