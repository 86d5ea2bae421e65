/*
 * Reports a failed traffic package query by emitting Result.Error on the view model's result flow.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

private class QueryTrafficPackagesErrorEmitter(private val viewModel: MineViewModel) {
    suspend operator fun invoke(statusCode: Int?, message: String?) {
        // A null message is replaced by "error", and statusCode passes through unchanged, even
        // when it is null.
        viewModel._getQueryTrafficPackagesNewZhongXunDataResult.emit(
            Result.Error(statusCode, message ?: "error")
        )
    }
}
