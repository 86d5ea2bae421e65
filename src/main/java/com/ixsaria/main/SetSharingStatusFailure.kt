/*
 * Publishes a sharing status error to the view model's result flow, substituting "error" for a
 * null message.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class SetSharingStatusFailure(private val viewModel: MainViewModel) {
    suspend fun invoke(code: Int?, message: String?) {
        viewModel._setSharingStatusResult.emit(Result.Error(code, message ?: "error"))
    }
}
