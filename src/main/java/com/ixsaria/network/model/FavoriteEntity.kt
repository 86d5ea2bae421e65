/*
 * Holds five optional string IDs; every field defaults to null, so callers set only the IDs they
 * need.
 */
package com.ixsaria.network.model

data class FavoriteEntity(
    val postId: String? = null,
    val userId: String? = null,
    val likerId: String? = null,
    val targetPetId: String? = null,
    val initiatorPetId: String? = null
)
