/*
 * Reports a failed video parameter request by emitting Result.Error on _openStreamResult, turning
 * a null message into "error".
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class GetVideoParamsInfoError(private val viewModel: MainViewModel) : suspend (Int?, String?) -> Unit {
    override suspend fun invoke(code: Int?, message: String?) {
        viewModel._openStreamResult.emit(Result.Error(code, message ?: "error"))
    }

}
