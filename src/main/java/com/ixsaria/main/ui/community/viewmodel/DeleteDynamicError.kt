/*
 * Publishes a Result.Error on the delete-dynamic result flow, and a null message becomes "error".
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.Result

internal suspend fun CommunityViewModel.emitDeleteDynamicError(code: Int?, message: String?) {
    _deleteDynamicResult.emit(Result.Error(code, message ?: "error"))
}
