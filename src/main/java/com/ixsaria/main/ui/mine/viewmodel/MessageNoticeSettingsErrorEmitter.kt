/*
 * Reports a failed message notice settings update by emitting Result.Error on
 * _setMessageNoticeSettingsResult.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

private class MessageNoticeSettingsErrorEmitter(private val viewModel: MineViewModel) {
    suspend operator fun invoke(statusCode: Int?, message: String?) {
        // A null message becomes "error"; statusCode may stay null.
        viewModel._setMessageNoticeSettingsResult.emit(
            Result.Error(statusCode, message ?: "error")
        )
    }
}
