/*
 * Wraps the exercise-goal update as a suspend function that returns the repository's result
 * untyped as Any?, which may be null.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.UpdateExerciseGoalsEntity

internal class UpdateExerciseGoalsFetcher(
    private val model: HealthViewModel,
    private val updateExerciseGoals: UpdateExerciseGoalsEntity
) : (suspend ()-> Any?){

    override suspend operator fun invoke(): Any? {
        return model.healthRepository.updateExerciseGoals(updateExerciseGoals)
    }
}
