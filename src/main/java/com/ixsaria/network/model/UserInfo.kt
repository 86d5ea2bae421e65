/*
 * Holds a user's profile text and count totals as an immutable value; every property is nullable
 * and defaults to empty or zero, so callers may pass any subset.
 */
package com.ixsaria.network.model

/**
 * Equality, hashCode and copy cover all twenty properties; since each is val, copy is the way to
 * change one field.
 */
data class UserInfo(

    val userId: String? = "",

    val firstName: String? = "",

    val lastName: String? = "",

    val name: String? = "",

    val userAvatarUrl: String? = "",

    val emailAddress: String? = "",

    val mobileAccount: String? = "",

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

    val registrationId: String? = ""

)
