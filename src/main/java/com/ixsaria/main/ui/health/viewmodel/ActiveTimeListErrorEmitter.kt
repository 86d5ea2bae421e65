/*
 * Publishes a Result.Error on the active-time list stream; the code passes through unchanged, even
 * null, and a null message becomes "error".
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.Result

class ActiveTimeListErrorEmitter(private val viewModel: HealthViewModel) {
    suspend operator fun invoke(code: Int?, message: String?) {
        viewModel._activeTimeListResult.emit(Result.Error(code, message ?: "error"))
    }
}
