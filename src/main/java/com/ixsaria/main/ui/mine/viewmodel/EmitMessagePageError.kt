/*
 * Reports a message-page failure on _getMessagePageResult, substituting "error" when message is
 * null.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

suspend fun MineViewModel.emitMessagePageError(
    code: Int?,
    message: String?
) {
    _getMessagePageResult.emit(Result.Error(code, message  ?: "error"))
}
