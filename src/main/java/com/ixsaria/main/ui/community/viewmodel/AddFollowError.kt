/*
 * Publishes a Result.Error on the add-follow result flow, and a null message becomes "error".
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.Result

internal suspend fun CommunityViewModel.emitAddFollowError(code: Int?, message: String?) {
    _addFollowResult.emit(Result.Error(code, message ?: "error"))
}
