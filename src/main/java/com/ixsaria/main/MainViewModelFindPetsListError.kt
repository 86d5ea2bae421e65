/*
 * Emits a find-pets-list failure, using "error" when the message is null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

private suspend fun MainViewModel.emitFindPetsListError(code: Int?, message: String?) {
    _findPetsListResult.emit(Result.Error(code, message ?: "error"))
}
