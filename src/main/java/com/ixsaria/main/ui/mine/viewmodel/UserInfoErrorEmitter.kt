/*
 * Reports a failed user info load by emitting Result.Error on _userInfoResult.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

private class UserInfoErrorEmitter(private val viewModel: MineViewModel) {
    suspend operator fun invoke(statusCode: Int?, message: String?) {
        // A null message becomes "error"; statusCode is kept as given.
        viewModel._userInfoResult.emit(Result.Error(statusCode, message ?: "error"))
    }
}
