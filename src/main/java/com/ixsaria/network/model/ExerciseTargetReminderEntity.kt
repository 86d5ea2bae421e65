/*
 * The exercise-time reminder of a pet: the time, and 1 when it is on or 0 when it is off.
 */
package com.ixsaria.network.model

data class ExerciseTargetReminderEntity(
    var time: Int? = null,
    var enabled: Int? = null
)
