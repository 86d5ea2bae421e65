/*
 * Error callback for the wifi fence list request: it wraps the code and message in Result.Error
 * and emits it on _wifiFenceListResult, with "error" standing in for a null message.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class GetWifiFenceListError(private val viewModel: MainViewModel) : suspend (Int?, String?) -> Unit {

    override suspend fun invoke(code: Int?, message: String?) {
        viewModel._wifiFenceListResult.emit(Result.Error(code, message ?: "error"))
    }
}
