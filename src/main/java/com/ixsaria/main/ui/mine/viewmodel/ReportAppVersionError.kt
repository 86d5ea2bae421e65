/*
 * Emits an app-version failure to the version info stream, keeping the code and replacing a null
 * message with "error".
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

private suspend fun MineViewModel.reportAppVersionError(code: Int?, message: String?) {
    _appVersionInfoResult.emit(Result.Error(code, message ?: "error"))
}
