/*
 * Emits a Result.Error to stop-time-location result observers, using "error" when message is null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

suspend fun MainViewModel.emitStopTimeLocationError(code: Int?, message: String?) {
    _stopTimeLocationResult.emit(Result.Error(code = code, message = message ?: "error"))
}
