/*
 * Holds a pet's exercise targets; the numeric targets default to zero, while the IDs and
 * stepAdjustment default to null.
 */
package com.ixsaria.network.model

data class UpdateExerciseGoalsEntity(
    var userId: String? = null,
    var petId: String? = null,
    var targetStepCount: Int? = 0,
    var targetCalorie: Double? = 0.0,
    var targetExerciseTime: Int? = 0,
    var stepAdjustment: String? = null
)
