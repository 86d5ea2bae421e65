package com.ixsaria.main.ui.mine.viewmodel

/**
 * Emits an error result for a failed sharing status change.
 */
internal class SetSharingStatusResultEmitter(private val viewModel: MineViewModel) {
    suspend fun emit(code: Int?, message: String?) {
        // A null message defaults to "error"; the code may stay null.
        viewModel._setSharingStatusResult.emit(com.ixsaria.network.model.Result.Error(code, message ?: "error"))
    }
}
