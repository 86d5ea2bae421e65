/*
 * Failure callback for device search: it emits Result.Error on _searchDeviceResult and uses
 * "error" when the message is null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class SearchDeviceError(private val viewModel: MainViewModel) : suspend (Int?, String?) -> Unit {
    override suspend fun invoke(code: Int?, message: String?) {
        viewModel._searchDeviceResult.emit(Result.Error(code, message ?: "error"))
    }

}
