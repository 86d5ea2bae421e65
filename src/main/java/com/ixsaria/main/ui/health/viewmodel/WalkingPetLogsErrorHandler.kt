/*
 * Publishes a failed walking-log call as an error result on the view model's walking-log stream.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.Result

internal class WalkingPetLogsErrorHandler(
    private val model: HealthViewModel
) : suspend (Int?, String?) -> Unit {

    override suspend fun invoke(code: Int?, message: String?) {
        // A null message becomes "error", while a null code passes through unchanged.
        model._walkingPetLogsDataResult.emit(Result.Error(
            code,
            message ?: "error"
        ))
    }
}
