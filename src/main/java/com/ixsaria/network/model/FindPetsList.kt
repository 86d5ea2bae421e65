/*
 * Holds one shared-pet record as plain data: the outer class keeps share and device identifiers, a
 * distance and local coordinates, and nests value types for the pet, the user and the device
 * permissions. No logic runs here, and every property has a default, so each class can be built
 * with no arguments.
 */
package com.ixsaria.network.model

/**
 * Properties are var and can change after construction; distance and coordinates are non-null and
 * read 0.0 when unset.
 */
data class FindPetsList(
    var shareId: String? = "",
    var petInfo: PetInfoDTO? = null,
    var userInfo: UserInfoDTO? = null,
    var deviceId: String? = "",
    var recipientUserId: String? = "",
    var shareStatus: String? = "",
    var devicePermissions: DevicePermissionsDTO? = null,
    var distance: Double = 0.0,
    var localLongitude: Double = 0.0,
    var localLatitude: Double = 0.0,
    var isFollows: Int? = 0,
    ) {

    /**
     * Fields are val, so a changed pet needs copy; nullable fields still accept an explicit null
     * over their default.
     */
    data class PetInfoDTO(
        val petId: String? = "",
        val petColor: String? = "",
        val petName: String? = "",
        val petAvatarUrl: String? = "",
        val petBreed: String? = "",
        val petAge: Int? = 0,
        val petWeight: Double? = 0.00,
        val petType: String? = "",
        val isNeutered: String? = "",
        val petGender: String? = "",
        val ownerUserId: String? = "",
        val birthDate: String? = "",
        val deviceId: String? = "",
        val petAddress: String? = "",
    )

    /**
     * Each flag defaults to false, so an unset permission reads as not granted.
     */
    data class DevicePermissionsDTO(
        val positioning: Boolean? = false,
        val trajectoryTrack: Boolean? = false,
        val healthStatus: Boolean? = false,
    )


    /**
     * Counts default to 0 and text to empty, but null can still be passed in.
     */
    data class UserInfoDTO(
        val userId: String? = "",
        val firstName: String? = "",
        val lastName: String? = "",
        val name: String? = "",
        val userAvatarUrl: String? = "",
        val emailAddress: String? = "",
        val userArea: String? = "",
        val nickname: String? = "",
        val phone: String? = "",
        val userGender: String? = "",
        val userAddress: String? = "",
        val birthDate: String? = "",
        val likesCount: Int? = 0,
        val favoriteCount: Int? = 0,
        val mutualFollowCount: Int? = 0,
        val followerCount: Int? = 0,
        val followingCount: Int? = 0,
        val unreadNoticeCount: Int? = 0,
        val registrationId: String? = "",

    )

}
