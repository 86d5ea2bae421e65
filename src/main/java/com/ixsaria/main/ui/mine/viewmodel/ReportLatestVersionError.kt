/*
 * Emits a latest-version failure to its result stream, keeping the code and replacing a null
 * message with "error".
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

private suspend fun MineViewModel.reportLatestVersionError(code: Int?, message: String?) {
    _checkLatestVersionResult.emit(Result.Error(code, message ?: "error"))
}
