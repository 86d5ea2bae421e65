/*
 * Holds a user's profile fields and counters in a mutable data class with every property optional,
 * so an instance can start empty and be filled in later.
 */
package com.ixsaria.network.model

/**
 * Counts default to zero but stay nullable, so callers must still handle a null count.
 */
data class UserInfoBody(
    var userId: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var name: String? = null,
    var userAvatarUrl: String? = null,
    var emailAddress: String? = null,
    var userArea:String? = null,
    var nickname:String? = null,
    var phone:String? = null,
    var userGender:String? = null,
    var userAddress:String? = null,
    var birthDate: String? = null,
    var likesCount: Int? = 0,
    var favoriteCount: Int? = 0,
    var mutualFollowCount: Int? = 0,
    var followerCount: Int? = 0,
    var followingCount: Int? = 0,
    var unreadNoticeCount: Int? = 0,
    var registrationId:String? = null,
)
