/*
 * Emits a Result.Error into the view model's device-info result, turning a null message into
 * "error".
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class DeviceInfoErrorEmitter (private val viewModel: MainViewModel) {
    suspend operator fun invoke(code: Int?, message: String?) =
       viewModel._deviceInfoResult.emit(Result.Error(code, message ?: "error"))
}
