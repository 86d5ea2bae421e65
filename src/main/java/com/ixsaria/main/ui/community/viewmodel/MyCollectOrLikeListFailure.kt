/*
 * Turns a failed collect-or-like list fetch into a Result.Error on the same dynamic-list flow that
 * DynamicListFailure uses; a null message becomes "error".
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.Result

class MyCollectOrLikeListFailure(private val viewModel: CommunityViewModel) :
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
