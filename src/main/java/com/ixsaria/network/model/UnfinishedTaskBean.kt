/*
 * Tracks a task's time span, distance, calories and exercise time; fields default to blank or
 * zero, but taskProgressStatus and createTime default to null.
 */
package com.ixsaria.network.model

data class UnfinishedTaskBean(
    var progressId: String? = "",
    var userId: String? = "",
    var petId: String? = "",
    var startTimestamp: Long? = 0,
    var endTimestamp: Long? = 0,
    var distance: Double? = 0.0,
    var calorie: Double? = 0.0,
    var totalExerciseTime: Int? = 0,
    var taskProgressStatus: String? = null,
    var createTime: String? = null
)
