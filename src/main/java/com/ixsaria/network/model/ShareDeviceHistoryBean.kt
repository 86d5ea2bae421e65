/*
 * Holds one device-sharing record, with nested groups for the pet, the user and the permissions
 * granted. Every field is nullable and defaults to null, so any of them may be left out when an
 * instance is built.
 */
package com.ixsaria.network.model

/**
 * The top-level deviceId and the one in PetInfoDTO are separate fields, and nothing here keeps
 * them equal.
 */
data class ShareDeviceHistoryBean(
    val shareId: String? = null,
    val petInfo: PetInfoDTO? = null,
    val userInfo: UserInfoDTO? = null,
    val deviceId: String? = null,
    val recipientUserId: String? = null,
    val shareStatus: String? = null,
    val devicePermissions: DevicePermissionsDTO? = null
) {
    /**
     * isNeutered is a String rather than a Boolean, and petAge is stored apart from birthDate, not
     * worked out from it.
     */
    data class PetInfoDTO(
        val petId: String? = null,
        val petColor: String? = null,
        val petName: String? = null,
        val petAvatarUrl: String? = null,
        val petBreed: String? = null,
        val petAge: Int? = null,
        val petWeight: Double? = null,
        val petType: String? = null,
        val isNeutered: String? = null,
        val petGender: String? = null,
        val ownerUserId: String? = null,
        val birthDate: String? = null,
        val deviceId: String? = null,
        val petAddress: String? = null
    )

    /**
     * name is kept apart from firstName and lastName. A null count differs from zero.
     */
    data class UserInfoDTO(
        val userId: String? = null,
        val firstName: String? = null,
        val lastName: String? = null,
        val name: String? = null,
        val userAvatarUrl: String? = null,
        val emailAddress: String? = null,
        val userArea: String? = null,
        val nickname: String? = null,
        val phone: String? = null,
        val mobileAccount: String? = null,
        val userGender: String? = null,
        val userAddress: String? = null,
        val birthDate: String? = null,
        val likesCount: Int? = null,
        val favoriteCount: Int? = null,
        val mutualFollowCount: Int? = null,
        val followerCount: Int? = null,
        val followingCount: Int? = null,
        val unreadNoticeCount: Int? = null,
        val registrationId: String? = null
    )

    /**
     * Each flag has three states: true, false, or null when not given.
     */
    data class DevicePermissionsDTO(
        val positioning: Boolean? = null,
        val trajectoryTrack: Boolean? = null,
        val healthStatus: Boolean? = null
    )
}
