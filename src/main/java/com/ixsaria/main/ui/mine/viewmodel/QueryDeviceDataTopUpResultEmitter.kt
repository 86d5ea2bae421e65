/*
 * Reports a failed top-up query by emitting an error result on the view model.
 */
package com.ixsaria.main.ui.mine.viewmodel

internal class QueryDeviceDataTopUpResultEmitter(private val viewModel: MineViewModel) {
    suspend fun emit(code: Int?, message: String?) {
        // A null message becomes "error"; a null code passes through unchanged.
        viewModel._getQueryDeviceDataTopUpDataResult.emit(com.ixsaria.network.model.Result.Error(code, message ?: "error"))
    }
}
