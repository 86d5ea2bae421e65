/*
 * Holds one pet's profile data: identity, looks, owner and device ids, social counts, audit fields
 * and a step adjustment value.
 */
package com.ixsaria.network.model

/**
 * Every property has a default, so a no-argument instance is possible: counts start at 0, weight
 * at 0.0, stepAdjustment at 1.0, the rest null. Equality and copy cover all fields.
 */
data class PetMessageBean(
    var petId: String? = null,
    var petColor: String? = null,
    var petName: String? = null,
    var petAvatarUrl: String? = null,
    var petBreed: String? = null,
    var petWeight: Double? = 0.0,
    var petType: String? = null,
    var isNeutered: String? = null,
    var petGender: String? = null,
    var ownerUserId: String? = null,
    var birthDate: String? = null,
    var deviceId: String? = null,
    var petAddress: String? = null,
    var likesCount: Int? = 0,
    var favoriteCount: Int? = 0,
    var mutualFollowCount: Int? = 0,
    var followerCount: Int? = 0,
    var followingCount: Int? = 0,
    var createBy: String? = null,
    var createTime: String? = null,
    var updateBy: String? = null,
    var updateTime: String? = null,
    var stepAdjustment: Double? = 1.0
)
