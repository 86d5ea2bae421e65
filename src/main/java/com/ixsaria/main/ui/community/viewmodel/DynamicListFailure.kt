/*
 * Turns a failed dynamic-list fetch into a Result.Error on the view model's dynamic-list flow; a
 * null message becomes "error", and the code passes through even when null.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.Result

class DynamicListFailure(private val viewModel: CommunityViewModel) :
    suspend (Int?, String?) -> Unit {
    override suspend operator fun invoke(code: Int?, msg: String?) {
        viewModel._dynamicListResult.emit(
            Result.Error(
                code,
                msg?:"error"
            )
        )
    }
}
