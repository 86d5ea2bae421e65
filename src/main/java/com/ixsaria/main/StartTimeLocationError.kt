/*
 * Emits a Result.Error to start-time-location result observers, using "error" when message is
 * null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

suspend fun MainViewModel.emitStartTimeLocationError(code: Int?, message: String?) {
    _startTimeLocationResult.emit(Result.Error(code = code, message = message ?: "error"))
}
