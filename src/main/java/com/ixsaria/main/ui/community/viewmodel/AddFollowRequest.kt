/*
 * Passes the follow entity to the repository's addFollow and returns its result as is.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.FollowEntity

internal suspend fun CommunityViewModel.requestAddFollow(entity: FollowEntity) =
    communityRepository.addFollow(entity)
