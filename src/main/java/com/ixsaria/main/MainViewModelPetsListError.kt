/*
 * Emits a pets-list failure, using "error" when the message is null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

private suspend fun MainViewModel.emitPetsListError(code: Int?, message: String?) {
    _petsListResult.emit(Result.Error(code, message ?: "error"))
}
