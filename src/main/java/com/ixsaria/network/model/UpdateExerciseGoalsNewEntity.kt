/*
 * Carries only user, pet and stepAdjustment; stepAdjustment defaults to the string "1.0" rather
 * than null.
 */
package com.ixsaria.network.model

data class UpdateExerciseGoalsNewEntity(
    var userId: String? = null,
    var petId: String? = null,
    var stepAdjustment: String? = "1.0"
)
