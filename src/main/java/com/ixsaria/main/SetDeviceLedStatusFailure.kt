/*
 * Publishes an LED status error to the view model's result flow, replacing a null message with
 * "error".
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class SetDeviceLedStatusFailure(private val viewModel: MainViewModel) {
    suspend fun invoke(code: Int?, message: String?) {
        viewModel._setLedStatusResult.emit(Result.Error(code, message ?: "error"))
    }
}
