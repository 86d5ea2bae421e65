/*
 * Forwards a new set of exercise goals to the health repository and returns its untyped result.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.UpdateExerciseGoalsNewEntity

internal suspend fun HealthViewModel.updateSportGoalsResult(updateExerciseGoals: UpdateExerciseGoalsNewEntity): Any? {
    return healthRepository.updateExerciseGoalsNew(updateExerciseGoals)
}
