/*
 * Emits a share-list failure, using "error" when the message is null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

private suspend fun MainViewModel.emitShareListError(code: Int?, message: String?) {
    _shareListResult.emit(Result.Error(code, message ?: "error"))
}
