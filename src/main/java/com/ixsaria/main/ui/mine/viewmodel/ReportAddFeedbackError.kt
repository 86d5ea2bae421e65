/*
 * Emits an add-feedback failure to the feedback result stream, keeping the code and replacing a
 * null message with "error".
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

private suspend fun MineViewModel.reportAddFeedbackError(code: Int?, message: String?) {
    _addFeedBackDataResult.emit(Result.Error(code, message ?: "error"))
}
