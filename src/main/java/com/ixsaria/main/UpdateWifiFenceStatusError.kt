/*
 * Emits a Result.Error to Wi-Fi fence status result observers, using "error" when message is null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

suspend fun MainViewModel.emitUpdateWifiFenceStatusError(code: Int?, message: String?) {
    _updateWifiFenceStatusResult.emit(Result.Error(code = code, message = message ?: "error"))
}
