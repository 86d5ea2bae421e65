/*
 * Holds one page of pet like records: the outer class carries the paging numbers (current, size,
 * total, pages) and the records list, and each record links a pet, a user and a post, where the
 * post nests its own pet, user and media list. Every field is nullable, and all default to null
 * except the weight and coordinates, which default to 0.0, so an absent field stays null.
 */
package com.ixsaria.network.model

/**
 * 功能描述: 宠物点赞bean
 */
data class PetInfoLikeBean(
    val current: Int? = null,
    val size: Int? = null,
    val records: List<RecordsDTO>? = null,
    val total: Int? = null,
    val pages: Int? = null
) {
    /**
     * One entry of records; the id strings (petId, userId, postId) and the nested info objects are
     * separate fields, and nothing here checks that they agree.
     */
    data class RecordsDTO(
        val petId: String? = null,
        val petInfo: PetInfoDTO? = null,
        val userId: String? = null,
        val userInfo: UserInfoDTO? = null,
        val postId: String? = null,
        val likesTime: String? = null,
        val postInfo: PostInfoDTO? = null
    ) {
        /**
         * Because petWeight defaults to 0.0, a pet built without a weight reads as weighing zero;
         * isNeutered and petGender are strings, not booleans.
         */
        data class PetInfoDTO(
            val petId: String? = null,
            val petColor: String? = null,
            val petName: String? = null,
            val petAvatarUrl: String? = null,
            val petBreed: String? = null,
            val petAge: Int? = null,
            val petWeight: Double? = 0.0,
            val petType: String? = null,
            val isNeutered: String? = null,
            val petGender: String? = null,
            val ownerUserId: String? = null,
            val birthDate: String? = null,
            val deviceId: String? = null,
            val petAddress: String? = null
        )

        /**
         * All counts are nullable Ints, so callers must handle null separately from zero.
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
         * Reuses PetInfoDTO and UserInfoDTO, so a post carries its own pet and user copies;
         * isFollows, isLiked and isFavorite are Int flags, and coordinates default to 0.0.
         */
        data class PostInfoDTO(
            val postId: String? = null,
            val userId: String? = null,
            val petId: String? = null,
            val petInfo: PetInfoDTO? = null,
            val userInfo: UserInfoDTO? = null,
            val postsContent: String? = null,
            val likeCount: Int? = null,
            val favoriteCount: Int? = null,
            val commentCount: Int? = null,
            val isFollows: Int? = null,
            val isLiked: Int? = null,
            val isFavorite: Int? = null,
            val mediaData: List<MediaDataDTO>? = null,
            val localLongitude: Double? = 0.0,
            val localLatitude: Double? = 0.0,
            val locationInfo: String? = null,
            val createTime: String? = null
        )

        /**
         * One item of mediaData; type is an Int code, and nothing here orders the list by sort.
         */
        data class MediaDataDTO(
            val type: Int? = null,
            val url: String? = null,
            val sort: Int? = null
        )
    }
}
