/*
 * Turns a failed pets-list fetch into a Result.Error on the view model's pets flow; a null message
 * becomes "error", and the code passes through even when null.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.Result

class PetsListFailure(private val viewModel: CommunityViewModel) :
    suspend (Int?, String?) -> Unit {
    override suspend operator fun invoke(code: Int?, msg: String?) {
        viewModel._petsResult.emit(
            Result.Error(
                code,
                msg?:"error"
            )
        )
    }
}
