/*
 * Carries pet, owner and device ids with a start and end time and a flag, all nullable.
 */
package com.ixsaria.network.model

data class ActiveTimeEntity(
    var petId: String? = null,
    var ownerUserId: String? = null,
    var deviceId: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var flag: Int? = null
)
