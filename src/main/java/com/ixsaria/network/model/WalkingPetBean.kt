/*
 * Carries one pet walk record: ids, timestamps, distance, calorie, exercise time, status and
 * creation time.
 */
package com.ixsaria.network.model

/**
 * Every field is nullable, so numbers default to zero and strings default to null.
 */
data class WalkingPetBean(
    var progressId: String? = null,
    var userId: String? = null,
    var petId: String? = null,
    var startTimestamp: Long? = 0,
    var endTimestamp: Long? = 0,
    var distance: Double? = 0.0,
    var calorie: Double? = 0.0,
    var totalExerciseTime: Int? = 0,
    var taskProgressStatus: String? = null,
    var createTime: String? = null
) {

}
