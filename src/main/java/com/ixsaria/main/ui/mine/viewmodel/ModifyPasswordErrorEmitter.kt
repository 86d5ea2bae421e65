/*
 * Reports a failed password change by emitting Result.Error on _modifyPasswordResult.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

private class ModifyPasswordErrorEmitter(private val viewModel: MineViewModel) {
    suspend operator fun invoke(statusCode: Int?, message: String?) {
        // A null message is sent as "error"; statusCode passes through.
        viewModel._modifyPasswordResult.emit(Result.Error(statusCode, message ?: "error"))
    }
}
