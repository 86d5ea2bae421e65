/*
 * Emits a Result.Error into the view model's bind-alias result, turning a null message into
 * "error".
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class BindAliasErrorEmitter (private val viewModel: MainViewModel) {
    suspend operator fun invoke(code: Int?, message: String?) =
       viewModel._bindAliasResult.emit(Result.Error(code, message ?: "error"))
}
