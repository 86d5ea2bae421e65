/*
 * Publishes a Result.Error on the delete-collect result flow, and a null message becomes "error".
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.Result

internal suspend fun CommunityViewModel.emitDeleteCollectError(code: Int?, message: String?) {
    _deleteCollectResult.emit(Result.Error(code, message ?: "error"))
}
