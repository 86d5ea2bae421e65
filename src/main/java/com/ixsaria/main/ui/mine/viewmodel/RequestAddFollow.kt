/*
 * Sends a follow entity to the repository's add-follow call and returns its reply.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.FollowEntity

private suspend fun MineViewModel.requestAddFollow(entity: FollowEntity) =
    mineRepository.addFollow(entity)
