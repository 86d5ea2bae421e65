/*
 * Publishes a failed exercise-goal update as an error result on the view model's sport-target
 * stream.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.Result

internal class UpdateExerciseGoalsErrorHandler(
    private val model: HealthViewModel
) : suspend (Int?, String?) -> Unit {

    override suspend fun invoke(code: Int?, message: String?) {
        // A null message becomes "error", while a null code passes through unchanged.
        model._sportTargetDataResult.emit(Result.Error(
            code,
            message ?: "error"
        ))
    }
}
