/*
 * Passes the entity to the repository's addCollect and returns its result as is.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.FavoriteEntity

internal suspend fun CommunityViewModel.requestAddCollect(entity: FavoriteEntity) =
    communityRepository.addCollect(entity)
