/*
 * Emits a pet-info failure, using "error" when the message is null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

private suspend fun MainViewModel.emitPetInfoError(code: Int?, message: String?) {
    _getPetInfoResult.emit(Result.Error(code, message ?: "error"))
}
