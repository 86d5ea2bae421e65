/*
 * Publishes a device status data error to the view model's result flow, substituting "error" for a
 * null message.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class SetDeviceStatusDataFailure(private val viewModel: MainViewModel) {
    suspend fun invoke(code: Int?, message: String?) {
        viewModel._setDeviceStatusDataResult.emit(Result.Error(code, message ?: "error"))
    }
}
