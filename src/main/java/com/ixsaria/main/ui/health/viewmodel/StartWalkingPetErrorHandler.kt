/*
 * Publishes a failed start-walking call as an error result on the view model's start-walking
 * stream.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.Result

internal class StartWalkingPetErrorHandler(
    private val model: HealthViewModel
) : suspend (Int?, String?) -> Unit {

    override suspend fun invoke(code: Int?, message: String?) {
        // A null message becomes "error", while a null code passes through unchanged.
        model._startWalkingPetDataResult.emit(Result.Error(
            code,
            message ?: "error"
        ))
    }
}
