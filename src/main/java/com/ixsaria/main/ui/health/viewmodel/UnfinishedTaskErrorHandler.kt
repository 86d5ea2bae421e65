/*
 * Publishes a failed unfinished-task call as an error result on the view model's unfinished-task
 * stream.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.Result

internal class UnfinishedTaskErrorHandler(
    private val model: HealthViewModel
) : suspend (Int?, String?) -> Unit {

    override suspend fun invoke(code: Int?, message: String?) {
        // A null message becomes "error", while a null code passes through unchanged.
        model._unfinishedTaskDataResult.emit(Result.Error(
            code,
            message ?: "error"
        ))
    }
}
