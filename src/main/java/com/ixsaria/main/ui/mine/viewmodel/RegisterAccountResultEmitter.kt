package com.ixsaria.main.ui.mine.viewmodel

/**
 * Publishes a failed registration as an error result on the view model.
 */
internal class RegisterAccountResultEmitter(private val viewModel: MineViewModel) {
    suspend fun emit(code: Int?, message: String?) {
        // A null message falls back to "error"; the code is kept as given.
        viewModel._registerAccountDataResult.emit(com.ixsaria.network.model.Result.Error(code, message ?: "error"))
    }
}
