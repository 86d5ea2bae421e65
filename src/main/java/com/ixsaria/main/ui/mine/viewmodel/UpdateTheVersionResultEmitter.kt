package com.ixsaria.main.ui.mine.viewmodel

/**
 * Signals a failed version update by emitting an error result through the view model.
 */
internal class UpdateTheVersionResultEmitter(private val viewModel: MineViewModel) {
    suspend fun emit(code: Int?, message: String?) {
        // The code is passed as given, even when null, while a null message is replaced with
        // "error".
        viewModel._updateTheVersionResult.emit(
            com.ixsaria.network.model.Result.Error(
                code,
                message ?: "error"
            )
        )
    }
}
