package com.ixsaria.main.ui.mine.viewmodel

/**
 * Turns a failed pet update into an error result emitted on the view model.
 */
internal class UpdatePetResultEmitter(private val viewModel: MineViewModel) {
    suspend fun emit(code: Int?, message: String?) {
        // A null message becomes "error".
        viewModel._updatePetDataResult.emit(com.ixsaria.network.model.Result.Error(code, message ?: "error"))
    }
}
