/*
 * Sends a follow entity to the repository's delete-follow call and returns its reply unchanged.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.FollowEntity

private suspend fun MineViewModel.requestDeleteFollow(entity: FollowEntity) =
    mineRepository.deleteFollow(entity)
