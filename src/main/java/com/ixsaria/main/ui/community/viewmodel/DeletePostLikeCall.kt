/*
 * Holds a FavoriteEntity until invoked, then asks the view model's repository to remove that like
 * and returns the repository's result untyped.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.FavoriteEntity

class DeletePostLikeCall(
    private val viewModel: CommunityViewModel,
    private val entity: FavoriteEntity
) : suspend () -> Any {
    override suspend operator fun invoke(): Any {
        return viewModel.communityRepository.deletePostLike(entity)
    }
}
