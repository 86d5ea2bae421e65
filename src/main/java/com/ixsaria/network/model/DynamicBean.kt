/*
 * Describes one page of posts as plain data classes, with each post carrying nested pet, author
 * and media objects. Every class implements java.io.Serializable, and each nested type does too,
 * which Java serialization needs for a whole post to serialize. All properties are mutable and
 * have defaults, so each class can be built with no arguments and filled in later.
 */
package com.ixsaria.network.model

/**
 * Paging fields are nullable with defaults, so a bean built with no arguments has size 0, current
 * 0, pages 0, total 10 and null records.
 */
data class DynamicBean(
    var size: Int? = 0,
    var total: Int? = 10,
    var records: List<RecordsDTO>? = null,
    var current: Int? = 0,
    var pages: Int? = 0
) : java.io.Serializable {
    /**
     * The generated equals and hashCode include the nested objects and the mediaData list, so two
     * records match only if all of these match too. Counts are non-null Ints, while the three
     * is-flags are nullable Ints that default to 0.
     */
    data class RecordsDTO(
        var postId: String? = null,
        var userId: String? = null,
        var petId: String? = null,
        var petInfo: PetInfoDTO? = null,
        var userInfo: UserInfoDTO? = null,
        var postsContent: String? = null,
        var likeCount: Int = 0,
        var favoriteCount: Int = 0,
        var commentCount: Int = 0,
        var isFollows: Int? = 0,
        var isLiked: Int? = 0,
        var isFavorite: Int? = 0,
        var mediaData: List<MediaDataDTO>? = null,
        var localLongitude: Double = 0.0,
        var localLatitude: Double = 0.0,
        var locationInfo: String? = null,
        var createTime: String? = null
    ) : java.io.Serializable {
        /**
         * petWeight is a non-null Double that defaults to 0.0, and every other field is nullable.
         */
        data class PetInfoDTO(
            var petId: String? = null,
            var petColor: String? = null,
            var petName: String? = null,
            var petAvatarUrl: String? = null,
            var petBreed: String? = null,
            var petAge: Int? = 0,
            var petWeight: Double = 0.0,
            var petType: String? = null,
            var isNeutered: String? = null,
            var petGender: String? = null,
            var ownerUserId: String? = null,
            var birthDate: String? = null,
            var deviceId: String? = null,
            var petAddress: String? = null
        ) : java.io.Serializable

        /**
         * All follower and notice counters are nullable and default to 0.
         */
        data class UserInfoDTO(
            var userId: String? = null,
            var firstName: String? = null,
            var lastName: String? = null,
            var name: String? = null,
            var userAvatarUrl: String? = null,
            var emailAddress: String? = null,
            var userArea: String? = null,
            var nickname: String? = null,
            var phone: String? = null,
            var userGender: String? = null,
            var userAddress: String? = null,
            var birthDate: String? = null,
            var likesCount: Int? = 0,
            var favoriteCount: Int? = 0,
            var mutualFollowCount: Int? = 0,
            var followerCount: Int? = 0,
            var followingCount: Int? = 0,
            var unreadNoticeCount: Int? = 0,
            var registrationId: String? = null
        ) : java.io.Serializable

        /**
         * Nothing here reorders entries by sort, so mediaData keeps the order it was given in.
         */
        data class MediaDataDTO(
            var type: Int? = 0,
            var url: String? = null,
            var sort: Int? = 0
        ) : java.io.Serializable
    }
}
