/*
 * Publishes a Result.Error on the add-like result flow, and a null message becomes "error".
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.Result

internal suspend fun CommunityViewModel.emitAddPostLikeError(code: Int?, message: String?) {
    _addLikeResult.emit(Result.Error(code, message ?: "error"))
}
