/*
 * Passes the entity to the repository's deleteCollect and returns its result as is.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.FavoriteEntity

internal suspend fun CommunityViewModel.requestDeleteCollect(entity: FavoriteEntity) =
    communityRepository.deleteCollect(entity)
