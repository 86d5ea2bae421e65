/*
 * Emits Result.Error to _getMessageNoticeSettingsResult; the code passes through even when null,
 * and a null message becomes "error".
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

suspend fun MineViewModel.emitMessageNoticeSettingsError(
    code: Int?,
    message: String?
) {
    _getMessageNoticeSettingsResult.emit(Result.Error(code, message  ?: "error"))
}
