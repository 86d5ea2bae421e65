/*
 * Models one device-share record as plain nested data: the outer class holds the share's
 * identifiers and status, and nests pet, user and permission objects. Every property is nullable
 * and has a default, so any subset of fields can be supplied.
 */
package com.ixsaria.network.model

/**
 * Being data classes throughout, equality and copy compare nested objects by value too.
 */
data class ShareDeviceBean(
    val shareId: String? = null,
    val petInfo: PetInfoDTO? = null,
    val userInfo: UserInfoDTO? = null,
    val deviceId: String? = null,
    val recipientUserId: String? = null,
    val shareStatus: String? = null,
    val devicePermissions: DevicePermissionsDTO? = null,
) {//设备权限
     /**
      * Each flag may be null, so readers must treat null apart from false.
      */
     data class DevicePermissionsDTO(
        val positioning: Boolean? = null,
        val trajectoryTrack: Boolean? = null,
        val healthStatus : Boolean? = null,
    )

    /**
     * The count fields default to 0 rather than null, so omitted counts read as 0.
     */
    data class UserInfoDTO(
        val userId: String? = null,
        val firstName: String? = null,
        val lastName :String? = null,
        val name: String? = null,
        val userAvatarUrl: String? = null,
        val emailAddress: String? = null,
        val userArea: String? = null,
        val nickname: String? = null,
        val phone: String? = null,
        val userGender : String? = null,
        val userAddress: String? = null,
        val birthDate: String? = null,
        val likesCount : Int? = 0,
        val favoriteCount : Int? = 0,
        val mutualFollowCount : Int? = 0,
        val followerCount : Int? = 0,
        val followingCount : Int? = 0,
        val unreadNoticeCount : Int? = 0,
        val registrationId : String? = null,
    )

    /**
     * This deviceId is separate from the outer one; nothing here keeps them equal.
     */
    data class PetInfoDTO(
        val petId: String? = null,
        val petColor: String? = null,
        val petName: String? = null,
        val petAvatarUrl: String? = null,
        val petBreed: String? = null,
        val petAge: Int? = 0,
        val petWeight: Double? = null,
        val petType: String? = null,
        val isNeutered: String? = null,
        val petGender: String? = null,
        val ownerUserId : String? = null,
        val birthDate: String? = null,
        val deviceId: String? = null,
        val petAddress: String? = null,
    )
}
