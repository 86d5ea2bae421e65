/*
 * Emits an add-follow failure to the follow result stream, keeping the code and replacing a null
 * message with "error".
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

private suspend fun MineViewModel.reportAddFollowError(code: Int?, message: String?) {
    _addFollowDataResult.emit(Result.Error(code, message ?: "error"))
}
