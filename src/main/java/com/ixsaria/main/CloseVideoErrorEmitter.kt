/*
 * Emits a Result.Error into the view model's close-video result, turning a null message into
 * "error".
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class CloseVideoErrorEmitter (private val viewModel: MainViewModel) {
    suspend operator fun invoke(code: Int?, message: String?) =
       viewModel._closeVideoResult.emit(Result.Error(code, message ?: "error"))
}
