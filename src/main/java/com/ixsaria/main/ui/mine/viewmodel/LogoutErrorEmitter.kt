/*
 * Reports a failed logout by emitting Result.Error on _logoutDataResult.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

private class LogoutErrorEmitter(private val viewModel: MineViewModel) {
    suspend operator fun invoke(statusCode: Int?, message: String?) {
        // A null message is emitted as "error".
        viewModel._logoutDataResult.emit(Result.Error(statusCode, message ?: "error"))
    }
}
