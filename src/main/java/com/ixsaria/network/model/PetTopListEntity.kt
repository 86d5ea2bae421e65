/*
 * Carries a pet id, start and end times as strings, and a required flag.
 */
package com.ixsaria.network.model

data class PetTopListEntity(
        var petId: String? = null,
        var startTime: String? = null,
        var endTime: String? = null,
        var flag: Int
)
