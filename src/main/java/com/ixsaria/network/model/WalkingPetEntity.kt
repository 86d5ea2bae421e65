/*
 * Holds a user id, a pet id and a start timestamp that defaults to zero.
 */
package com.ixsaria.network.model

data class WalkingPetEntity(
    var userId: String? = null,
    var petId: String? = null,
    var startTimestamp: Long = 0
)
