/*
 * Publishes a Result.Error on the add-collect result flow, and a null message becomes "error".
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.Result

internal suspend fun CommunityViewModel.emitAddCollectError(code: Int?, message: String?) {
    _addCollectResult.emit(Result.Error(code, message ?: "error"))
}
