/*
 * Emits a Result.Error into the view model's add-follow result, turning a null message into
 * "error".
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class AddFollowErrorEmitter (private val viewModel: MainViewModel) {
    suspend operator fun invoke(code: Int?, message: String?) =
       viewModel._addFollowResult.emit(Result.Error(code, message ?: "error"))
}
