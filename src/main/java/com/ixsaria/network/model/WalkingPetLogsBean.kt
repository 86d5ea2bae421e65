/*
 * Holds the same walk record fields as WalkingPetBean, but its timestamps, distance and calorie
 * are non-nullable.
 */
package com.ixsaria.network.model

/**
 * Unset timestamps and distances read as zero, never null.
 */
data class WalkingPetLogsBean(
    var progressId: String? = null,
    var userId: String? = null,
    var petId: String? = null,
    var startTimestamp: Long = 0,
    var endTimestamp: Long = 0,
    var distance: Double = 0.0,
    var calorie: Double = 0.0,
    var totalExerciseTime: Int? = 0,
    var taskProgressStatus: String? = null,
    var createTime: String? = null
)
