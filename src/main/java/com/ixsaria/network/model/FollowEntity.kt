/*
 * Holds five follow-related strings that are mutable and nullable, so a caller can build it empty
 * and then assign fields one by one.
 */
package com.ixsaria.network.model

data class FollowEntity(
    var followerId: String? = null,
    var followingId: String? = null,
    var followerPetId: String? = null,
    var followedPetId: String? = null,
    var followSource: String? = null,
)
