/*
 * Publishes a Result.Error on the view model's end-walk stream, passing the code through and
 * replacing a null message with "error".
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.Result

class EndWalkingPetErrorEmitter(private val viewModel: HealthViewModel) {
    suspend operator fun invoke(code: Int?, message: String?) {
        viewModel._endWalkingPetDataResult.emit(Result.Error(code, message ?: "error"))
    }
}
