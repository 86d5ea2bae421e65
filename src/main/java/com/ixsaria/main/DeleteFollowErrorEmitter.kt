/*
 * Emits a Result.Error into the view model's delete-follow result, turning a null message into
 * "error".
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class DeleteFollowErrorEmitter (private val viewModel: MainViewModel) {
    suspend operator fun invoke(code: Int?, message: String?) =
       viewModel._deleteFollowResult.emit(Result.Error(code, message ?: "error"))
}
