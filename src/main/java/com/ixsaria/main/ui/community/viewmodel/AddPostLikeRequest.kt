/*
 * Passes the entity to the repository's addPostLike and returns its result as is.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.FavoriteEntity

internal suspend fun CommunityViewModel.requestAddPostLike(entity: FavoriteEntity) =
    communityRepository.addPostLike(entity)
