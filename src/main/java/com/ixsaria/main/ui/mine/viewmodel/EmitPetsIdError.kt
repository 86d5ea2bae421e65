/*
 * Emits a pet-info failure on _getPetInfoDataResult, replacing a null message with "error".
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

suspend fun MineViewModel.emitPetsIdError(
    code: Int?,
    message: String?
) {
    _getPetInfoDataResult.emit(Result.Error(code, message  ?: "error"))
}
