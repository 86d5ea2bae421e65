/*
 * Emits a Result.Error to update-location-info result observers, using "error" when message is
 * null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

suspend fun MainViewModel.emitUpdateLocationInfoError(code: Int?, message: String?) {
    _updateLocationInfoResult.emit(Result.Error(code = code, message = message ?: "error"))
}
