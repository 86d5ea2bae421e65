/*
 * Emits a cancel-follow failure to the cancel result stream, keeping the code as given and
 * replacing a null message with "error".
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

private suspend fun MineViewModel.reportCancelFollowError(code: Int?, message: String?) {
    _cancelFollowDataResult.emit(
        Result.Error(
            code,
            message ?: "error",
        ),
    )
}
