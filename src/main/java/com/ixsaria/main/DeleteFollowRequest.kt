/*
 * Suspend call that passes the held FollowEntity to the repository's deleteFollow and returns its
 * result.
 */
package com.ixsaria.main

import com.ixsaria.network.model.FollowEntity

class DeleteFollowRequest (
    private val viewModel: MainViewModel,
    private val entity: FollowEntity,
) {
    suspend operator fun invoke() = viewModel.mainRepository.deleteFollow(entity)
}
