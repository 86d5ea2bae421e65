/*
 * Suspend call that passes the held FollowEntity to the repository's addFollow and returns its
 * result.
 */
package com.ixsaria.main

import com.ixsaria.network.model.FollowEntity

class AddFollowRequest (
    private val viewModel: MainViewModel,
    private val entity: FollowEntity,
) {
    suspend operator fun invoke() = viewModel.mainRepository.addFollow(entity)
}
