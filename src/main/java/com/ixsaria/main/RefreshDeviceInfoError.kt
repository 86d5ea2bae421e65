/*
 * Emits Result.Error with the given code on _refreshDeviceInfoResult when a device info refresh
 * fails, substituting "error" for a null message.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class RefreshDeviceInfoError(private val viewModel: MainViewModel) : suspend (Int?, String?) -> Unit {
    override suspend fun invoke(code: Int?, message: String?) {
        viewModel._refreshDeviceInfoResult.emit(Result.Error(code, message ?: "error"))
    }
}
