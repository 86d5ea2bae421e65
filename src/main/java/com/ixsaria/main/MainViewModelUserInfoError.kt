/*
 * Emits a user-info failure, using "error" when the message is null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

private suspend fun MainViewModel.emitUserInfoError(code: Int?, message: String?) {
    _userInfoResult.emit(Result.Error(code, message ?: "error"))
}
