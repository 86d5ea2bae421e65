/*
 * Sends a pets-list failure to _petsResult; a null message falls back to "error".
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

suspend fun MineViewModel.emitPetsListError(
    code: Int?,
    message: String?
) {
    _petsResult.emit(Result.Error(code, message  ?: "error"))
}
