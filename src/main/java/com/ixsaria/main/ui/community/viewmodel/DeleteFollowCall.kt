/*
 * Holds a FollowEntity until invoked, then asks the view model's repository to delete that follow
 * and returns the repository's result untyped.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.FollowEntity

class DeleteFollowCall(
    private val viewModel: CommunityViewModel,
    private val entity: FollowEntity
) : suspend () -> Any {
    override suspend operator fun invoke(): Any {
        return viewModel.communityRepository.deleteFollow(entity)
    }
}
