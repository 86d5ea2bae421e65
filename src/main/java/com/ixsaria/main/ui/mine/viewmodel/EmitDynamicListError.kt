/*
 * Publishes a dynamic-list failure to _dynamicListResult as Result.Error; a null message becomes
 * "error".
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

suspend fun MineViewModel.emitDynamicListError(
    code: Int?,
    message: String?
) {
    _dynamicListResult.emit(Result.Error(code, message  ?: "error"))
}
