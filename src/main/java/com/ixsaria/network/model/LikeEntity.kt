/*
 * Links a liker and the liked user with the initiating and target pet ids.
 */
package com.ixsaria.network.model

data class LikeEntity(
    val likerId: String? = null,
    val byLikerId: String? = null,
    val targetPetId: String? = null,
    val initiatorPetId: String? = null
)
