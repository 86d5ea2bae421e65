/*
 * Holds a user id, a pet id, and start and end times kept as strings.
 */
package com.ixsaria.network.model

data class WalkingPetLogsEntity(
    var userId: String? = null,
    var petId: String? = null,
    var startTime: String? = null,
    var endTime: String? = null
)
