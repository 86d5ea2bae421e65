/*
 * Publishes a language change error to the view model's result flow, with "error" replacing a null
 * message.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class SetLanguageFailure(private val viewModel: MainViewModel) {
    suspend fun invoke(code: Int?, message: String?) {
        viewModel._setLanguageResult.emit(Result.Error(code, message ?: "error"))
    }
}
